/*
 * Robolectric tests for the settings screen opened from the drawer, run against a fresh activity
 * with no sample data. `switches` pairs each switch's view id with the VDatabase key it writes, in
 * the same order as `defaults`. `shown` reads the switches on screen and `stored` reads the saved
 * values. The night-mode radios set AppCompatDelegate's process-wide mode and one of three theme
 * flags. The reset button confirms through a dialog. `followSystem` destroys the activity and
 * restores the night mode so the next test starts clean.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.material.navigation.NavigationView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.database.VDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Job 18: settings opened from the drawer, saved at once, theme, reset and version. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Reads the same preference store as the app, through the application context.
     */
    private val db = VDatabase(RuntimeEnvironment.getApplication())
    private val switches = listOf(
        R.id.HideMainAds to db.hideMainHomeAds, R.id.showSingleRowForHomeItems to db.showSingleRowForHomeItems,
        R.id.hideSectionsHomeWhenSubscribed to db.hideSectionsHomeWhenSubscribed,
        R.id.showMySubscriptionItemsOnly to db.showMySubscriptionItemsOnly, R.id.stayAwake to db.stayAwake,
        R.id.enableAntialiasing to db.enableAntialiasing, R.id.horizontalPull to db.horizontalPull
    )
    /**
     * Expected value of each switch, in the same order as `switches`.
     */
    private val defaults = listOf(false, false, true, true, true, false, false)
    private lateinit var ctl: ActivityController<MainActivity>
    /**
     * Reads the controller on each use, so it follows whatever `signedIn` launched.
     */
    private val main get() = ctl.get()

    @Before
    fun signedIn() {
        TestApp.reset()
        TestApp.signInWithInfo()
        ctl = TestApp.launchMain()
    }

    @After
    fun followSystem() {
        ctl.pause().stop().destroy()
        // The default night mode is static across the process, so it is set back here or it would
        // carry into other tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun settings(): View {
        main.findViewById<NavigationView>(R.id.mainNavView).menu.performIdentifierAction(R.id.settings, 0)
        TestApp.idle()
        return page()
    }

    private fun page() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.last().requireView()

    private fun shown(page: View) = switches.map { page.findViewById<CompoundButton>(it.first).isChecked }
    /**
     * Reads each key with its expected default, so a key never written reports that default.
     */
    private fun stored() = switches.mapIndexed { i, s -> db.get(db.appKEY, s.second, defaults[i]) }
    /**
     * Three theme flags, each read with false when unset; exactly one should be true after a radio
     * is picked.
     */
    private fun themes() = listOf(db.defaultTheme, db.lightTheme, db.darkTheme).map { db.get(db.appKEY, it, false) }

    @Test
    fun showsTheDefaultsAndTheVersion() {
        val page = settings()
        assertEquals(defaults, shown(page))
        assertEquals(true, page.findViewById<CompoundButton>(R.id.rbSystemDefault).isChecked)
        // The version label must end with " : 1.0".
        assertEquals(true, page.findViewById<TextView>(R.id.currentVersion).text.endsWith(" : 1.0"))
    }

    @Test
    fun eachSwitchIsSavedAtOnceAndKept() {
        val page = settings()
        // One click flips each switch away from its default, and the new value must already be
        // saved without leaving the page.
        switches.forEach { page.findViewById<View>(it.first).performClick() }
        val flipped = defaults.map { !it }
        assertEquals(flipped, stored())
        // Leaves and reopens settings; the page must load the saved values.
        main.onBackPressed(); TestApp.idle()
        assertEquals(flipped, shown(settings()))
    }

    @Test
    fun themeRadiosApplyTheNightModeWithOneFlag() {
        settings().findViewById<View>(R.id.rbNightMode).performClick(); TestApp.idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Night mode sets only the dark flag, and picking daylight later moves the flag to light.
        assertEquals(listOf(false, false, true), themes())
        assertEquals(true, page().findViewById<CompoundButton>(R.id.rbNightMode).isChecked)
        page().findViewById<View>(R.id.rbDaylight).performClick(); TestApp.idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(listOf(false, true, false), themes())
    }

    @Test
    fun resetAsksThenRestoresEveryDefaultAndGoesBack() {
        // Flips every switch and picks night mode before asking for a reset.
        settings().let { page -> (switches.map { it.first } + R.id.rbNightMode).forEach { page.findViewById<View>(it).performClick() } }
        TestApp.idle()
        val flipped = defaults.map { !it } + listOf(false, false, true)
        // Cancelling must leave the flipped values and the dark flag untouched.
        reset(cn.pedant.SweetAlert.R.id.cancel_button)
        assertEquals(flipped, stored() + themes())
        // Confirming restores every default, sets only the system-default theme flag and returns
        // to home.
        reset(cn.pedant.SweetAlert.R.id.confirm_button)
        assertEquals(defaults + listOf(true, false, false), stored() + themes())
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
    }

    private fun reset(answer: Int) {
        page().findViewById<View>(R.id.ResetSettingsButton).performClick()
        // The newest dialog is the reset prompt; `answer` is one of the SweetAlert button ids.
        ShadowDialog.getLatestDialog().findViewById<View>(answer).performClick()
        TestApp.idle()
    }
}
