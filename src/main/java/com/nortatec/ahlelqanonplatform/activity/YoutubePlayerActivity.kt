/*
 * Plays one YouTube video, given by the "link" extra, in a full-screen player. The player view
 * starts with an empty custom layout. Once the player reports ready, that layout is swapped for a
 * DefaultPlayerUiController bound to the player and the video is loaded from the start.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.utils.youtube.player.YouTubePlayer
import com.nortatec.ahlelqanonplatform.utils.youtube.player.listeners.AbstractYouTubePlayerListener
import com.nortatec.ahlelqanonplatform.utils.youtube.player.options.IFramePlayerOptions
import com.nortatec.ahlelqanonplatform.utils.youtube.player.views.YouTubePlayerView
import com.nortatec.ahlelqanonplatform.utils.youtube.ui.DefaultPlayerUiController

class YoutubePlayerActivity : AppCompatActivity() {

    private val database = VDatabase(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)

        initYouTubePlayerView()
        LocalAssets.performFullScreen(this)


        handleVideoSpeed()
    }


    private fun initYouTubePlayerView() {
        val videoLink = intent.getStringExtra("link")

        // The empty layout serves as the player UI until onReady attaches the real controller.
        findViewById<YouTubePlayerView>(R.id.youtube_player_view).inflateCustomPlayerUi(R.layout.youtube_empty_layout)
        // controls(0) turns off the player's own controls, so the custom UI attached in onReady is
        // the one the user sees.
        val option = IFramePlayerOptions.Builder().controls(0).rel(0).ivLoadPolicy(1).ccLoadPolicy(1).build()
        lifecycle.addObserver(findViewById<YouTubePlayerView>(R.id.youtube_player_view))

        findViewById<YouTubePlayerView>(R.id.youtube_player_view).initialize(object : AbstractYouTubePlayerListener() {

            override fun onReady(youTubePlayer: YouTubePlayer) {
                val customPlayerUi =
                    findViewById<YouTubePlayerView>(R.id.youtube_player_view).let {
                        DefaultPlayerUiController(
                            it, youTubePlayer
                        )
                    }
                findViewById<YouTubePlayerView>(R.id.youtube_player_view).setCustomPlayerUi(
                    customPlayerUi.rootView
                )
                // The "link" extra is required; without it, the !! throws here. Loading at 0f
                // starts playback from the beginning.
                youTubePlayer.loadVideo(videoLink!!, 0f)
            }
        }, true, option)
    }

    /**
     * Any handled configuration change, such as a rotation the manifest declares, puts the player
     * back into full screen. Changes that are not declared recreate the activity instead of
     * reaching this method.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        findViewById<YouTubePlayerView>(R.id.youtube_player_view).enterFullScreen()
    }


    private fun handleVideoSpeed() {
    }


}
