package com.nortatec.ahlelqanonplatform.utils.youtube.player.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.nortatec.ahlelqanonplatform.utils.youtube.player.listeners.YouTubePlayerListener
import com.nortatec.ahlelqanonplatform.utils.youtube.player.options.IFramePlayerOptions

/**
 * A YouTube player: a WebView running the IFrame player, with an optional custom UI laid over it.
 * Add it as an observer of the host's lifecycle: it pauses when the host stops and frees the
 * WebView when the host is destroyed.
 */
class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private val player = WebViewYouTubePlayer(context)
    private var customPlayerUi: View? = null
    private var initialized = false
    private var released = false

    private var options: IFramePlayerOptions? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Set when the connection went away (or was missing at the start), so its return can reload a
     * page that never got ready.
     */
    private var connectionLost = false

    private var fullScreen = false
    private var normalWidth = ViewGroup.LayoutParams.MATCH_PARENT
    private var normalHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    init {
        addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Loads the player page with these options; listener hears onReady once the player can take
     * commands. With handleNetworkEvents, a page that could not get ready for lack of a connection
     * is loaded again when the connection returns. A view is initialised once.
     */
    fun initialize(listener: YouTubePlayerListener, handleNetworkEvents: Boolean, options: IFramePlayerOptions) {
        check(!initialized) { "YouTubePlayerView is already initialized" }
        check(!released) { "YouTubePlayerView was released" }
        initialized = true
        this.options = options
        player.addListener(listener)
        if (handleNetworkEvents) watchNetwork()
        player.load(options)
    }

    /**
     * Replaces the custom UI with the inflated layout and returns its root.
     */
    fun inflateCustomPlayerUi(@LayoutRes layoutId: Int): View {
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        setCustomPlayerUi(view)
        return view
    }

    /**
     * Shows view over the video, in place of any earlier custom UI.
     */
    fun setCustomPlayerUi(view: View) {
        customPlayerUi?.let { removeView(it) }
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        customPlayerUi = view
    }

    fun isFullScreen(): Boolean = fullScreen

    /**
     * Makes the player fill its parent and hides the system bars of the hosting activity.
     */
    @Suppress("DEPRECATION")
    fun enterFullScreen() {
        if (fullScreen) return
        fullScreen = true
        layoutParams?.let {
            normalWidth = it.width
            normalHeight = it.height
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = it
        }
        findActivity()?.window?.let { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Gives the player back the size it had before enterFullScreen and shows the system bars.
     */
    @Suppress("DEPRECATION")
    fun exitFullScreen() {
        if (!fullScreen) return
        fullScreen = false
        layoutParams?.let {
            it.width = normalWidth
            it.height = normalHeight
            layoutParams = it
        }
        findActivity()?.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    fun toggleFullScreen() {
        if (fullScreen) exitFullScreen() else enterFullScreen()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (player.isReady) player.pause()
    }

    /**
     * Frees the WebView and stops watching the network. The view cannot play afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        if (released) return
        released = true
        unwatchNetwork()
        removeView(player)
        player.release()
    }

    private fun findActivity(): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    private fun connectivity(): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    @Suppress("DEPRECATION")
    private fun isConnected(manager: ConnectivityManager): Boolean {
        return try {
            val capable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    manager.getNetworkCapabilities(manager.activeNetwork)
                        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            capable || manager.activeNetworkInfo?.isConnected == true
        } catch (e: SecurityException) {
            true
        }
    }

    private fun watchNetwork() {
        val manager = connectivity() ?: return
        connectionLost = !isConnected(manager)
        val mainHandler = Handler(Looper.getMainLooper())
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                mainHandler.post {
                    if (connectionLost && !released && !player.isReady) options?.let { player.load(it) }
                    connectionLost = false
                }
            }

            override fun onLost(network: Network) {
                mainHandler.post { connectionLost = true }
            }
        }
        try {
            manager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                callback
            )
            networkCallback = callback
        } catch (e: RuntimeException) {
            Log.e("YouTubePlayerView", "Network events not handled: ${e.message}")
        }
    }

    private fun unwatchNetwork() {
        val callback = networkCallback ?: return
        networkCallback = null
        try {
            connectivity()?.unregisterNetworkCallback(callback)
        } catch (e: IllegalArgumentException) {
            // Already unregistered.
        }
    }
}
