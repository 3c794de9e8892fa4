package com.nortatec.ahlelqanonplatform.activity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.*
import androidx.core.os.bundleOf
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.*
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.utils.searchablespinner.SearchableSpinner
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Jobs 2 to 6: intro, auth pages, login, password reset, register and personal data. */
@RunWith(RobolectricTestRunner::class)
class IntroAuthTest {
    private val app = RuntimeEnvironment.getApplication()
    // Lazy, so it is first built inside a test, after the @Before reset, and tests that never use
    // it build no AuthActivity.
    private val auth by lazy { Robolectric.buildActivity(AuthActivity::class.java).setup().get() }

    private fun s(id: Int) = app.getString(id)
    // Switches the pager, then idles so the page's fragment exists before it is looked up by its
    // position tag.
    private fun AuthActivity.page(i: Int): View {
        viewPager.currentItem = i
        TestApp.idle()
        return supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
    }
    // Clears any old error as well, so a message left by an earlier tap cannot satisfy the next
    // assertion.
    private fun View.type(id: Int, text: String) = findViewById<TextView>(id).run { setText(text); error = null }
    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { TestApp.idle() }
    // Null when the field has no error.
    private fun View.error(id: Int) = findViewById<TextView>(id).error?.toString()
    // Fails with a cast error if the latest dialog is of another kind.
    private fun sweet() = ShadowDialog.getLatestDialog() as SweetAlertDialog
    // A missing intent fails the class assertion before anything is built; nextStarted waits up to
    // its 3-second default.
    private fun <T : Activity> open(type: Class<T>): T {
        val intent = TestApp.nextStarted()
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Before
    fun oneAccountSignedOut() {
        TestApp.reset()
        // The first sign-in fails for an unknown address, so signIn creates the account; signing
        // out then leaves it existing but signed out.
        TestApp.signIn("old@x.io")
        FirebaseAuth.getInstance().signOut()
    }

    @Test
    fun firstLaunchGoesThroughTheTermsToAuth() {
        Robolectric.buildActivity(Splash::class.java).setup()
        val intro = open(IntroActivity::class.java)
        val next = intro.findViewById<View>(R.id.nextButton)
        // Six presses of next with the box unchecked have to end on the mustAccept toast.
        repeat(6) { next.performClick(); TestApp.idle() }
        assertEquals(s(R.string.mustAccept), ShadowToast.getTextOfLatestToast())
        intro.findViewById<CheckBox>(R.id.termsCheckBox).performClick()
        // Once the terms are accepted, two more presses leave the intro for AuthActivity.
        repeat(2) { next.performClick(); TestApp.idle() }
        open(AuthActivity::class.java)
        assertTrue(intro.isFinishing)
        // The default passed here is true, so the test fails unless introShown was actually stored
        // as false.
        VDatabase(intro).run { assertFalse(get(appKEY, introShown, true)) }
    }

    @Test
    fun headerFollowsThePageAndLeavingAsksFirst() {
        auth.page(1).tap(R.id.goToLogin)
        val header = auth.findViewById<TextView>(R.id.LoginHeaderText)
        assertEquals(s(R.string.Login), header.text)
        auth.page(1)
        assertEquals(s(R.string.Register), header.text)
        // The first back press returns the pager to page 0; the second one asks whether to exit.
        auth.onBackPressed()
        assertEquals(0, auth.viewPager.currentItem)
        auth.onBackPressed()
        assertEquals(s(R.string.exitText), sweet().contentText)
        auth.findViewById<View>(R.id.exitApp).performClick()
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        assertTrue(auth.isFinishing)
    }

    @Test
    fun loginChecksEmailThenPasswordThenShowsTheFailure() {
        val login = auth.page(0)
        // With both fields empty only the email is flagged, so the checks stop at the first
        // failure.
        login.tap(R.id.btnLogin)
        assertEquals(s(R.string.enterEmail), login.error(R.id.inputEmail))
        assertNull(login.error(R.id.inputPassword))
        // An address of only spaces counts as empty.
        login.type(R.id.inputEmail, "   ")
        login.tap(R.id.btnLogin)
        assertEquals(s(R.string.enterEmail), login.error(R.id.inputEmail))
        login.type(R.id.inputEmail, "old@x.io")
        login.tap(R.id.btnLogin)
        assertEquals(s(R.string.enterPass), login.error(R.id.inputPassword))
        login.type(R.id.inputPassword, "wrong1")
        login.tap(R.id.btnLogin)
        assertEquals(s(R.string.LoginFailed), sweet().titleText)
        assertEquals("The password is invalid or the user does not have a password.", sweet().contentText)
    }

    @Test
    fun aSignInThatEndsAfterTheScreenIsGoneIsDropped() {
        val screen = Robolectric.buildActivity(AuthActivity::class.java).setup()
        val login = screen.get().page(0)
        login.type(R.id.inputEmail, "old@x.io")
        login.type(R.id.inputPassword, "secret1")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // The sign-in completes only after the screen is destroyed; nextStarted(0) still idles
        // once, so any activity it started would be caught here.
        screen.pause().stop().destroy()
        assertNull(TestApp.nextStarted(0))
    }

    @Test
    fun passwordResetChecksTheAddressThenAsksAndSends() {
        val login = auth.page(0)
        login.type(R.id.inputEmail, "old@x.io")
        login.tap(R.id.PasswordResetText)
        // The reset button's root view is the dialog content that holds the address field.
        val reset = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnReset).rootView
        assertEquals("old@x.io", reset.findViewById<TextView>(R.id.resetDialogInputEmail).text.toString())
        // Both an empty address and one without @ are refused with enterEmail.
        for (bad in listOf("", "old.x.io")) {
            reset.type(R.id.resetDialogInputEmail, bad)
            reset.tap(R.id.btnReset)
            assertEquals(s(R.string.enterEmail), reset.error(R.id.resetDialogInputEmail))
        }
        // The known address toasts emailSent followed by the address and the unknown one toasts
        // Error; each is asked about first with areYouSure.
        for ((address, toast) in listOf("old@x.io" to s(R.string.emailSent) + "old@x.io",
                "no@x.io" to s(R.string.Error))) {
            reset.type(R.id.resetDialogInputEmail, address)
            reset.tap(R.id.btnReset)
            assertEquals(s(R.string.areYouSure), sweet().titleText)
            sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
            TestApp.idle()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun registerChecksInOrderThenMainAsksForPersonalData() {
        val register = auth.page(1)
        // Each call taps register and expects the message on the given field, so the sequence of
        // calls pins the validation order.
        fun check(field: Int, message: Int) {
            register.tap(R.id.btnRegister)
            assertEquals(s(message), register.error(field))
        }
        check(R.id.inputEmail, R.string.enterEmail)
        register.type(R.id.inputEmail, "old@x.io")
        check(R.id.inputPassword, R.string.enterPass)
        register.type(R.id.inputPassword, "12345")
        // Five characters are refused as too short; the six-character secret1 passes.
        check(R.id.inputPassword, R.string.enterPassMoreThan5)
        register.type(R.id.inputPassword, "secret1")
        check(R.id.inputPassword2, R.string.reEnterPassword)
        register.type(R.id.inputPassword2, "secret2")
        check(R.id.inputPassword2, R.string.reEnterPasswordCorrectly)
        register.type(R.id.inputPassword2, "secret1")
        register.tap(R.id.btnRegister)
        assertEquals(s(R.string.RegisterFailed), sweet().titleText)
        register.type(R.id.inputEmail, "new@x.io")
        register.tap(R.id.btnRegister)
        // The new account has no personal data, so MainActivity goes on to start RegisterData.
        open(MainActivity::class.java)
        open(RegisterData::class.java)
    }

    @Test
    fun personalDataChecksInOrderThenSavesAndOpensMain() {
        val uid = TestApp.signIn()
        // Sets the device id before the screen is built.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1d")
        val data = Robolectric.buildActivity(RegisterData::class.java).setup().get().window.decorView
        val governorate = data.findViewById<SearchableSpinner>(R.id.selectGovernorateSpinner)
        val gender = data.findViewById<SearchableSpinner>(R.id.selectGenderTypeSpinner)
        fun check(field: TextView, message: Int) {
            data.tap(R.id.btnSave)
            assertEquals(s(message), field.error?.toString())
        }
        // A padded two-word name is refused and a three-word name accepted.
        data.type(R.id.inputFullName, "  Ali Hassan  ")
        check(data.findViewById(R.id.inputFullName), R.string.Please_enter_your_fullname)
        data.type(R.id.inputFullName, "Ali Hassan Ali")
        // Ten digits are refused; eleven are accepted.
        data.type(R.id.inputPhoneNumber, "0100000000")
        check(data.findViewById(R.id.inputPhoneNumber), R.string.EnterValidPhoneNumber)
        data.type(R.id.inputPhoneNumber, "01000000000")
        // The spinner's first child is the TextView that carries its error.
        check(governorate.getChildAt(0) as TextView, R.string.pleaseSelectYourGovernorate)
        governorate.performClick()
        val search = ShadowDialog.getLatestDialog()
        // Filters the governorates by giza and picks the first remaining row; it is saved as 2.
        search.findViewById<SearchView>(R.id.searchView).setQuery("giza", false)
        shadowOf(search.findViewById<ListView>(R.id.listView)).performItemClick(0)
        TestApp.idle()
        check(gender.getChildAt(0) as TextView, R.string.pleaseSelectYourGender)
        gender.setSelection(1)
        TestApp.idle()
        data.tap(R.id.btnSave)
        // Reads back what was saved; the single-value event arrives on the following idle.
        var saved: Map<*, *>? = null
        FirebaseDatabase.getInstance().getReference("users/$uid/info").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(d: DataSnapshot) { saved = d.value as Map<*, *> }
            override fun onCancelled(e: DatabaseError) {}
        })
        TestApp.idle()
        // Checks four saved values and that the record holds eight fields in all.
        assertEquals(listOf("Ali Hassan Ali", "01000000000", 2L, 1L, 8),
            listOf("fullName", "phoneNumber", "governorate", "gender").map { saved!![it] } + saved!!.size)
        open(MainActivity::class.java)
        // Nothing else starts within 300 ms, so main does not send a user who has data back to
        // RegisterData.
        assertNull(TestApp.nextStarted(300))
    }

