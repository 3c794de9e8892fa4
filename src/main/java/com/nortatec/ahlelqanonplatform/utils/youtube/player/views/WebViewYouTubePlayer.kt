package com.nortatec.ahlelqanonplatform.utils.youtube.player.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.utils.youtube.player.YouTubePlayer
import com.nortatec.ahlelqanonplatform.utils.youtube.player.YouTubePlayerBridge
import com.nortatec.ahlelqanonplatform.utils.youtube.player.listeners.YouTubePlayerListener
import com.nortatec.ahlelqanonplatform.utils.youtube.player.options.IFramePlayerOptions
import org.json.JSONObject

/**
 * The WebView that hosts the IFrame player page (raw youtube_player). Commands become calls of
 * the page's functions; the page's events come back through YouTubePlayerBridge and go to the
 * listeners.
 */
internal class WebViewYouTubePlayer(context: Context) : WebView(context), YouTubePlayer,
    YouTubePlayerBridge.Callbacks {

    private val listeners = LinkedHashSet<YouTubePlayerListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * True between the page's ready call and the next page load.
     */
    var isReady = false
        private set

    private var bridgeAdded = false

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun load(options: IFramePlayerOptions) {
        isReady = false
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        setBackgroundColor(Color.BLACK)
        if (!bridgeAdded) {
            addJavascriptInterface(YouTubePlayerBridge(this), YouTubePlayerBridge.NAME)
            bridgeAdded = true
        }
        webChromeClient = object : WebChromeClient() {
            // Without a poster some WebViews draw a grey play icon over the page before playback.
            override fun getDefaultVideoPoster(): Bitmap? {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }
        }
        val page = resources.openRawResource(R.raw.youtube_player).bufferedReader().use { it.readText() }
            .replace(PLAYER_VARS_MARK, options.toString())
        loadDataWithBaseURL(IFramePlayerOptions.ORIGIN, page, "text/html", "utf-8", null)
    }

    override fun loadVideo(videoId: String, startSeconds: Float) {
        // JSONObject.quote makes the id a safe JavaScript string literal.
        callPage("loadVideo(${JSONObject.quote(videoId)}, $startSeconds)")
    }

    override fun play() {
        callPage("playVideo()")
    }

    override fun pause() {
        callPage("pauseVideo()")
    }

    override fun seekTo(time: Float) {
        callPage("seekTo($time)")
    }

    override fun setPlaybackRate(rate: Float) {
        callPage("setPlaybackRate($rate)")
    }

    override fun addListener(listener: YouTubePlayerListener): Boolean {
        return listeners.add(listener)
    }

    private fun callPage(script: String) {
        mainHandler.post { evaluateJavascript(script, null) }
    }

    // Listeners may add listeners while being called, so each call walks a copy.

    override fun onBridgeReady() {
        isReady = true
        for (listener in listeners.toList()) listener.onReady(this)
    }

    override fun onBridgeStateChange(state: String) {
        for (listener in listeners.toList()) listener.onStateChange(state)
    }

    override fun onBridgeCurrentSecond(second: Float) {
        for (listener in listeners.toList()) listener.onCurrentSecond(second)
    }

    override fun onBridgeVideoDuration(duration: Float) {
        for (listener in listeners.toList()) listener.onVideoDuration(duration)
    }

    /**
     * Stops the page and frees the WebView; the player takes no commands afterwards.
     */
    fun release() {
        isReady = false
        listeners.clear()
        mainHandler.removeCallbacksAndMessages(null)
        stopLoading()
        destroy()
    }

    private companion object {
        /**
         * Placeholder in raw youtube_player replaced by the JSON playerVars.
         */
        const val PLAYER_VARS_MARK = "<<injectedPlayerVars>>"
    }
}
