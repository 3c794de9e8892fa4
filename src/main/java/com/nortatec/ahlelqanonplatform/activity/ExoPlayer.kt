/*
 * Plays one online media URI full screen with ExoPlayer, shows a spinner while the player is not
 * ready, and offers playback speeds from the toolbar menu. onCreate builds the player and attaches
 * it to the PlayerView. The lifecycle callbacks then reach the player only through that view, so
 * they pause it in onPause and onStop and release it in onDestroy.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.MaterialToolbar
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

class ExoPlayer : AppCompatActivity() {

    private val database = VDatabase(this)

    /**
     * The safe call skips pausing when the view has no player attached.
     */
    override fun onStop() {
        super.onStop()
        findViewById<PlayerView>(R.id.videoFullScreenPlayer).player?.pause()
    }

    override fun onPause() {
        super.onPause()
        findViewById<PlayerView>(R.id.videoFullScreenPlayer).player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player's resources; after this the player cannot be reused.
        findViewById<PlayerView>(R.id.videoFullScreenPlayer).player?.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)
        LocalAssets.performFullScreen(this)

        // A missing extra becomes the text "null"; trim drops surrounding whitespace before the
        // string is parsed as a URI.
        val videoLink = intent.getStringExtra("link").toString()
        videoOnlineStart(videoLink.trim())

    }

    /**
     * Builds a new player for each call, binds it to the view, queues the item, prepares it and
     * asks it to start playing as soon as it is ready.
     */
    private fun videoOnlineStart(mediaPath: String) {
        val mediaItem = MediaItem.fromUri(mediaPath)
        val trackSelector = DefaultTrackSelector(this)
        val player = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build()
        findViewById<PlayerView>(R.id.videoFullScreenPlayer).player = player
        // Set the media item to be played.
        player.addMediaItem(mediaItem)
        // Prepare the player.
        player.prepare()
        // Start the playback.
        player.playWhenReady = true
        // Shows the spinner in every state except ready and ended, so idle and buffering display
        // it. Reaching the ready state also hides the playback controls.
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
                        findViewById<PlayerView>(R.id.videoFullScreenPlayer).hideController()
                    }

                    Player.STATE_ENDED -> {
                        findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
                    }

                    else -> {
                        findViewById<SpinKitView>(R.id.spin_kit).visibility = View.VISIBLE
                    }

                }
            }
        })

        // Maps the five speed items to 1x, 1.2x, 1.5x, 1.8x and 2x; the quality items only show a
        // toast.
        findViewById<MaterialToolbar>(R.id.materialToolbar).setOnMenuItemClickListener { menuItem ->
            // Handle menu item selected
            when (menuItem.itemId) {
                R.id.speed1 -> {
                    player.setPlaybackSpeed(1f)
                }

                R.id.speed2 -> {
                    player.setPlaybackSpeed(1.2f)
                }

                R.id.speed3 -> {
                    player.setPlaybackSpeed(1.5f)
                }

                R.id.speed4 -> {
                    player.setPlaybackSpeed(1.8f)
                }

                R.id.speed5 -> {
                    player.setPlaybackSpeed(2f)

                }

                R.id.lowQuality -> {
                    soonToast();
                }

                R.id.midQuality -> {
                    soonToast();

                }

                R.id.hiQuality -> {
                    soonToast();

                }

                R.id.vhiQuality -> {
                    soonToast()

                }

                R.id.extremeQuality -> {
                    soonToast()

                }

                R.id.Quality -> {
                    soonToast()
                }
            }
            // Returning true marks every menu click as handled, including ids that no branch
            // matches.
            true

        }


    }

    /**
     * Shows the same short notice for every quality item.
     */
    private fun soonToast() {
        Toast.makeText(this@ExoPlayer, "قريبا", Toast.LENGTH_SHORT).show()
    }

}
