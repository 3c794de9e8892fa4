/*
 * Tests the team page and the about page after they are opened from the navigation drawer of a
 * freshly launched MainActivity. Each test resets the test database to a JSON snapshot and signs
 * in before launching. The helper open returns the root view of the page on top. The tests then
 * lay out the team list to reach individual rows, click likes and links, and check the counts
 * shown and the intents started.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 17: the team page (likes, links, picture) and the about page, opened from the drawer. */
@RunWith(RobolectricTestRunner::class)
class TeamAndAboutTest {

    private lateinit var main: MainActivity

    private fun open(item: Int, json: String = TestApp.sampleData): View {
        TestApp.reset(json)
        TestApp.signInWithInfo()
        main = TestApp.launchMain().get()
        main.findViewById<NavigationView>(R.id.mainNavView).menu.performIdentifierAction(item, 0)
        TestApp.idle()
        // Empties the application's queue of started activities, discarding any intents started
        // during launch and navigation.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        // The last fragment in the nav host's child manager is the page just navigated to. The !!
        // and last() throw if nothing was added.
        return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.last().requireView()
    }

    private fun row(page: View, name: String): View {
        val list = page.findViewById<RecyclerView>(R.id.ourTeamRecyclerView)
        // The height spec of 0 is UNSPECIFIED. The list is then laid out 4000 px tall, so only
        // rows within that height become children, and a name beyond it makes first() throw
        // NoSuchElementException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.userName).text == name }
    }

    private fun tap(view: View, id: Int): String {
        view.findViewById<View>(id).performClick()
        // The !! fails the test when the click starts no activity. A dial intent becomes, for
        // example, "dial tel:+201000000004"; any other intent is compared by its data URI string.
        return TestApp.nextStarted()!!.let { if (it.action == Intent.ACTION_DIAL) "dial " + it.data else it.dataString!! }
    }

    private fun likes(vararg rows: View) = rows.map { row ->
        row.findViewById<TextView>(R.id.totalLikes).let { if (it.visibility == View.VISIBLE) it.text else "hidden" }
    }

    private fun like(vararg rows: View) {
        rows.forEach { it.findViewById<View>(R.id.likeButton).performClick() }
        TestApp.idle()
    }

    @Test
    fun likeAndUnlikeAMemberChangesTheCount() {
        val page = open(R.id.OurTeamWork)
        val sara = row(page, "Sara Nabil")
        val youssef = row(page, "Youssef Ali")
        assertEquals("Founder and editor", sara.findViewById<TextView>(R.id.userText).text)
        // A count of zero is expected to hide the likes label, which likes() reports as "hidden".
        // Sara starts with one like and Youssef with none.
        assertEquals(listOf("1", "hidden"), likes(sara, youssef))
        like(sara, youssef)
        // Liking is a toggle: one click each gives 2 and 1. A second click removes both likes and
        // restores the first state.
        assertEquals(listOf("2", "1"), likes(sara, youssef))
        like(sara, youssef)
        assertEquals(listOf("1", "hidden"), likes(sara, youssef))
    }

    @Test
    fun aRowBoundToAnotherMemberStopsFollowingTheFirst() {
        val page = open(R.id.OurTeamWork)
        val list = page.findViewById<RecyclerView>(R.id.ourTeamRecyclerView)
        val sara = row(page, "Sara Nabil")
        // As when scrolling recycles Sara's row for Youssef; then I like Sara elsewhere
        @Suppress("UNCHECKED_CAST")
        (list.adapter as GroupAdapter<ViewHolder>).bindViewHolder(list.getChildViewHolder(sara) as ViewHolder, 1)
        TestApp.idle()
        val me = FirebaseAuth.getInstance().currentUser!!.uid
        // Writes the react for the signed-in uid straight into the database, outside the UI.
        FirebaseDatabase.getInstance().getReference("info/platformTeam/member1/reacts/$me").setValue(true)
        TestApp.idle()
        // The rebound row must keep Youssef's name and hidden count, so the member1 change must
        // not reach it.
        assertEquals(listOf("Youssef Ali", "hidden"), listOf(sara.findViewById<TextView>(R.id.userName).text) + likes(sara))
    }

    @Test
    fun leavingTheTeamPageBeforeItLoadsIsSafe() {
        TestApp.reset(TestApp.sampleData)
        TestApp.signInWithInfo()
        main = TestApp.launchMain().get()
        val pages = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        main.findViewById<NavigationView>(R.id.mainNavView).menu.performIdentifierAction(R.id.OurTeamWork, 0)
        pages.executePendingTransactions()
        main.onBackPressed()
        pages.executePendingTransactions()
        TestApp.idle()
        // Passing means the late load neither crashed nor moved navigation away from home.
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
    }

    @Test
    fun memberLinksDialAndPhotoOpenTheirTargets() {
        val sara = row(open(R.id.OurTeamWork), "Sara Nabil")
        assertEquals("https://example.com/facebook/sara", tap(sara, R.id.facebookButton))
        assertEquals("https://wa.me/+201000000003", tap(sara, R.id.whatsappButton))
        assertEquals("https://example.com/telegram/sara", tap(sara, R.id.telegramButton))
        assertEquals("dial tel:+201000000004", tap(sara, R.id.phoneButton))
        // Clicking the row itself, rather than a button, opens the image page with the member's
        // picture URL as its "link" argument.
        sara.performClick()
        TestApp.idle()
        assertEquals(R.id.ViewImgFragment, main.navController.currentDestination!!.id)
        assertEquals("https://example.com/photos/team1.jpg", main.navController.currentBackStackEntry!!.arguments!!.getString("link"))
    }

    @Test
    fun anEmptyTeamShowsNoContent() {
        // An empty JSON snapshot leaves the team with no members.
        val page = open(R.id.OurTeamWork, "{}")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.emptyLayout).visibility)
        assertEquals(main.getString(R.string.noContentHere), page.findViewById<TextView>(R.id.emptyText).text)
    }

    @Test
    fun aboutShowsTheTextAndOpensItsLinks() {
        val page = open(R.id.aboutPlatform)
        assertEquals("A study platform for law students, with video lessons, notes and quizzes.",
            page.findViewById<TextView>(R.id.aboutText).text.toString())
        assertEquals("https://example.com/facebook/platform", tap(page, R.id.facebookButton))
        assertEquals("https://wa.me/+201000000001", tap(page, R.id.whatsappButton))
        assertEquals("https://example.com/telegram/platform", tap(page, R.id.telegramButton))
        assertEquals("dial tel:+201000000002", tap(page, R.id.phoneButton))
        assertEquals(main.getString(R.string.nortatec_com), tap(page, R.id.authorWeb))
    }
}
