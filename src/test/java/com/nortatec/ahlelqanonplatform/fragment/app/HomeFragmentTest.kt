/*
 * Robolectric tests for the home screen, each starting from the reset sample data. They cover the
 * ad carousel and its dialog, the sections grid and its column count, the greeting by hour, and
 * how the subscription cache in VDatabase reacts when the active code changes. Small MainActivity
 * extensions tap the first row of a list, count adapter items, read the current back-stack
 * destination and its arguments, and return the view of the top fragment. The greeting test moves
 * the default time zone, so `zone` restores it after every test.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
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
import java.util.Calendar
import java.util.TimeZone

/** Jobs 8 and 21: home, its greeting hours and subscription cache; the ad dialog and its picture. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun data() = TestApp.reset(TestApp.sampleData)

    /**
     * setDefault(null) returns the JVM to its original default zone, undoing the moves made in
     * greetingFollowsTheHour.
     */
    @After
    fun zone() = TimeZone.setDefault(null)

    private fun MainActivity.tap(list: Int) {
        // Uses the holder at adapter position 0; the `!!` throws if that row is not laid out.
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        TestApp.idle()
    }

    private fun MainActivity.count(list: Int) = findViewById<RecyclerView>(list).adapter!!.itemCount
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).isShown
    /**
     * The current destination id paired with its arguments Bundle, which may be null.
     */
    private fun MainActivity.at() = navController.currentBackStackEntry!!.let { it.destination.id to it.arguments }
    private fun MainActivity.top() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.last().requireView()

    @Test
    fun homeShowsAdsAndSectionsInTheChosenColumns() {
        TestApp.signInWithInfo()
        val main = TestApp.launchMain().get()
        // Two ads in the carousel and two sections from the sample data.
        assertEquals(listOf(2, 2), listOf(R.id.carousel_view, R.id.recyclerviewSections).map { main.count(it) })
        main.tap(R.id.recyclerviewSections)
        assertEquals(R.id.branchesFragment to "section1", main.at().let { it.first to it.second!!.getString("sectionId") })

        main.navController.navigate(R.id.settingsFragment)
        TestApp.idle()
        // Flips the single-row switch in settings. Popping back to home must rebuild the sections
        // grid with a span count of 1.
        main.findViewById<View>(R.id.showSingleRowForHomeItems).performClick()
        main.navController.popBackStack(R.id.homeFragment, false)
        TestApp.idle()
        assertEquals(1, (main.findViewById<RecyclerView>(R.id.recyclerviewSections).layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun adOpensItsDialogItsLinkAndItsPicture() {
        TestApp.signInWithInfo()
        val main = TestApp.launchMain().get()
        main.tap(R.id.carousel_view)
        assertEquals(listOf("New term", "Second-year lessons are now online.", main.getString(R.string.view_more)), TestApp.texts(main.top()))
        main.top().findViewById<View>(R.id.OpenLinkButton).performClick()
        // Opening the link starts an activity whose data is the ad's link.
        assertEquals("https://example.com/news/new-term", TestApp.nextStarted()?.dataString)
        main.top().findViewById<View>(R.id.AdPhoto).performClick()
        TestApp.idle()
        // The picture opens ViewImgFragment with the image address as its "link" argument.
        assertEquals(R.id.ViewImgFragment to "https://example.com/ads/new-term.jpg", main.at().let { it.first to it.second!!.getString("link") })
    }

    @Test
    fun greetingFollowsTheHour() {
        TestApp.signInWithInfo()
        val controller = TestApp.launchMain()
        val main = controller.get()
        mapOf(0 to R.string.GoodMorning, 11 to R.string.GoodMorning, 12 to R.string.GoodAfternoon,
            15 to R.string.GoodAfternoon, 16 to R.string.GoodEvening, 20 to R.string.GoodEvening,
            21 to R.string.GoodNight, 23 to R.string.GoodNight).forEach { (hour, greeting) ->
            val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
            // Shifts the default zone so that the local hour equals the target. For example, with
            // a UTC hour of 10 and a target of 0, the offset is −10 and the zone is "GMT-10:00";
            // "%+03d" always writes a sign and two digits, such as +03.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(hour - utcHour)))
            // Pausing and resuming makes the home screen compute its greeting again under the new
            // zone.
            controller.pause().resume()
            TestApp.idle()
            assertEquals(main.getString(greeting) + "Ahmed" + main.getString(R.string.emoji),
                main.findViewById<TextView>(R.id.wTitle).text.toString())
        }
        // Leaving before the name is read
        controller.pause().resume().pause().stop().destroy()
        // Lets queued callbacks run against the destroyed activity; the test passes only if none
        // of them throws.
        TestApp.idle()
    }

    @Test
    fun aMissingActiveCodeClearsTheCacheAndShowsTheSectionsAgain() {
        val uid = TestApp.signInWithInfo()
        // Adds the sample subscription codes that activeCode can point to.
        TestApp.addCodes()
        val activeCode = FirebaseDatabase.getInstance().getReference("subscriptions/users/$uid/activeCode")
        activeCode.setValue("ALL1001")
        val main = TestApp.launchMain().get()
        val prefs = VDatabase(main)
        // With an active code, the subjects show and the sections are hidden.
        assertEquals(true to false, main.shown(R.id.subjectsLayout) to main.shown(R.id.sectionsLayout))

        // Points activeCode at a code that does not exist. The cached subscription fields must be
        // cleared and the sections shown again.
        activeCode.setValue("GONE404")
        TestApp.idle()
        assertEquals(listOf("", "", ""), listOf("subscriptionType", "sectionId", "branchId").map { prefs.get(prefs.dataKEY, it, "") })
        assertEquals(false to true, main.shown(R.id.subjectsLayout) to main.shown(R.id.sectionsLayout))
    }

    @Test
    fun theOldCodeAndBranchNoLongerReachHomeAfterAnotherCodeIsActive() {
        val uid = TestApp.signInWithInfo()
        TestApp.addCodes()
        val db = FirebaseDatabase.getInstance().reference
        // A second AllItems code for the same section but a different branch.
        db.child("subscriptions/AllCodes/ALL4004").setValue(mapOf("code" to "ALL4004", "subscriptionType" to "AllItems",
            "sectionId" to "section1", "branchId" to "branch2", "linkedToUser" to "none"))
        val activeCode = db.child("subscriptions/users/$uid/activeCode")
        activeCode.setValue("ALL1001")
        val main = TestApp.launchMain().get()
        // Five subjects from branch1 while ALL1001 is active.
        assertEquals(5, main.count(R.id.recyclerviewSubjects))
        activeCode.setValue("ALL4004")
        TestApp.idle()
        // Changing branch1 and removing the old code after the switch must not bring the old
        // branch back to home. Only branch2's single subject remains, and branch2 stays cached.
        db.child("sections/section1/branches/branch1/FirstChild/fc5/info/name").setValue("Proof")
        db.child("subscriptions/AllCodes/ALL1001").removeValue()
        TestApp.idle()
        assertEquals(1, main.count(R.id.recyclerviewSubjects))
        assertEquals("branch2", VDatabase(main).let { it.get(it.dataKEY, "branchId", "") })
    }
}
