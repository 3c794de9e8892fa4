/*
 * Robolectric tests of the video players and the PDF reader. A local HTTP server on a free port
 * serves a three-page PDF at /lesson.pdf, a 404 at /missing.pdf and 64 zero bytes on any other
 * path, and it is stopped after each test. tap() builds a one-lesson content tree, opens the
 * lesson page in MainActivity, clicks a button and starts the next activity from the intent the
 * page produced. play() builds that kind of intent by hand for the hosted players. waitFor() polls
 * because the player and the PDF load finish on other threads.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import com.dailymotion.android.player.sdk.PlayerWebView
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.MaterialToolbar
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.utils.youtube.player.YouTubePlayerBridge
import com.nortatec.ahlelqanonplatform.utils.youtube.player.views.YouTubePlayerView
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** Jobs 11 and 12: each player and the PDF reader, opened from the lesson page's buttons. */
@RunWith(RobolectricTestRunner::class)
class PlayersTest {

    /**
     * Port 0 lets the system choose a free port, which host reads back from server.address; a
     * backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = if (ex.requestURI.path == "/lesson.pdf") PDF.toByteArray() else ByteArray(64)
            // A response length of -1 sends headers with no body, so the reader gets a bare 404.
            if (ex.requestURI.path == "/missing.pdf") ex.sendResponseHeaders(404, -1)
            else ex.sendResponseHeaders(200, body.size.toLong()).also { ex.responseBody.write(body) }
            // Closing the exchange ends the response, so the client stops waiting for more data.
            ex.close()
        }
        start()
    }
    private val host = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /** Opens a free online lesson's page in main, taps [button] and opens the [screen] that it starts. */
    private fun <T : Activity> tap(button: Int, screen: Class<T>, pdf: String = ""): ActivityController<T> {
        // free and active are set so the lesson opens without a subscription, since LessonsTest
        // shows paid and deactivated lessons being refused.
        val lesson = JSONObject(mapOf("name" to "Lesson", "free" to true, "active" to true, "videoType" to "online",
            "videoLink" to "$host/v.mp4", "pdfLink" to pdf, "timestamp" to 1))
        // Nests the lesson under ids s, b, f, c and m, the same ids passed as navigation arguments
        // below.
        TestApp.reset("""{"sections":{"s":{"info":{"id":"s"},"branches":{"b":{"FirstChild":{"f":{"SecondChild":{"c":{"Content":
            {"m":$lesson}}}}}}}}}}""")
        TestApp.signInWithInfo()
        val main = TestApp.launchMain().get()
        main.navController.navigate(R.id.viewMediaFragment, bundleOf("sectionId" to "s", "branchId" to "b",
            "FirstChildId" to "f", "SecondChildId" to "c", "MediaId" to "m", "MediaName" to "Lesson"))
        TestApp.idle()
        main.findViewById<View>(button).performClick()
        val intent = TestApp.nextStarted()!!
        assertEquals(screen.name, intent.component?.className)
        // setup() creates, starts and resumes the activity with the captured intent, so it
        // receives exactly the extras the lesson page sent.
        return Robolectric.buildActivity(screen, intent).setup()
    }

    /** The intent that the lesson page builds for the hosted video types (their thumbnails are on the internet). */
    private fun play(link: String) = Intent().putExtra("link", link)

    @Test
    fun onlineVideoPlaysTheLinkAndTheMenuSetsTheSpeedThenClosingReleasesIt() {
        val screen = tap(R.id.playBtn, ExoPlayer::class.java)
        val activity = screen.get()
        val player = activity.findViewById<PlayerView>(R.id.videoFullScreenPlayer).player!!
        assertEquals("$host/v.mp4", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(player.playWhenReady)
        val menu = activity.findViewById<MaterialToolbar>(R.id.materialToolbar).menu
        // speed1 comes last so the player ends at normal speed; each menu action must change
        // playbackParameters at once, with no idling.
        val speeds = listOf(R.id.speed2 to 1.2f, R.id.speed3 to 1.5f, R.id.speed4 to 1.8f, R.id.speed5 to 2f, R.id.speed1 to 1f)
        for ((id, speed) in speeds) {
            menu.performIdentifierAction(id, 0)
            assertEquals(speed, player.playbackParameters.speed)
        }
        menu.performIdentifierAction(R.id.hiQuality, 0)
        // The high-quality item only shows a fixed toast.
        assertEquals("قريبا", ShadowToast.getTextOfLatestToast())
        // Looks for ExoPlayer's internal playback thread by name; it must exist while playing and
        // be gone after destroy, which shows that the player was released.
        val playing = { Thread.getAllStackTraces().keys.any { it.name == "ExoPlayer:Playback" && it.isAlive } }
        assertTrue(playing())
        screen.pause().stop().destroy()
        // takeIf turns a still-running thread into null so that waitFor keeps polling; false means
        // the thread ended within the wait.
        assertEquals(false, waitFor { playing().takeIf { !it } })
    }

    @Test
    fun youtubePageGetsLoadVideoAfterReadyAndGoesFullScreen() {
        // For YouTube, Vimeo and Dailymotion the link extra carries the video id itself.
        val activity = Robolectric.buildActivity(YoutubePlayerActivity::class.java, play("M7lc1UVf-VE"))
            .setup().get()
        val view = activity.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        val page = shadowOf(view.getChildAt(0) as WebView)
        // The loaded page HTML carries the player variables, and controls 0 turns off YouTube's
        // built-in controls.
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("\"controls\":0"))
        (page.getJavascriptInterface(YouTubePlayerBridge.NAME) as YouTubePlayerBridge).sendReady()
        TestApp.idle()
        assertEquals("loadVideo(\"M7lc1UVf-VE\", 0.0)", page.lastEvaluatedJavascript)
        // The first extra view is the full-screen toggle.
        view.findViewById<LinearLayout>(R.id.extra_views_container).getChildAt(0).performClick()
        assertTrue(view.isFullScreen())
    }

