package com.nortatec.ahlelqanonplatform.utils.youtube.player.listeners

import com.nortatec.ahlelqanonplatform.utils.youtube.player.YouTubePlayer

/**
 * A YouTubePlayerListener that ignores every event, so a caller overrides only the ones it needs
 * (usually onReady).
 */
abstract class AbstractYouTubePlayerListener : YouTubePlayerListener {

    override fun onReady(youTubePlayer: YouTubePlayer) {}

    override fun onStateChange(state: String) {}

    override fun onCurrentSecond(second: Float) {}

    override fun onVideoDuration(duration: Float) {}
}
