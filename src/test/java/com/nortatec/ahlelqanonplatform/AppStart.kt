package com.nortatec.ahlelqanonplatform

import android.app.Activity
import com.google.firebase.database.FirebaseDatabase
import com.nortatec.ahlelqanonplatform.activity.Splash
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
            val next = TestApp.nextStarted(5000) ?: break
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
            show(activity)
        }
        println("The app waits on ${activity.javaClass.simpleName} for the user.")
    }

    private fun show(activity: Activity) {
        TestApp.idle()
        println("== Screen: ${activity.javaClass.simpleName}")
        TestApp.texts(activity).forEach { println("   $it") }
    }
}
