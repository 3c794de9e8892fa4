/*
 * Robolectric tests for the user's subscription codes and the my-ID dialog. `start` resets the
 * sample data, adds the sample codes and a paid lesson, signs in and launches MainActivity. Codes
 * are placed under the user's codes node and the list is opened from the drawer; `tapAndConfirm`
 * taps a row's icon, confirms the first dialog and returns the dialog shown after it. Results are
 * checked in three places: the Firebase values, the VDatabase cache read by `cached`, and what
 * home or a paid lesson does next. The QR test draws the dialog's image into a bitmap and decodes
 * it with ZXing.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.database.VDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 20: my subscription codes (add, activate, deactivate, delete) and my ID. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionCodesTest {
    private lateinit var uid: String
    private lateinit var main: MainActivity
    /**
     * A getter, so each use fetches the root reference of the default instance.
     */
    private val db get() = FirebaseDatabase.getInstance().reference

    @Before
    fun start() {
        TestApp.reset(TestApp.sampleData)
        TestApp.addCodes()
        // A paid lesson with a local thumbnail
        db.child("sections/section1/branches/branch1/FirstChild/fc1/SecondChild/sc1/Content").setValue(
            mapOf("m1" to mapOf("id" to "m1", "name" to "Paid", "free" to false, "active" to true, "videoType" to "online"))
        )
        // Signs in after the seed data is written, keeping the returned id for the user's paths.
        uid = TestApp.signInWithInfo()
        main = TestApp.launchMain().get()
    }

    private fun drawer(item: Int): View {
        main.findViewById<NavigationView>(R.id.mainNavView).menu.performIdentifierAction(item, 0)
        TestApp.idle()
        return shown()
    }

    private fun shown(): View = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.last().requireView()

    private fun myCodes(vararg codes: String): View {
        // Each code is stored as a key under the user's codes with the value 1; the list is opened
        // after the writes.
        codes.forEach { db.child("subscriptions/users/$uid/codes/$it").setValue(1L) }
        return drawer(R.id.mySubscriptions)
    }

    private fun rows(list: View) = list.findViewById<RecyclerView>(R.id.myCodesRecyclerView)

    private fun tapAndConfirm(list: View, row: Int, icon: Int): SweetAlertDialog {
        rows(list).getChildAt(row).findViewById<View>(icon).performClick()
        TestApp.idle()
        (ShadowDialog.getLatestDialog() as SweetAlertDialog).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        TestApp.idle()
        return ShadowDialog.getLatestDialog() as SweetAlertDialog
    }

    private fun str(id: Int) = main.getString(id)

    /**
     * Reads from the same cache the app fills; "" means the field is not set.
     */
    private fun cached(name: String) = VDatabase(main).let { it.get(it.dataKEY, name, "") }

    /**
     * Returns null both when the path holds no data and when the read is cancelled.
     */
    private fun value(path: String): Any? {
        var v: Any? = null
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { v = s.value }
            override fun onCancelled(e: DatabaseError) {}
        })
        TestApp.idle()
        return v
    }

    private fun homeItems(): Int {
        drawer(R.id.homeFragment)
        return shown().findViewById<RecyclerView>(R.id.recyclerviewSubjects).adapter!!.itemCount
    }

    /**
     * Opens the sc1 lesson list and taps its first item, the paid lesson. Staying on
     * secondChildFragment means access was refused.
     */
    private fun paidLesson(): Int {
        main.navController.navigate(R.id.secondChildFragment,
            bundleOf("sectionId" to "section1", "branchId" to "branch1", "FirstChildId" to "fc1", "SecondChildId" to "sc1"))
        TestApp.idle()
        shown().findViewById<RecyclerView>(R.id.secondChildContentRecyclerview).getChildAt(0).performClick()
        TestApp.idle()
        return main.navController.currentDestination!!.id
    }

    private fun addSheet(): View {
        myCodes().findViewById<View>(R.id.addNewCodeBtn).performClick()
        TestApp.idle()
        return shown()
    }

    /**
     * Returns the input so the caller can check the error set on it.
     */
    private fun confirm(sheet: View, code: String): TextView {
        val input = sheet.findViewById<TextView>(R.id.inputCode)
        input.setText(code)
        sheet.findViewById<View>(R.id.ConfirmButton).performClick()
        TestApp.idle()
        return input
    }

    @Test
    fun addACodeSeeItListedAndViewIt() {
        // With no codes, the list shows its empty-state container.
        assertEquals(View.VISIBLE, myCodes().findViewById<View>(R.id.unAvailableContainer).visibility)
        confirm(addSheet(), "ALL1001")
        assertEquals(str(R.string.subscriptionAdded), ShadowToast.getTextOfLatestToast())
        val row = rows(shown()).getChildAt(0)
        // A newly added code is listed as "Disabled" together with its section and branch names.
        assertEquals(listOf("ALL1001", "Disabled", "Law School - First Year\n Civil Law"), TestApp.texts(row))
        row.performClick()
        TestApp.idle()
        assertEquals(listOf("Subscription code", "ALL1001", "Law School - First Year\nCivil Law"), TestApp.texts(shown()))
    }

    @Test
    fun anEmptyOrUnknownCodeIsNotAdded() {
        val sheet = addSheet()
        // An empty code and an unknown code each set their own error on the input, and nothing
        // reaches the user's codes.
        assertEquals(str(R.string.enterSubscriptionCode), confirm(sheet, "").error)
        assertEquals(str(R.string.codeNotFound), confirm(sheet, "NOPE").error)
        assertNull(value("subscriptions/users/$uid/codes"))
    }

    @Test
    fun aCodeLinkedToSomeoneElseIsRefused() {
        // ALL3003 is already linked to another user, so activating it must fail, leave the cache
        // empty and keep the existing link.
        val alert = tapAndConfirm(myCodes("ALL3003"), 0, R.id.addIcon)
        assertEquals(str(R.string.alreadyRegistered), alert.contentText)
        assertEquals("", cached("code"))
        assertEquals("seedUserB", value("subscriptions/AllCodes/ALL3003/linkedToUser"))
    }

    @Test
    fun allItemsShowsEveryHomeItemThenCustomOnlyItsFour() {
        // Activates row 0, ALL1001. The code is recorded as active, linked to this user, and home
        // shows all five items.
        tapAndConfirm(myCodes("ALL1001", "CUS2002"), 0, R.id.addIcon)
        assertEquals("AllItems", cached("subscriptionType"))
        assertEquals("ALL1001", value("subscriptions/users/$uid/activeCode"))
        assertEquals(uid, value("subscriptions/AllCodes/ALL1001/linkedToUser"))
        assertEquals(5, homeItems())

        // Row 1 is CUS2002. The custom type caches its four first-child ids, and home narrows to
        // those four items.
        tapAndConfirm(drawer(R.id.mySubscriptions), 1, R.id.addIcon)
        assertEquals(listOf("Custom", "fc1", "fc2", "fc3", "fc4"), listOf("subscriptionType", "firstChildItemOne",
            "firstChildItemTwo", "firstChildItemThree", "firstChildItemFour").map { cached(it) })
        assertEquals(4, homeItems())
    }

    @Test
    fun deactivateClosesPaidLessonsAndDeleteRemovesTheCode() {
        tapAndConfirm(myCodes("ALL1001"), 0, R.id.addIcon)
        // Tapping the active code's icon deactivates it. activeCode becomes "" rather than being
        // removed, and the row reads "Disabled" again.
        tapAndConfirm(drawer(R.id.mySubscriptions), 0, R.id.addedIcon)
        assertEquals("", cached("subscriptionType"))
        assertEquals("", value("subscriptions/users/$uid/activeCode"))
        assertEquals("Disabled", TestApp.texts(rows(shown()).getChildAt(0))[1])
        // Without an active code, the paid lesson stays on its list and shows the not-subscribed
        // toast.
        assertEquals(R.id.secondChildFragment, paidLesson())
        assertEquals(str(R.string.notSubscribed), ShadowToast.getTextOfLatestToast())

        val list = drawer(R.id.mySubscriptions)
        tapAndConfirm(list, 0, R.id.deleteCodeIcon)
        // The deleted code was the only one, so the whole codes node is gone and the empty state
        // shows again.
        assertNull(value("subscriptions/users/$uid/codes"))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.unAvailableContainer).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myIdShowsTheUidAsAQrCodeAndCopiesIt() {
        val dialog = drawer(R.id.myId)
        assertEquals(uid, dialog.findViewById<TextView>(R.id.myId).text.toString())
        val n = 300
        val bitmap = Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888)
        // Draws the QR drawable scaled to 300×300 into the bitmap, then copies its ARGB pixels for
        // ZXing.
        dialog.findViewById<ImageView>(R.id.imageQRCode).drawable.apply { setBounds(0, 0, n, n) }.draw(Canvas(bitmap))
        val pixels = IntArray(n * n).also { bitmap.getPixels(it, 0, n, 0, 0, n, n) }
        // A clean, upright image: PURE_BARCODE reads it without the finder-pattern search that a few uids' modules mislead
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(n, n, pixels)))
        // Decoding must give back the uid shown as text.
        assertEquals(uid, QRCodeReader().decode(image, mapOf(DecodeHintType.PURE_BARCODE to true)).text)

        dialog.findViewById<View>(R.id.CopyUidButton).performClick()
        // Copying must put the uid on the clipboard and show the copied toast.
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(uid, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(str(R.string.copied), ShadowToast.getTextOfLatestToast())
    }
}
