package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.models.SubscriptionInformation

/**
 * One code's details: the code (the "code" argument), whether it is the active one, its type and
 * the section and branch it opens, read from subscriptions/AllCodes/<code>.
 */
class ViewCodeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_view_code, container, false)
        val code = arguments?.getString("code") ?: ""
        val infoText = view.findViewById<TextView>(R.id.codeInfoText)

        view.findViewById<TextView>(R.id.codeText).text = code
        val database = VDatabase(requireContext())
        val active = code.isNotEmpty() && database.get(database.dataKEY, "code", "") == code
        val stateText = view.findViewById<TextView>(R.id.codeStateText)
        stateText.text = getString(if (active) R.string.active else R.string.disabled)
        stateText.setTextColor(ContextCompat.getColor(requireContext(), if (active) R.color.primary else R.color.textColor))

        if (code.isEmpty()) {
            infoText.text = getString(R.string.codeNotFound)
            return view
        }
        val root = FirebaseDatabase.getInstance().reference
        root.child("subscriptions").child("AllCodes").child(code)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!isAdded) return
                    val info = if (snapshot.exists()) snapshot.getValue(SubscriptionInformation::class.java) else null
                    if (info == null) {
                        infoText.text = getString(R.string.codeNotFound)
                        return
                    }
                    infoText.text = info.subscriptionType
                    val sectionRef = root.child("sections").child(info.sectionId)
                    // The section's name, then the branch's, each on its own line.
                    sectionRef.child("info").child("name").addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(section: DataSnapshot) {
                            if (section.exists()) infoText.append("\n${section.value}")
                            sectionRef.child("branches").child(info.branchId).child("info").child("name")
                                .addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onDataChange(branch: DataSnapshot) {
                                        if (branch.exists()) infoText.append("\n${branch.value}")
                                    }

                                    override fun onCancelled(error: DatabaseError) {
                                    }
                                })
                        }

                        override fun onCancelled(error: DatabaseError) {
                        }
                    })
                }

                override fun onCancelled(error: DatabaseError) {
                }
            })

        return view
    }
}
