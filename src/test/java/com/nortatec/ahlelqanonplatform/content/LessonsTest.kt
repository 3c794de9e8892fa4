/*
 * Robolectric tests that walk MainActivity from the section list through branch, first-child and
 * second-child lists to a lesson page, using the sample data. They check reactions, saving,
 * playback intents and the subscription gate. The before hook resets data, signs in and installs a
 * Picasso whose downloader always fails, so thumbnails never touch the network. Helpers lay out a
 * RecyclerView so its rows exist, click a row by its text and read a database path once.
 * subscribe() writes subscription fields into VDatabase. main is set by each test, so any helper
 * that uses it must run after a launch.
 */
package com.nortatec.ahlelqanonplatform.content

import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.activity.ExoPlayer
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.activity.PdfViewerActivity
import com.nortatec.ahlelqanonplatform.activity.QuizActivity
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.squareup.picasso.Downloader
import com.squareup.picasso.Picasso
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/** Jobs 9, 10 and 14: browsing down to a lesson, the lesson page, saved lessons, and the subscription gate. */
@RunWith(RobolectricTestRunner::class)
class LessonsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The lessons of second child sc1 in the sample data, used for direct edits and reads.
     */
    private val content = "sections/section1/branches/branch1/FirstChild/fc1/SecondChild/sc1/Content"
    private lateinit var main: MainActivity
    private lateinit var uid: String

    @Before
    fun signedIn() {
        TestApp.reset(TestApp.sampleData)
        uid = TestApp.signInWithInfo()
        // setSingletonInstance throws IllegalStateException once a singleton exists, as after an
        // earlier test in the same process, so that case is ignored.
        try { // no thumbnail is fetched from the internet
            Picasso.setSingletonInstance(Picasso.Builder(app).downloader(object : Downloader {
                override fun load(request: Request): Response = throw IOException("offline")
                override fun shutdown() {}
            }).build())
        } catch (alreadySet: IllegalStateException) {
        }
    }

    /**
     * requireView() throws if the newest fragment has no view yet, which fails the test early.
     */
    private fun screen(): View = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.last().requireView()

    private fun at() = main.navController.currentDestination!!.id
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun text(id: Int) = app.getString(id)
    private fun shown(id: Int) = screen().findViewById<View>(id).isShown

    private fun rows(list: Int): List<View> {
        val rv = screen().findViewById<RecyclerView>(list)
        // Rows exist only after measure and layout; the width is fixed at exactly 1000 px and the
        // height spec is 0 (unspecified), so the list can lay out all its rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        TestApp.idle()
        return rv.children.toList()
    }

    private fun tap(list: Int, name: String) {
        // first() throws when no row contains the name, which fails the test.
        rows(list).first { name in TestApp.texts(it) }.performClick()
        TestApp.idle()
    }

    private fun lesson(name: String) = tap(R.id.secondChildContentRecyclerview, name)

    private fun click(id: Int) {
        screen().findViewById<View>(id).performClick()
        TestApp.idle()
    }

    private fun openLessons(): ActivityController<MainActivity> {
        val controller = TestApp.launchMain()
        main = controller.get()
        tap(R.id.recyclerviewSections, "Law School - First Year")
        tap(R.id.branchesContentRecyclerview, "Civil Law")
        tap(R.id.recyclerviewMainChild, "Contracts")
        tap(R.id.firstChildContentRecyclerview, "Formation of Contracts")
        return controller
    }

    private fun openSaved() {
        main.findViewById<NavigationView>(R.id.mainNavView).menu.performIdentifierAction(R.id.mySavedMediaItems, 0)
        TestApp.idle()
    }

    private fun read(path: String): Any? {
        var value: Any? = null
        // value is filled only when idle() delivers the callback, and it stays null for an empty
        // path or a cancelled read.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        TestApp.idle()
        return value
    }

    private fun subscribe(type: String, vararg firstChildren: String) {
        val db = VDatabase(app)
        // zip stops at the shorter list: subscribe("AllItems") writes only type, section and
        // branch, while two ids also fill both item keys.
        listOf("subscriptionType", "sectionId", "branchId", "firstChildItemOne", "firstChildItemTwo")
            .zip(listOf(type, "section1", "branch1", *firstChildren)).forEach { (k, v) -> db.set(db.dataKEY, k, v) }
        // Keeps the home sections visible for a subscribed user, so openLessons can still tap the
        // section.
        db.set(db.appKEY, db.hideSectionsHomeWhenSubscribed, false)
    }

    @Test
    fun browsesFromASectionDownToAFreeLesson() {
        main = TestApp.launchMain().get()
        tap(R.id.recyclerviewSections, "Law School - First Year")
        assertEquals("Law School - First Year", main.supportActionBar!!.title)
        tap(R.id.branchesContentRecyclerview, "Civil Law")
        tap(R.id.recyclerviewMainChild, "Property")
        // Property has no items, so its screen shows the unavailable text.
        assertTrue(shown(R.id.unAvailableText))
        main.onBackPressed()
        TestApp.idle()
        tap(R.id.recyclerviewMainChild, "Contracts")
        tap(R.id.firstChildContentRecyclerview, "Formation of Contracts")
        assertEquals("Contracts / Formation of Contracts", main.supportActionBar!!.title)
        // Without a subscription, the second row shows a Prepaid label beside the lesson name; the
        // AllItems test expects only the name.
        assertEquals(listOf("Consideration", "Prepaid"), TestApp.texts(rows(R.id.secondChildContentRecyclerview)[1]))
        lesson("Offer and Acceptance")
        assertEquals(R.id.viewMediaFragment, at())
        val args = main.navController.currentBackStackEntry!!.arguments!!
        // The lesson page receives eight navigation arguments.
        assertEquals(8, args.size())
        assertEquals("media1", args.getString("MediaId"))
    }

    @Test
    fun aBranchWithoutItemsStopsLoading() {
        // Removing the branch's FirstChild node leaves Criminal Law with nothing to list.
        FirebaseDatabase.getInstance().getReference("sections/section1/branches/branch2/FirstChild").setValue(null)
        main = TestApp.launchMain().get()
        tap(R.id.recyclerviewSections, "Law School - First Year")
        tap(R.id.branchesContentRecyclerview, "Criminal Law")
        // The loading shimmer must still disappear when there is nothing to show.
        assertFalse(shown(R.id.Shimmer))
    }

    @Test
    fun listsStopListeningOnceLeft() {
        openLessons()
        // Four backs leave the lesson list, first-child list, first-child screen and branch
        // screen.
        repeat(4) { main.onBackPressed(); TestApp.idle() }
        FirebaseDatabase.getInstance().getReference("$content/media1/name").setValue("Offer")
        TestApp.idle()
        // Counts log entries under these three tags after a lesson name changes; any entry counts
        // as a list that is still listening.
        assertEquals(0, listOf("FirstChild", "loadFirstChildItems", "SecondChild").sumOf { ShadowLog.getLogsForTag(it).size })
    }

    @Test
    fun aLessonNobodyWatchedStillShowsItsInfo() {
        // Removing watchedByUsers must give the no-views text instead of failing.
        FirebaseDatabase.getInstance().getReference("$content/media1/watchedByUsers").setValue(null)
        openLessons()
        lesson("Offer and Acceptance")
        assertTrue(TestApp.texts(screen()).containsAll(listOf(text(R.string.noViewsYet), "How a contract is formed.")))
    }

    @Test
    fun closingTheAppBeforeALessonLoadsDoesNotCrash() {
        val controller = openLessons()
        // Clicked without idling, so the page is destroyed while its load is still pending.
        rows(R.id.secondChildContentRecyclerview).first { "Offer and Acceptance" in TestApp.texts(it) }.performClick()
        // Commits only the navigation and leaves the queued database work for after destroy.
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.executePendingTransactions()
        assertEquals(R.id.viewMediaFragment, at())
        // The test passes if nothing throws once the pending work runs against the destroyed
        // activity.
        controller.pause().stop().destroy()
        TestApp.idle()
    }

    @Test
    fun lessonPageReactsSavesAndPlays() {
        openLessons()
        lesson("Offer and Acceptance")
        assertTrue(TestApp.texts(screen()).containsAll(listOf(
            "Contracts / Formation of Contracts / Offer and Acceptance", "3 views", "How a contract is formed.")))
        click(R.id.TitleContainer)
        assertTrue(shown(R.id.moreInfo))
        val react = "$content/media1/reacts/$uid"
        // happy writes true, tapping the set state clears the react, and Sad writes false.
        click(R.id.happy)
        assertEquals(true, read(react))
        click(R.id.happySet)
        assertNull(read(react))
        click(R.id.Sad)
        assertEquals(false, read(react))
        click(R.id.saveMediaItem)
        // Saving stores the lesson's location ids under the user so the saved list can reopen it.
        assertEquals("fc1", read("users/$uid/savedMediaItems/media1/FirstChildId"))
        click(R.id.unSaveMediaItem)
        assertNull(read("users/$uid/savedMediaItems/media1"))
        click(R.id.viewPdf)
        assertEquals(PdfViewerActivity::class.java.name, TestApp.nextStarted()!!.component!!.className)
        click(R.id.ViewQuiz)
        assertEquals("quiz1", TestApp.nextStarted()!!.getStringExtra("quizId"))
        click(R.id.playBtn)
        val player = TestApp.nextStarted()!!
        assertEquals(ExoPlayer::class.java.name, player.component!!.className)
        assertEquals("https://example.com/videos/offer-and-acceptance.mp4", player.getStringExtra("link"))
        // Reopening the lesson after the taps above shows one more view than the first opening.
        main.onBackPressed()
        TestApp.idle()
        lesson("Offer and Acceptance")
        assertTrue("4 views" in TestApp.texts(screen()))
    }

    @Test
    fun savedLessonOpensFromTheDialogAndIsDeleted() {
        openLessons()
        lesson("Offer and Acceptance")
        click(R.id.saveMediaItem)
        openSaved()
        tap(R.id.recyclerviewSavedMedia, "Offer and Acceptance")
        assertEquals(R.id.viewMediaFragment, at())
        assertTrue("3 views" in TestApp.texts(screen()))
        openSaved()
        // Deleting the only saved row removes it from the database and leaves the list empty.
        rows(R.id.recyclerviewSavedMedia)[0].findViewById<View>(R.id.deleteIcon).performClick()
        TestApp.idle()
        assertEquals(text(R.string.RemovedSuccessfully), toast())
        assertNull(read("users/$uid/savedMediaItems/media1"))
        assertTrue(shown(R.id.unAvailableText))
    }

    @Test
    fun withoutASubscriptionPaidAndDeactivatedLessonsStayClosed() {
        openLessons()
        lesson("Consideration")
        // Both refusals keep the user on the second-child list.
        assertEquals(text(R.string.notSubscribed), toast())
        lesson("Capacity (being revised)")
        assertEquals(text(R.string.deActivatedByAdmin), toast())
        assertEquals(R.id.secondChildFragment, at())
    }

    @Test
    fun allItemsSubscriptionOpensPaidLessonsWithoutLabels() {
        subscribe("AllItems")
        openLessons()
        // With AllItems the Prepaid label is gone.
        assertEquals(listOf("Consideration"), TestApp.texts(rows(R.id.secondChildContentRecyclerview)[1]))
        lesson("Consideration")
        assertEquals(R.id.viewMediaFragment, at())
        assertNull(toast())
    }

    @Test
    fun customSubscriptionCoversOnlyItsFirstChildren() {
        // fc1 is not among the covered first children, so the paid lesson is refused.
        subscribe("Custom", "fc2", "fc3")
        openLessons()
        lesson("Consideration")
        assertEquals(text(R.string.notSubscribed), toast())
        // Rewriting the subscription while main runs takes effect on the next tap, with no
        // relaunch.
        subscribe("Custom", "fc2", "fc1")
        lesson("Consideration")
        assertEquals(R.id.viewMediaFragment, at())
    }

    @Test
    fun lessonPageSendsBackAPaidLessonWithoutSubscriptionAndAMissingOne() {
        val saved = FirebaseDatabase.getInstance().getReference("users/$uid/savedMediaItems")
        // media2 is a paid lesson and gone has no lesson in the data; both are saved under the
        // same location.
        for (id in listOf("media2", "gone")) saved.child(id).setValue(mapOf("sectionId" to "section1",
            "branchId" to "branch1", "FirstChildId" to "fc1", "SecondChildId" to "sc1", "MediaId" to id))
        main = TestApp.launchMain().get()
        openSaved()
        tap(R.id.recyclerviewSavedMedia, "Consideration")
        assertEquals(text(R.string.notSubscribed), toast())
        // The lesson page sends the user back home instead of showing the paid lesson.
        assertEquals(R.id.homeFragment, at())
        openSaved()
        // The missing lesson's row keeps its loading text, which is how it is found.
        tap(R.id.recyclerviewSavedMedia, text(R.string.loading))
        assertEquals(text(R.string.somethingwrong), toast())
        assertEquals(R.id.homeFragment, at())
    }
}
