/*
 * Robolectric tests of where Splash sends each kind of user, each starting from a signed-out
 * reset. routedTo() builds Splash through create, start and resume, then returns the class name of
 * the next activity it started, or null if it started none.
 */
package com.nortatec.ahlelqanonplatform.activity

import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.database.VDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1: the launcher routes a first launch to the intro, a signed-out user to auth and a signed-in one to main. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun signedOut() = TestApp.reset()

    private fun routedTo(): String? {
        Robolectric.buildActivity(Splash::class.java).setup()
        return TestApp.nextStarted()?.component?.className
    }

    @Test
    fun firstLaunchGoesToTheIntro() {
        assertEquals(IntroActivity::class.java.name, routedTo())
    }

    @Test
    fun signedOutAfterTheIntroGoesToAuth() {
        val database = VDatabase(RuntimeEnvironment.getApplication())
        // Once the introShown entry is stored, a signed-out launch goes to auth instead of the
        // intro.
        database.set(database.appKEY, database.introShown, false)
        assertEquals(AuthActivity::class.java.name, routedTo())
    }

    @Test
    fun signedInGoesToMain() {
        TestApp.signIn()
        assertEquals(MainActivity::class.java.name, routedTo())
    }
}
