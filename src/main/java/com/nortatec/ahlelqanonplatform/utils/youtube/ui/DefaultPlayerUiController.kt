/*
 * Builds the control overlay and keeps it in step with the player. The player listener turns each
 * state, position and duration event into changes to the button icon, the spinner and the seek
 * bar. Click and seek-bar listeners turn touches back into player commands. One main-thread
 * handler and the single hideControls runnable own the auto-hide timer: every path that shows the
 * controls cancels it first, and only PLAYING, or a tap or finished drag while playing, starts it
 * again. The player listener is registered as the last step of init.
 */
package com.nortatec.ahlelqanonplatform.utils.youtube.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.SeekBar
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.utils.youtube.player.YouTubePlayer
import com.nortatec.ahlelqanonplatform.utils.youtube.player.listeners.AbstractYouTubePlayerListener
import com.nortatec.ahlelqanonplatform.utils.youtube.player.views.YouTubePlayerView

/**
 * The player controls (youtube_default_player_ui) for a YouTubePlayerView: play/pause, a seek bar
 * that follows playback, a speed menu (youtube_menu) and a full-screen button. A tap on the video
 * shows or hides the controls; while playing they hide by themselves after a few seconds.
 * Put rootView on the player with YouTubePlayerView.setCustomPlayerUi.
 */
class DefaultPlayerUiController(
    private val youTubePlayerView: YouTubePlayerView,
    private val youTubePlayer: YouTubePlayer
) {

    /**
     * Inflated with no parent, so the root has no layout params until setCustomPlayerUi adds it at
     * MATCH_PARENT.
     */
    val rootView: View = View.inflate(youTubePlayerView.context, R.layout.youtube_default_player_ui, null)

    private val panel: View = rootView.findViewById(R.id.panel)
    private val controlsContainer: View = rootView.findViewById(R.id.controls_container)
    private val playPauseButton: ImageView = rootView.findViewById(R.id.play_pause_button)
    private val seekBar: SeekBar = rootView.findViewById(R.id.youtube_player_seekbar)
    private val menuButton: ImageView = rootView.findViewById(R.id.menu_button)
    private val extraViewsContainer: LinearLayout = rootView.findViewById(R.id.extra_views_container)
    private val progress: ProgressBar = rootView.findViewById(R.id.progress)
    /**
     * Built in code rather than found in the layout; init sizes it and appends it to
     * extraViewsContainer.
     */
    private val fullScreenButton = ImageView(youTubePlayerView.context)

    /**
     * Mirrors the last state event; the play/pause tap and the auto-hide decisions read it rather
     * than asking the player.
     */
    private var isPlaying = false
    /**
     * True while the finger is on the seek bar, so position events don't move the thumb under it.
     */
    private var seeking = false
    private val hideHandler = Handler(Looper.getMainLooper())
    /**
     * The one runnable that is posted and removed; removeCallbacks matches by instance, so it has
     * to stay this single field.
     */
    private val hideControls = Runnable { controlsContainer.visibility = View.GONE }

    private val playerListener = object : AbstractYouTubePlayerListener() {
        override fun onStateChange(state: String) {
            // Any state other than PLAYING, BUFFERING included, counts as not playing, so the
            // button shows play and a tap calls play().
            isPlaying = state == YouTubePlayer.PLAYING
            playPauseButton.setImageResource(
                if (isPlaying) R.drawable.ic_baseline_pause_circle_filled_120
                else R.drawable.ic_baseline_play_circle_filled_120
            )
            // init shows the spinner until the first state event; after that it is visible only
            // while buffering.
            progress.visibility = if (state == YouTubePlayer.BUFFERING) View.VISIBLE else View.GONE
            // PLAYING starts the countdown to hide; ENDED rewinds the bar and shows the controls;
            // any other state shows them and cancels a pending hide.
            when (state) {
                YouTubePlayer.PLAYING -> scheduleHide()
                YouTubePlayer.ENDED -> {
                    seekBar.progress = 0
                    showControls()
                }
                else -> showControls()
            }
        }

        override fun onCurrentSecond(second: Float) {
            // Position events are dropped while dragging: if the thumb is held at 90 while
            // playback reports 12.4, it stays at 90.
            if (!seeking) seekBar.progress = second.toInt()
        }

        override fun onVideoDuration(duration: Float) {
            // The bar counts whole seconds: a duration of 245.7 gives max 245, and positions are
            // truncated the same way.
            seekBar.max = duration.toInt()
        }
    }

    init {
        progress.visibility = View.VISIBLE
        playPauseButton.setImageResource(R.drawable.ic_baseline_play_circle_filled_120)

        panel.setOnClickListener {
            if (controlsContainer.visibility == View.VISIBLE) {
                // Cancels the pending hide, since the controls are already gone.
                hideHandler.removeCallbacks(hideControls)
                controlsContainer.visibility = View.GONE
            } else {
                showControls()
                // While playing, shown controls hide again after HIDE_DELAY_MS; while paused they
                // stay up.
                if (isPlaying) scheduleHide()
            }
        }

        playPauseButton.setOnClickListener {
            if (isPlaying) youTubePlayer.pause() else youTubePlayer.play()
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
                // Keeps the controls up for as long as the drag lasts.
                hideHandler.removeCallbacks(hideControls)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // Seeks to the whole second under the thumb: progress 90 becomes seekTo(90.0).
                youTubePlayer.seekTo(seekBar.progress.toFloat())
                if (isPlaying) scheduleHide()
            }
        })

        menuButton.setOnClickListener { showSpeedMenu() }

        fullScreenButton.setImageResource(R.drawable.ic_fullscreen)
        fullScreenButton.contentDescription = rootView.context.getString(R.string.ayp_full_screen_button)
        // Converts 40 dp and 8 dp to pixels; at density 2.0 the button is 80 px square with 16 px
        // padding.
        val size = (40 * rootView.resources.displayMetrics.density).toInt()
        val padding = (8 * rootView.resources.displayMetrics.density).toInt()
        fullScreenButton.setPadding(padding, padding, padding, padding)
        fullScreenButton.layoutParams = ViewGroup.LayoutParams(size, size)
        fullScreenButton.setOnClickListener { youTubePlayerView.toggleFullScreen() }
        extraViewsContainer.addView(fullScreenButton)

        youTubePlayer.addListener(playerListener)
    }

    private fun showSpeedMenu() {
        val popup = PopupMenu(rootView.context, menuButton)
        popup.inflate(R.menu.youtube_menu)
        popup.setOnMenuItemClickListener { item ->
            // YouTube only plays 1, 1.25, 1.5, 1.75 and 2 in this range; the labels round them.
            val rate = when (item.itemId) {
                R.id.speed_normal -> 1f
                R.id.speed_1_2 -> 1.25f
                R.id.speed_1_5 -> 1.5f
                R.id.speed_1_7 -> 1.75f
                R.id.speed_2_0 -> 2f
                else -> return@setOnMenuItemClickListener false
            }
            youTubePlayer.setPlaybackRate(rate)
            true
        }
        popup.show()
    }

    private fun showControls() {
        hideHandler.removeCallbacks(hideControls)
        controlsContainer.visibility = View.VISIBLE
    }

    private fun scheduleHide() {
        // Removing before posting keeps at most one hide pending, so repeated PLAYING events
        // restart the countdown instead of stacking hides.
        hideHandler.removeCallbacks(hideControls)
        hideHandler.postDelayed(hideControls, HIDE_DELAY_MS)
    }

    private companion object {
        const val HIDE_DELAY_MS = 3000L
    }
}
