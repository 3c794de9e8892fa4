package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R

/**
 * Adds a code from subscriptions/AllCodes to the user's codes. It is only listed here: activating
 * it (and linking it to this account) happens on its CodeRow.
 */
class AddNewSubscriptionCodeDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_add_new_subscription_code, container, false)

        view.findViewById<MaterialButton>(R.id.ConfirmButton).setOnClickListener {
            addCode(view.findViewById(R.id.inputCode))
        }

        return view
    }

    private fun addCode(input: TextInputEditText) {
        val code = input.text.toString().trim()
        if (code.isEmpty()) {
            input.error = getString(R.string.enterSubscriptionCode)
            return
        }

        FirebaseDatabase.getInstance().reference.child("subscriptions").child("AllCodes").child(code)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!isAdded) return
                    if (!snapshot.exists()) {
                        input.error = getString(R.string.codeNotFound)
                        return
                    }
                    val uid = FirebaseAuth.getInstance().currentUser!!.uid
                    // Stored as CodeRow.handleSubscription stores it: the code with the time (Long).
                    FirebaseDatabase.getInstance().reference.child("subscriptions").child("users")
                        .child(uid).child("codes").child(code)
                        .setValue(System.currentTimeMillis())
                    Toast.makeText(requireContext(), getString(R.string.subscriptionAdded), Toast.LENGTH_SHORT).show()
                    dismiss()
                }

                override fun onCancelled(error: DatabaseError) {
                }
            })
    }
}
