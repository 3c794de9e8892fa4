// Stand-in for the Dailymotion Android player SDK (not served): a WebView that shows the embed player for a video and reports its events.
package com.dailymotion.android.player.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dailymotion.android.player.sdk.events.PlayerEvent
import com.dailymotion.android.player.sdk.events.PlayerEventFactory
import java.net.URLEncoder

/**
 * [load] builds a small page locally that embeds the player for the "video" param (the other
 * params go on the embed URL). The page forwards the player's messages to [EventBridge], and each
 * one reaches the listener on the main thread as a [PlayerEvent].
 */
@SuppressLint("SetJavaScriptEnabled")
class PlayerWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: ((PlayerEvent) -> Unit)? = null

    /** The params of the last [load] call. */
    var loadedParams: Map<String, Any?>? = null
        private set

    init {
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        webChromeClient = WebChromeClient()
        addJavascriptInterface(EventBridge(), BRIDGE_NAME)
    }

    fun setEventListener(listener: (PlayerEvent) -> Unit) {
        this.listener = listener
    }

    fun load(params: Map<String, Any?>?) {
        loadedParams = params?.let { LinkedHashMap(it) }
        val video = params?.get("video")?.toString()
        loadDataWithBaseURL(BASE_URL, buildPage(video, params.orEmpty()), "text/html", "UTF-8", null)
    }

    private fun buildPage(video: String?, params: Map<String, Any?>): String {
        val frame = if (video == null) "" else {
            val query = StringBuilder("api=postMessage")
            for ((key, value) in params) {
                if (key == "video" || value == null) continue
                query.append('&').append(encode(key)).append('=').append(encode(value.toString()))
            }
            "<iframe id=\"player\" src=\"$BASE_URL/embed/video/${encode(video)}?$query\" " +
                "allow=\"autoplay; fullscreen\" allowfullscreen></iframe>"
        }
        return "<!DOCTYPE html><html><head>" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<style>html,body{margin:0;padding:0;height:100%;background:#000;overflow:hidden}" +
            "iframe{border:0;width:100%;height:100%}</style></head><body>" + frame +
            "<script>" + BRIDGE_SCRIPT + "</script></body></html>"
    }

    private fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    /** Called by the page's script (on a WebView thread) for each player event. */
    inner class EventBridge {
        @JavascriptInterface
        fun triggerEvent(name: String?, payload: String?) {
            if (name.isNullOrEmpty()) return
            mainHandler.post { listener?.invoke(PlayerEventFactory.createEvent(name, payload)) }
        }
    }

    private companion object {
        const val BASE_URL = "https://www.dailymotion.com"
        const val BRIDGE_NAME = "dmpNativeBridge"

        // Reads the event name from each message of the player frame: JSON {"event": ...} or a
        // query string "event=...&...". The raw message is the payload.
        const val BRIDGE_SCRIPT = "(function(){" +
            "function report(n,p){if(n&&window." + BRIDGE_NAME + ")window." + BRIDGE_NAME +
            ".triggerEvent(String(n),p==null?null:String(p));}" +
            "window.addEventListener('message',function(e){var d=e.data,n=null,p=null;" +
            "if(typeof d==='string'){p=d;try{var o=JSON.parse(d);if(o&&o.event)n=o.event;}catch(x){" +
            "d.split('&').forEach(function(kv){var a=kv.split('=');" +
            "if(a[0]==='event')n=decodeURIComponent(a[1]||'');});}}" +
            "else if(d&&typeof d==='object'){n=d.event;try{p=JSON.stringify(d);}catch(x){}}" +
            "report(n,p);});})();"
    }
}
