/*
 * Shows an animated splash screen, then picks the next screen from a stored intro flag and the
 * Firebase sign-in state. The choice is made in onCreate. A background thread then waits 1.5
 * seconds, starts the chosen screen and finishes this one, so the splash is not left on the back
 * stack.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.firebase.auth.FirebaseAuth
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase

class Splash : AppCompatActivity() {

    private val database = VDatabase(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)
        setStatusBarGradiant(this)
        activityItemsAnimation()
        val showIntro = database.get(database.appKEY, database.introShown, true)
        val uid = FirebaseAuth.getInstance().uid
        // A signed-in user always goes to MainActivity, whatever the flag says. With no user, a
        // true flag leads to IntroActivity and a false one to AuthActivity.
        if (showIntro && uid == null) {
            val getStarted = IntroActivity()
            performGetStartedActivity(getStarted)
        } else if (uid == null && !showIntro) {
            val getStarted = AuthActivity()
            performGetStartedActivity(getStarted)
        } else {
            val getStarted = MainActivity()
            performGetStartedActivity(getStarted)
        }

    }

    /**
     * The passed instance is used only for its class, to build the Intent.
     */
    private fun performGetStartedActivity(getStarted: Activity) {
        val splashTread: Thread = object : Thread() {
            override fun run() {
                try {
                    sleep(1500)
                    val intent = Intent(baseContext, getStarted.javaClass)
                    startActivity(intent)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        splashTread.start()
    }

    private fun activityItemsAnimation() {
        findViewById<ImageView>(R.id.logo).animation =
            AnimationUtils.loadAnimation(this, R.anim.enter_from_bottom_centered)
        findViewById<TextView>(R.id.appBrand).animation =
            AnimationUtils.loadAnimation(this, R.anim.enter_from_bottom)
        findViewById<TextView>(R.id.welcomeText).animation =
            AnimationUtils.loadAnimation(this, android.R.anim.fade_in).apply {
                // The welcome text starts fading in 1000 ms after the logo and brand animations
                // begin.
                startOffset = 1000
            }
    }

    private fun setStatusBarGradiant(activity: Activity) {
        val window = activity.window
        // The status bar and navigation bar colors set below only take effect when this flag is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.transparent)
    }
}
