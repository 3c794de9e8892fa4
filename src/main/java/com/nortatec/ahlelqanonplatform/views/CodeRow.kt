/*
 * Renders one subscription code as a list row and lets the signed-in user activate, deactivate or
 * remove it. The active code and its access fields live in two places. One is the local VDatabase
 * store under dataKEY, which bind reads to choose the row's look. The other is the Firebase tree
 * under subscriptions: users/<uid>/activeCode, users/<uid>/codes and AllCodes/<code>/linkedToUser.
 * Activation goes through a confirm dialog and setToActiveCode, which hands a usable code to
 * handleSubscription. Deactivation clears the remote activeCode first and only then the local
 * fields in deApplyCode.
 */
package com.nortatec.ahlelqanonplatform.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.models.SubscriptionInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder

/**
 * codeKey is both the text shown in the row and the child key used under AllCodes and under the
 * user's codes list; context supplies strings, colors, dialogs and the local store.
 */
class CodeRow(
    private val codeKey: String,
    val context: Context
) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.code_row
    }

    /**
     * Runs on every bind of the row. It fills the text, picks the active or disabled look from the
     * locally stored code, reattaches all click handlers, then starts the asynchronous name
     * lookup.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        //load code
        viewHolder.itemView.findViewById<TextView>(R.id.codeText).text = codeKey

        //check if is it activated one
        val database = VDatabase(context)
        // The row's state depends only on the local copy written by handleSubscription and cleared
        // by deApplyCode, not on the remote activeCode.
        val storedActiveCode = database.get(database.dataKEY, "code", "")
        // The row is active only when the stored code equals this key; the isNotEmpty check stops
        // an empty key from matching an empty store.
        if (storedActiveCode == codeKey && storedActiveCode.isNotEmpty()) {

            //means this code is the current Active Code
            viewHolder.itemView.findViewById<TextView>(R.id.codeStateText).text = context.getString(R.string.active)
            viewHolder.itemView.findViewById<TextView>(R.id.codeStateText).setTextColor(ContextCompat.getColor(context, R.color.primary))
            viewHolder.itemView.findViewById<ImageView>(R.id.addedIcon).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(R.id.addIcon).visibility = View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.deleteCodeIcon).visibility = View.GONE

        } else if (storedActiveCode != codeKey && storedActiveCode.isNotEmpty() || storedActiveCode.isNotEmpty()) {

            //means this code is not the current Active Code
            viewHolder.itemView.findViewById<TextView>(R.id.codeStateText).text = context.getString(R.string.disabled)
            viewHolder.itemView.findViewById<TextView>(R.id.codeStateText).setTextColor(ContextCompat.getColor(context, R.color.textColor))
            viewHolder.itemView.findViewById<ImageView>(R.id.addedIcon).visibility = View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.addIcon).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(R.id.deleteCodeIcon).visibility = View.VISIBLE
        }

        // The delete handler is set on every bind, while the icon itself is hidden on the active
        // row.
        viewHolder.itemView.findViewById<ImageView>(R.id.deleteCodeIcon).setOnClickListener {
            deleteCode()
        }

        // Activation asks for confirmation first; cancel only closes the dialog, and only confirm
        // starts the server check.
        viewHolder.itemView.findViewById<ImageView>(R.id.addIcon).setOnClickListener {

            val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.setTitleText(context.getString(R.string.areYouSure))
            sweetAlertDialog.setContentText(context.getString(R.string.applyCodeText))
            sweetAlertDialog.setCancelText(context.getString(R.string.cancel))
            sweetAlertDialog.setConfirmText(context.getString(R.string.Continue))
            sweetAlertDialog.showCancelButton(true)
            sweetAlertDialog.setCancelClickListener { it.cancel() }
            sweetAlertDialog.setConfirmClickListener{
                it.dismissWithAnimation()
                setToActiveCode()
            }
            sweetAlertDialog.show()
        }

        // The filled icon is visible only on the active row, so this path deactivates; the holder
        // is passed along so the row can be restyled after the remote write completes.
        viewHolder.itemView.findViewById<ImageView>(R.id.addedIcon).setOnClickListener {

            val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.setTitleText(context.getString(R.string.areYouSure))
            sweetAlertDialog.setContentText(context.getString(R.string.unApplyCodeText))
            sweetAlertDialog.setCancelText(context.getString(R.string.cancel))
            sweetAlertDialog.setConfirmText(context.getString(R.string.Continue))
            sweetAlertDialog.showCancelButton(true)
            sweetAlertDialog.setCancelClickListener { it.cancel() }
            sweetAlertDialog.setConfirmClickListener{
                it.dismissWithAnimation()
                setToNoneActiveCode(viewHolder)
            }
            sweetAlertDialog.show()
        }

        // The name reads are asynchronous, and their results land in codeInfoText later through
        // this same holder.
        loadCodeInfo(viewHolder)
    }

    /**
     * Checks the code against AllCodes before activating it. A missing node removes the code from
     * the user's list. linkedToUser equal to "none" or to the current uid leads to
     * handleSubscription, and any other owner gets an error dialog.
     */
    private fun setToActiveCode() {

        //is the code a valid one ?

        val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        // The progress dialog cannot be cancelled and is reused later: its type is switched to
        // success or error instead of opening a new dialog.
        sweetAlertDialog.setTitleText(context.getString(R.string.pleaseWait))
        sweetAlertDialog.showContentText(false)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.show()

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val codeRef = FirebaseDatabase.getInstance().reference.child("subscriptions").child("AllCodes").child(codeKey)
        // keepSynced keeps this node mirrored in the local Firebase cache, so single-value reads
        // can be answered from a fresh local copy.
        codeRef.keepSynced(true)
        codeRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {
            }

            override fun onDataChange(p0: DataSnapshot) {

                if (p0.exists()) { //code exists

                    // !! assumes that an existing node always maps to SubscriptionInformation; a
                    // null mapping would throw here.
                    val subscriptionInformation = p0.getValue(SubscriptionInformation::class.java)!!

                    // The literal "none" marks a code that is not yet linked to any user.
                    if (subscriptionInformation.linkedToUser == "none") {
                        //means this code never used before

                        handleSubscription(subscriptionInformation, sweetAlertDialog)

                    } else {

                        // A code already linked to this same uid can be activated again, for
                        // example after deactivating it, because deactivation never resets
                        // linkedToUser.
                        if (subscriptionInformation.linkedToUser != uid) {

                            //means this code isn't under your name
                            //someone else using the same code
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                            sweetAlertDialog.setTitleText(context.getString(R.string.sorry))
                            sweetAlertDialog.setContentText(context.getString(R.string.alreadyRegistered))
                            sweetAlertDialog.setConfirmText(context.getString(R.string.ok))
                            sweetAlertDialog.show()

                        } else {

                            //means this code is under your name before
                            handleSubscription(subscriptionInformation, sweetAlertDialog)
                        }
                    }
                } else { //deleted

                    sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                    sweetAlertDialog.setTitleText(context.getString(R.string.sorry))
                    sweetAlertDialog.setContentText(context.getString(R.string.codeNolonger))
                    sweetAlertDialog.setConfirmText(context.getString(R.string.ok))
                    sweetAlertDialog.show()

                    // The error dialog is shown before this cleanup write, and the write is not
                    // awaited.
                    val userRef = FirebaseDatabase.getInstance().reference.child("subscriptions").child("users").child(uid).child("codes").child(codeKey)
                    userRef.removeValue()
                }
            }
        })
    }

    /**
     * Deactivation writes an empty string to the remote activeCode; the local store and the row
     * change only if that write succeeds.
     */
    private fun setToNoneActiveCode(viewHolder: ViewHolder) {

        val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        sweetAlertDialog.setTitleText(context.getString(R.string.pleaseWait))
        sweetAlertDialog.showContentText(false)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.show()

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val ref = FirebaseDatabase.getInstance().reference.child("subscriptions").child("users").child(uid).child("activeCode")
        ref.setValue("").addOnCompleteListener { task ->
            if (task.isSuccessful) {

                deApplyCode(viewHolder, sweetAlertDialog)
            }
        }
    }

    /**
     * Clears every key that handleSubscription may set, both the common ones and the four Custom
     * item keys, so no access from the old code stays in the local store; with an empty stored
     * code, no row matches the active check in bind.
     */
    private fun deApplyCode(viewHolder: ViewHolder, sDialog: SweetAlertDialog) {

        //clear the stored active code
        val database = VDatabase(context)
        database.set(database.dataKEY, "code", "")
        database.set(database.dataKEY, "subscriptionType", "")
        database.set(database.dataKEY, "sectionId", "")
        database.set(database.dataKEY, "branchId", "")
        database.set(database.dataKEY, "firstChildItemOne", "")
        database.set(database.dataKEY, "firstChildItemTwo", "")
        database.set(database.dataKEY, "firstChildItemThree", "")
        database.set(database.dataKEY, "firstChildItemFour", "")

        //update UI
        viewHolder.itemView.findViewById<ImageView>(R.id.addedIcon).visibility = View.GONE
        // Restyles this row in place to the disabled look without waiting for a rebind.
        viewHolder.itemView.findViewById<ImageView>(R.id.addIcon).visibility = View.VISIBLE
        viewHolder.itemView.findViewById<TextView>(R.id.codeStateText).text = context.getString(R.string.disabled)
        viewHolder.itemView.findViewById<TextView>(R.id.codeStateText).setTextColor(ContextCompat.getColor(context, R.color.textColor))
        sDialog.dismissWithAnimation()
    }

    /**
     * Stores access fields locally by subscription type, then records the activation remotely.
     * AllItems stores code, type, section and branch, and Custom adds the four first-child items.
     * Any other type stores nothing locally but still performs the remote writes and shows
     * success.
     */
    internal fun handleSubscription(info: SubscriptionInformation, sDialog: SweetAlertDialog) {

        val database = VDatabase(context)
        if (info.subscriptionType == "AllItems") {

            //means this is sub gives you a full subscription
            database.set(database.dataKEY, "code", info.code)
            database.set(database.dataKEY, "subscriptionType", "AllItems")
            database.set(database.dataKEY, "sectionId", info.sectionId)
            database.set(database.dataKEY, "branchId", info.branchId)

        } else if (info.subscriptionType == "Custom") {

            //means this is sub case one, e.g. this code suppose to give access to few items only
            database.set(database.dataKEY, "code", info.code)
            database.set(database.dataKEY, "subscriptionType", "Custom")
            database.set(database.dataKEY, "sectionId", info.sectionId)
            database.set(database.dataKEY, "branchId", info.branchId)
            database.set(database.dataKEY, "firstChildItemOne", info.firstChildItemOne)
            database.set(database.dataKEY, "firstChildItemTwo", info.firstChildItemTwo)
            database.set(database.dataKEY, "firstChildItemThree", info.firstChildItemThree)
            database.set(database.dataKEY, "firstChildItemFour", info.firstChildItemFour)

        }

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val currentCode = FirebaseDatabase.getInstance().reference.child("subscriptions").child("users").child(uid).child("activeCode")
        val codesList = FirebaseDatabase.getInstance().reference.child("subscriptions").child("users").child(uid).child("codes").child(info.code)
        val codeInfo = FirebaseDatabase.getInstance().reference.child("subscriptions").child("AllCodes").child(info.code).child("linkedToUser")

        // The three writes are started without waiting for completion, so the success dialog
        // appears as soon as they are queued.
        currentCode.setValue(info.code)
        // The value under codes/<code> is System.currentTimeMillis(), the activation time in
        // milliseconds since the epoch.
        codesList.setValue(System.currentTimeMillis())
        // Writing the uid here is what later makes setToActiveCode reject this code for any other
        // user.
        codeInfo.setValue(uid)

        sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
        sDialog.setTitleText(context.getString(R.string.subscriptionActivatedSuccessfully))
        sDialog.showContentText(false)
        sDialog.setConfirmText(context.getString(R.string.ok))
        // OK only closes the dialog; nothing else runs after a successful activation.
        sDialog.setConfirmClickListener{
            it.dismissWithAnimation()
        }
        sDialog.show()
    }

    /**
     * Removes this code from the user's own codes list only; the shared AllCodes entry is left
     * untouched.
     */
    private fun deleteCode() {

        val sweetAlertDialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
        sweetAlertDialog.setTitleText(context.getString(R.string.areYouSure))
        sweetAlertDialog.setContentText(context.getString(R.string.codeWillBeDeleted))
        sweetAlertDialog.setCancelText(context.getString(R.string.cancel))
        sweetAlertDialog.setConfirmText(context.getString(R.string.yes))
        // Back presses and outside taps cannot close this dialog; only its two buttons can.
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.showCancelButton(true)
        sweetAlertDialog.setCancelClickListener { it.cancel() }
        sweetAlertDialog.setConfirmClickListener{

            val uid = FirebaseAuth.getInstance().currentUser!!.uid
            val delRef = FirebaseDatabase.getInstance().reference.child("subscriptions").child("users").child(uid).child("codes").child(codeKey)
            // The dialog is dismissed just below without waiting for this removal, and the success
            // branch dismisses it again.
            delRef.removeValue().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    sweetAlertDialog.dismissWithAnimation()
                }
            }
            it.dismissWithAnimation()
        }
        sweetAlertDialog.show()
    }

    /**
     * Shows the app name as a placeholder, then replaces it with the section name and adds the
     * branch name on a second line, both read from sections. If the code no longer exists in
     * AllCodes, it is removed from the user's codes list instead.
     */
    private fun loadCodeInfo(viewHolder: ViewHolder) {

        viewHolder.itemView.findViewById<TextView>(R.id.codeInfoText).text = context.getString(R.string.app_name)

        //check if code exists
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val ref = FirebaseDatabase.getInstance().reference.child("subscriptions").child("AllCodes").child(codeKey)
        ref.keepSynced(true)
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(p0: DatabaseError) {
            }

            override fun onDataChange(p0: DataSnapshot) {
                if (p0.exists()) {
                    val subInfo = p0.getValue(SubscriptionInformation::class.java)!!
                    // Both name paths are built from the code's own sectionId and branchId, and
                    // the two reads are issued together as independent single-value reads.
                    val sectionRef = FirebaseDatabase.getInstance().reference.child("sections").child(subInfo.sectionId).child("info").child("name")
                    val branchRef = FirebaseDatabase.getInstance().reference.child("sections").child(subInfo.sectionId).child("branches").child(subInfo.branchId).child("info").child("name")
                    sectionRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onCancelled(p0: DatabaseError) {
                        }

                        override fun onDataChange(p0: DataSnapshot) {
                            // setText replaces the placeholder. For example, section "A" and
                            // branch "B" end up as "A" with a second line " B", since the branch
                            // text is appended after a newline and a space.
                            viewHolder.itemView.findViewById<TextView>(R.id.codeInfoText).text = "${p0.value}"
                        }
                    })

                    branchRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onCancelled(p0: DatabaseError) {
                        }

                        override fun onDataChange(p0: DataSnapshot) {
                            // The string template prints "null" when the name node is missing,
                            // because p0.value is then null.
                            viewHolder.itemView.findViewById<TextView>(R.id.codeInfoText).append("\n ${p0.value}")
                        }
                    })

                } else {
                    // This is the same cleanup as in setToActiveCode: a code missing from AllCodes
                    // is dropped from the user's list, and the write is not awaited.
                    val userRef = FirebaseDatabase.getInstance().reference.child("subscriptions").child("users").child(uid).child("codes").child(codeKey)
                    userRef.removeValue()
                }
            }
        })
    }
}
