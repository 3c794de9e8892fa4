package com.nortatec.ahlelqanonplatform.utils.youtube.player

import com.nortatec.ahlelqanonplatform.utils.youtube.player.listeners.YouTubePlayerListener

/**
 * Drives the YouTube IFrame player of a YouTubePlayerView. Commands take effect once the player
 * reported onReady. Times are in seconds.
 */
interface YouTubePlayer {

    /**
     * Loads the video with this id and plays it from startSeconds.
     */
    fun loadVideo(videoId: String, startSeconds: Float)

    fun play()

    fun pause()

    fun seekTo(time: Float)

    /**
     * Playback speed; YouTube plays 0.25, 0.5, 1, 1.25, 1.5, 1.75 and 2.
     */
    fun setPlaybackRate(rate: Float)

    /**
     * Returns false when the listener was already added.
     */
    fun addListener(listener: YouTubePlayerListener): Boolean

    /**
     * The states of onStateChange that the player's controls act on, named as the IFrame API names them.
     */
    companion object {
        const val ENDED = "ENDED"
        const val PLAYING = "PLAYING"
        const val BUFFERING = "BUFFERING"
    }
}
