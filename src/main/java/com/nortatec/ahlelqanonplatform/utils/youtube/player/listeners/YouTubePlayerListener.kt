package com.nortatec.ahlelqanonplatform.utils.youtube.player.listeners

import com.nortatec.ahlelqanonplatform.utils.youtube.player.YouTubePlayer

/**
 * Events of the IFrame player, delivered on the main thread.
 */
interface YouTubePlayerListener {

    /**
     * The player can take commands now.
     */
    fun onReady(youTubePlayer: YouTubePlayer)

    /**
     * One of the IFrame API's state names (UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING,
     * VIDEO_CUED).
     */
    fun onStateChange(state: String)

    /**
     * The playback position, reported several times a second while playing.
     */
    fun onCurrentSecond(second: Float)

    /**
     * The length of the loaded video, in seconds.
     */
    fun onVideoDuration(duration: Float)
}
