package com.nortatec.ahlelqanonplatform

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.database.FirebaseDatabase
import com.nortatec.ahlelqanonplatform.activity.Splash
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start (README): Robolectric hosts the app. It launches Splash with the database stand-in loaded from
 * stubs/sample-data.json, then starts each activity that the app asks for, as a device would, and prints the
 * screen reached and the texts on it. It does the host's part and nothing more.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val data = System.getProperty(FirebaseDatabase.FILE_PROPERTY) ?: File("stubs/sample-data.json").absolutePath
        FirebaseDatabase.getInstance().loadFile(data)
        var activity: Activity = Robolectric.buildActivity(Splash::class.java).setup().get()
        show(activity)
        while (true) {
            val next = nextStartedActivity(5000) ?: break
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
            show(activity)
        }
        println("The app waits on ${activity.javaClass.simpleName} for the user.")
    }

    /** Runs the main looper until the app starts an activity, or until [waitMs] pass without one. */
    private fun nextStartedActivity(waitMs: Long): android.content.Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        println("== Screen: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
