package com.nortatec.ahlelqanonplatform.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

/**
 * Plays the Vimeo video whose id is the "link" extra, full screen: the raw vimeo_player page
 * (the Vimeo embed iframe) is loaded into vimeoWebView with the id in place of {{VIDEO_ID}}.
 */
class VimeoPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vimeo_player)
        LocalAssets.performFullScreen(this)

        val videoId = intent.getStringExtra("link")?.trim() ?: ""
        if (videoId == "") {
            Toast.makeText(this, getString(R.string.UnExpectedError), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        loadVideo(findViewById(R.id.vimeoWebView), videoId)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadVideo(webView: WebView, videoId: String) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()

        // The id ends up in a URL path and an HTML attribute, so it is URL-encoded first
        // (a plain numeric id stays as it is).
        val page = readPlayerPage().replace(VIDEO_ID_PLACEHOLDER, Uri.encode(videoId))
        webView.loadDataWithBaseURL(VIMEO_BASE_URL, page, "text/html", "utf-8", null)
    }

    private fun readPlayerPage(): String {
        return resources.openRawResource(R.raw.vimeo_player).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.vimeoWebView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback and timers while the screen is not visible.
        findViewById<WebView>(R.id.vimeoWebView)?.onPause()
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.vimeoWebView)?.let {
            it.stopLoading()
            it.destroy()
        }
        super.onDestroy()
    }

    companion object {
        const val VIDEO_ID_PLACEHOLDER = "{{VIDEO_ID}}"
        const val VIMEO_BASE_URL = "https://player.vimeo.com"
    }
}