    @Test
    fun logsOutAndTheNextAccountStartsBehindTheGate() {
        // The first user gets personal data, the ALL1001 code linked to them and set as their
        // active code.
        TestApp.reset(TestApp.sampleData)
        val uid = TestApp.signInWithInfo()
        TestApp.addCodes(linkedToUser = uid)
        FirebaseDatabase.getInstance().getReference("subscriptions/users/$uid/activeCode").setValue("ALL1001")
        TestApp.launchMain().get().findViewById<NavigationView>(R.id.mainNavView).menu
            .performIdentifierAction(R.id.logout, 0)
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        val login = open(AuthActivity::class.java).page(0)
        login.type(R.id.inputEmail, "old@x.io")
        login.type(R.id.inputPassword, "secret1")
        login.tap(R.id.btnLogin)
        // Opening media in the first user's subscribed branch has to end on the notSubscribed
        // toast, so the earlier account's subscription does not carry over.
        open(MainActivity::class.java).navController.navigate(R.id.viewMediaFragment, bundleOf("sectionId" to "section1",
            "branchId" to "branch1", "FirstChildId" to "fc1", "SecondChildId" to "sc1", "MediaId" to "media2"))
        TestApp.idle()
        assertEquals(s(R.string.notSubscribed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun personalDataTellsWhenOfflineUntilClosed() {
        val network = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, the screen toasts checkInternet and registers one network
        // callback; destroying it unregisters that callback.
        network.setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(RegisterData::class.java).setup()
        TestApp.idle()
        assertEquals(s(R.string.checkInternet), ShadowToast.getTextOfLatestToast())
        assertEquals(1, network.networkCallbacks.size)
        screen.destroy()
        assertEquals(0, network.networkCallbacks.size)
    }
}
