/*
 * Robolectric tests of MainActivity and UpdateActivity, driven through TestApp. Each test starts
 * from the sample data, signs in as it needs, launches main and checks where navigation lands.
 * started() returns the class of the next activity intent that TestApp reports. at() reads the nav
 * controller's current destination, and top() returns the view of the newest child fragment in the
 * nav host. After each test the night mode goes back to follow-system, because the first test
 * turns it on and AppCompatDelegate keeps that mode for the whole process.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.FirebaseDatabase
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.services.MessagesService
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 7 and 19: the shell, its routes, the crash log on the next start and the update screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The node that the update check reads; the update test shows the current version as 1, so a
     * verCode of 2 here counts as newer.
     */
    private val update get() = FirebaseDatabase.getInstance().getReference("info/update")

    @Before
    fun data() = TestApp.reset(TestApp.sampleData)

    @After
    fun theme() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun started() = TestApp.nextStarted()?.component?.className
    /**
     * The !! fails the test at once when the graph has no current destination, instead of
     * comparing a null.
     */
    private fun MainActivity.at() = navController.currentDestination!!.id
    /**
     * The newest fragment or dialog is expected last in the nav host's child list, and its view
     * may be null, hence the !! at the call sites.
     */
    private fun MainActivity.top() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.last().view

    @Test
    fun shellShowsTheUserAndOpensEveryDrawerItem() {
        val uid = TestApp.signInWithInfo()
        // One stored message, already marked read, is what the drawer counter below is checked
        // against.
        FirebaseDatabase.getInstance().getReference("users/$uid/messages/managerUid01")
            .setValue(mapOf("id" to "m1", "text" to "Hi", "fromId" to "managerUid01", "read" to true))
        val prefs = VDatabase(app)
        // Saved before launch so that MainActivity starts in night mode; the @After hook undoes
        // it.
        prefs.set(prefs.appKEY, prefs.darkTheme, true)
        val main = TestApp.launchMain().get()
        val nav = main.findViewById<NavigationView>(R.id.mainNavView)
        val header = listOf(R.id.NavUserName, R.id.navPhoneNumber).map { nav.getHeaderView(0).findViewById<TextView>(it).text }
        assertEquals(listOf("Ahmed Mohamed Ali", "01000000000"), header)
        assertEquals("1", nav.menu.findItem(R.id.navNotifications).actionView!!.findViewById<TextView>(R.id.mCounter).text)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // A signed-in user with info starts MessagesService and no activity, so main sends them
        // neither to registration nor to the update screen.
        assertEquals(MessagesService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)

        // Each drawer item is paired with the destination it must reach, dialogs included; the
        // last pair brings the user back home.
        mapOf(
            R.id.navNotifications to R.id.notificationsFragment, R.id.mySubscriptions to R.id.mySubscriptionsFragment,
            R.id.mySavedMediaItems to R.id.savedMediaDialog, R.id.myId to R.id.myIdDialog,
            R.id.contactUs to R.id.contactUsDialog, R.id.OurTeamWork to R.id.ourTeamWorkFragment,
            R.id.aboutPlatform to R.id.aboutPlatformFragment, R.id.settings to R.id.settingsFragment,
            R.id.crashInfo to R.id.crashLogDialog, R.id.homeFragment to R.id.homeFragment
        ).forEach { (item, screen) ->
            nav.menu.performIdentifierAction(item, 0)
            // Pending navigation work is run before the destination is read.
            TestApp.idle()
            assertEquals(screen, main.at())
            // Checks that the screen is really shown, not only that the back stack moved.
            assertTrue(main.top()!!.isAttachedToWindow)
        }
    }

    @Test
    fun opensRegisterDataWithoutInfoAndUpdateForANewerVersion() {
        // Signed in without profile info, so main hands off to RegisterData.
        TestApp.signIn()
        TestApp.launchMain()
        assertEquals(RegisterData::class.java.name, started())
        TestApp.signInWithInfo()
        // A server version code above the app's own one turns the next launch into the update
        // screen.
        update.child("verCode").setValue(2L)
        TestApp.launchMain()
        assertEquals(UpdateActivity::class.java.name, started())
    }

    @Test
    fun crashIsOfferedOnTheNextStartThenCopiedAndCleared() {
        TestApp.signInWithInfo()
        val first = TestApp.launchMain()
        // The uncaught exception is thrown on a separate thread and joined, so the test thread
        // survives while the crash is still recorded before the first activity is torn down.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        first.pause().stop().destroy()
        // This second launch is the next start, which must open the crash log dialog.
        val main = TestApp.launchMain().get()
        assertEquals(R.id.crashLogDialog, main.at())
        val dialog = main.top()!!
        assertTrue(dialog.findViewById<TextView>(R.id.crashLog).text.contains("IllegalStateException: boom"))
        dialog.findViewById<View>(R.id.copyButton).performClick()
        assertTrue(app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.contains("boom"))
        dialog.findViewById<View>(R.id.closeNavIcon).performClick()
        TestApp.idle()
        assertEquals(R.id.homeFragment, main.at())
    }

    @Test
    fun updateShowsVersionsAndStoreLinksOrOnlyDownNowWhenForced() {
        // Without force, the later and store buttons stay available; the store buttons are clicked
        // below.
        update.child("verCode").setValue(2L)
        var screen = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        TestApp.idle()
        val texts = listOf(R.string.updateText1 to "2024-05-01", R.string.the_available_version_is to "2",
            R.string.the_current_version_is to "1", R.string.change_log to ":\n Faster loading and bug fixes.")
        // Each shown line is a string resource followed by a value from the update node, so the
        // two are joined before matching.
        assertTrue(TestApp.texts(screen).containsAll(texts.map { screen.getString(it.first) + it.second }))
        mapOf(R.id.googlePlayDownload to "google-play", R.id.appGalleryDownload to "app-gallery").forEach { (button, store) ->
            screen.findViewById<View>(button).performClick()
            assertEquals("https://example.com/store/$store", TestApp.nextStarted()?.dataString)
        }
        // With force set, a freshly built screen shows only the down-now button.
        update.child("force").setValue(true)
        screen = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        TestApp.idle()
        val buttons = listOf(R.id.updateLater, R.id.googlePlayDownload, R.id.appGalleryDownload, R.id.downNow)
        assertEquals(listOf(false, false, false, true), buttons.map { screen.findViewById<View>(it).isShown })
    }
}
