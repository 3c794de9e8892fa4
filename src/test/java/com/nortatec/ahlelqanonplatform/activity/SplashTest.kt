package com.nortatec.ahlelqanonplatform.activity

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.nortatec.ahlelqanonplatform.database.VDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 1: the launcher routes a first launch to the intro, a signed-out user to auth and a signed-in one to main. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun signedOut() {
        FirebaseDatabase.getInstance().loadJson("{}")
        FirebaseAuth.getInstance().signOut()
    }

    private fun routedTo(): String {
        Robolectric.buildActivity(Splash::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it.component!!.className }
            Thread.sleep(50)
        }
        return "none"
    }

    @Test
    fun firstLaunchGoesToTheIntro() {
        assertEquals(IntroActivity::class.java.name, routedTo())
    }

    @Test
    fun signedOutAfterTheIntroGoesToAuth() {
        val database = VDatabase(RuntimeEnvironment.getApplication())
        database.set(database.appKEY, database.introShown, false)
        assertEquals(AuthActivity::class.java.name, routedTo())
    }

    @Test
    fun signedInGoesToMain() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("splash@example.com", "secret1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, routedTo())
    }
}
