package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.models.SubscriptionInformation

/**
 * One code (the "code" argument) and the section and branch it opens, read from
 * subscriptions/AllCodes/<code>.
 */
class ViewCodeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_view_code, container, false)
        val code = requireArguments().getString("code") ?: ""
        val infoText = view.findViewById<TextView>(R.id.codeInfoText)
        view.findViewById<TextView>(R.id.codeText).text = code

        val sections = FirebaseDatabase.getInstance().reference.child("sections")
        FirebaseDatabase.getInstance().reference.child("subscriptions").child("AllCodes").child(code)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!snapshot.exists()) {
                        infoText.setText(R.string.codeNotFound)
                        return
                    }
                    val info = snapshot.getValue(SubscriptionInformation::class.java)!!
                    val section = sections.child(info.sectionId)
                    section.child("info").child("name").addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onDataChange(name: DataSnapshot) {
                            infoText.text = "${name.value}"
                            section.child("branches").child(info.branchId).child("info").child("name")
                                .addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onDataChange(branch: DataSnapshot) {
                                        infoText.append("\n${branch.value}")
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
