package com.nortatec.ahlelqanonplatform.utils.youtube.player

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The object the player page calls as window.YouTubePlayerBridge. The page calls it on the
 * WebView's JavaScript thread; every call is passed to the callbacks on the main thread.
 */
class YouTubePlayerBridge(private val callbacks: Callbacks) {

    interface Callbacks {
        fun onBridgeReady()
        fun onBridgeStateChange(state: String)
        fun onBridgeCurrentSecond(second: Float)
        fun onBridgeVideoDuration(duration: Float)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun sendReady() {
        mainHandler.post { callbacks.onBridgeReady() }
    }

    @JavascriptInterface
    fun sendStateChange(state: String) {
        mainHandler.post { callbacks.onBridgeStateChange(state) }
    }

    @JavascriptInterface
    fun sendVideoCurrentTime(seconds: String) {
        val second = seconds.toFloatOrNull() ?: return
        mainHandler.post { callbacks.onBridgeCurrentSecond(second) }
    }

    @JavascriptInterface
    fun sendVideoDuration(seconds: String) {
        val duration = seconds.toFloatOrNull() ?: return
        mainHandler.post { callbacks.onBridgeVideoDuration(duration) }
    }

    companion object {
        /**
         * The name the page uses for this object.
         */
        const val NAME = "YouTubePlayerBridge"
    }
}
