package com.nortatec.ahlelqanonplatform

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** What the tests share: the stand-ins' state, the main looper, and the screens that the app reaches. */
object TestApp {
    val sampleData: String get() = File("stubs/sample-data.json").readText()

    /** A signed-out app on [json] (the stand-ins keep their state across tests, Robolectric doesn't reset them). */
    fun reset(json: String = "{}") {
        // A night-mode change recreates every activity that AppCompat still holds, earlier tests' ones too
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .let { (it.get(null) as MutableCollection<*>).clear() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.getInstance().loadJson(json)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs [email] in, creating the account on first use; returns its uid. */
    fun signIn(email: String = "student@example.com", password: String = "secret1"): String {
        val auth = FirebaseAuth.getInstance()
        auth.signInWithEmailAndPassword(email, password)
        idle()
        if (auth.currentUser == null) auth.createUserWithEmailAndPassword(email, password)
        idle()
        return auth.currentUser!!.uid
    }

    /** Signs in a user who has personal data, so main stays open. */
    fun signInWithInfo(fullName: String = "Ahmed Mohamed Ali"): String {
        val uid = signIn()
        FirebaseDatabase.getInstance().getReference("/users/$uid").child("info").setValue(
            hashMapOf<String, Any>(
                "deviceId" to "", "fullName" to fullName, "gender" to 1, "governorate" to 1,
                "phoneNumber" to "01000000000", "profileImageUrl" to "", "timeStamp" to 1L, "uid" to uid
            )
        )
        idle()
        return uid
    }

    /** The tests' own claimable codes (the sample data holds none): ALL1001 (AllItems) and CUS2002 (Custom, fc1 to fc4). */
    fun addCodes(linkedToUser: String = "none") {
        val codes = FirebaseDatabase.getInstance().getReference("subscriptions/AllCodes")
        val branch = mapOf("sectionId" to "section1", "branchId" to "branch1", "linkedToUser" to linkedToUser)
        codes.child("ALL1001").setValue(branch + mapOf("code" to "ALL1001", "subscriptionType" to "AllItems"))
        codes.child("CUS2002").setValue(branch + mapOf("code" to "CUS2002", "subscriptionType" to "Custom",
            "firstChildItemOne" to "fc1", "firstChildItemTwo" to "fc2", "firstChildItemThree" to "fc3", "firstChildItemFour" to "fc4"))
        idle()
    }

    fun launchMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    /** The next activity that the app asked for, waiting up to [waitMs] for one started off the main thread. */
    fun nextStarted(waitMs: Long = 3000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + waitMs
        do {
            idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        return null
    }

    /** The texts shown under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