    @Test
    fun vimeoPageGetsTheId() {
        val activity = Robolectric.buildActivity(VimeoPlayerActivity::class.java, play("76979871")).setup().get()
        val page = shadowOf(activity.findViewById<WebView>(R.id.vimeoWebView)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("player.vimeo.com/video/76979871?"))
    }

    @Test
    fun dailymotionGetsTheVideoParamAndShowsTheSpinnerDuringAds() {
        val activity = Robolectric.buildActivity(DailymotionPlayer::class.java, play("x7tgad0")).setup().get()
        val player = activity.findViewById<PlayerWebView>(R.id.dm_player_web_view)
        assertEquals("x7tgad0", player.loadedParams!!["video"])
        // Events go through the same JavaScript interface that the player page uses.
        val bridge = shadowOf(player).getJavascriptInterface("dmpNativeBridge") as PlayerWebView.EventBridge
        // ad_play must show the spinner and ad_end must hide it again.
        bridge.triggerEvent("ad_play", null)
        TestApp.idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.spin_kit).visibility)
        bridge.triggerEvent("ad_end", null)
        TestApp.idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.spin_kit).visibility)
    }

    /**
     * Each pass runs pending main-thread work and then checks. 0..150 gives 151 passes with 20 ms
     * sleeps, about 3 s in all, and the first non-null value is returned, or null on timeout.
     */
    private fun <T> waitFor(what: () -> T?): T? {
        for (i in 0..150) {
            TestApp.idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun pdfShowsItsThreePagesWithTheReaderSettings() {
        val db = VDatabase(RuntimeEnvironment.getApplication())
        // Horizontal pull must switch the view off vertical swiping, and antialiasing must carry
        // over to the reader.
        db.set(db.appKEY, db.horizontalPull, true)
        db.set(db.appKEY, db.enableAntialiasing, true)
        val activity = tap(R.id.viewPdf, PdfViewerActivity::class.java, "$host/lesson.pdf").get()
        val pdf = activity.findViewById<PDFView>(R.id.pdfView0)
        // pageCount is 0 until the document loads, so takeIf keeps waitFor polling until it is
        // positive.
        assertEquals(3, waitFor { pdf.pageCount.takeIf { it > 0 } })
        assertFalse(pdf.isSwipeVertical)
        assertTrue(pdf.isAntialiasing)
        assertTrue(TestApp.texts(activity).contains("Lesson"))
        // The reader keeps the screen on while it is open.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun aBadPdfLinkTellsTheUser() {
        // The 404 path, opened directly with the name extra the reader expects.
        val intent = play("$host/missing.pdf").putExtra("name", "Lesson")
        val activity = Robolectric.buildActivity(PdfViewerActivity::class.java, intent).setup().get()
        val error = activity.getString(R.string.somethingwrong)
        // Matching the exact error text stops an earlier toast from ending the wait.
        assertEquals(error, waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == error } })
    }

    private companion object {
        /**
         * A minimal PDF whose Pages node lists three page objects with Count 3 and a 200 by 300
         * media box, which gives the page count the reader test expects.
         */
        const val PDF = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n" +
            "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 /MediaBox [0 0 200 300]>> endobj\n" +
            "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n4 0 obj <</Type /Page /Parent 2 0 R>> endobj\n" +
            "5 0 obj <</Type /Page /Parent 2 0 R>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n"
    }
}
