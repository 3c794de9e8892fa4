/*
 * Plays one Dailymotion video in a full-screen PlayerWebView, taking the video reference from the
 * launching intent's "link" extra. The event listener is set before load, so events from that load
 * can reach it. The listener shows the loading spinner while an ad plays and hides it when the ad
 * ends.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dailymotion.android.player.sdk.PlayerWebView
import com.dailymotion.android.player.sdk.events.AdEndEvent
import com.dailymotion.android.player.sdk.events.AdPlayEvent
import com.dailymotion.android.player.sdk.events.ApiReadyEvent
import com.dailymotion.android.player.sdk.events.PlayerEvent
import com.github.ybq.android.spinkit.SpinKitView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

class DailymotionPlayer : AppCompatActivity() {
    private val database = VDatabase(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dailymotion_player)
        LocalAssets.performFullScreen(this)
        // May be null when the extra is missing; the toString call below then yields the text
        // "null".
        val videoLink = intent.getStringExtra("link")

        // Readiness gives a toast, ad start and end toggle the spinner, and generic events have
        // their payload logged; all other events are ignored.
        findViewById<PlayerWebView>(R.id.dm_player_web_view).setEventListener { event: PlayerEvent ->
            if (event is ApiReadyEvent) { // The player API has been correctly initialized
                Toast.makeText(
                    this@DailymotionPlayer, "Video Api Is Ready", Toast.LENGTH_SHORT
                ).show()
            } else if (event is AdPlayEvent) {
                findViewById<SpinKitView>(R.id.spin_kit).visibility = View.VISIBLE

            } else if (event is AdEndEvent) {
                findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
            } else if (event.name == "_generic_") {
                Log.e("", "Event with payload: " + event.payload)
            }
        }
        // All player parameters are strings, including the boolean flags, and are passed to load
        // as one map.
        val params = mapOf(
            "video" to videoLink.toString(),
            "ui-highlight" to "fff",
            "queue-enabled" to "false",
            "logo" to "false",
            "password" to "VIDEO_PASSWORD_PLACEHOLDER"

        )
        findViewById<PlayerWebView>(R.id.dm_player_web_view).load(params)
    }
}
