/*
 * Shows the platform's about text and contact buttons, filled from one live database node.
 * onCreateView inflates the layout, blanks the text and calls loadData. loadData shows a blocking
 * progress dialog, attaches a value listener to /info/platformInfo and stores the reference and
 * listener in fields. Each data change maps the snapshot to PlatformInformation, fills the text,
 * rebinds the buttons and dismisses the dialog. onDestroyView detaches the listener, and it relies
 * on loadData having set both fields first.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.button.MaterialButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.Values
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.PlatformInformation

class AboutPlatformFragment : Fragment() {
    /**
     * Set in loadData and read in onDestroyView; both are lateinit, so they must be assigned
     * before the view is destroyed.
     */
    private lateinit var databaseReference: DatabaseReference
    private lateinit var valueEventListener: ValueEventListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about_platform, container, false)

        // Open the app author's website
        view.findViewById<ImageView>(R.id.authorWeb).setOnClickListener {
            LocalAssets.openUrl(requireContext(), getString(R.string.nortatec_com))
        }

        // Starts empty so no layout placeholder shows before the first snapshot arrives.
        view.findViewById<TextView>(R.id.aboutText).text = ""

        loadData(view)
        return view
    }

    // Stops the listener with the view it fills.
    override fun onDestroyView() {
        super.onDestroyView()
        databaseReference.removeEventListener(valueEventListener)
    }

    private fun loadData(view: View) {
        // Not cancellable, so it blocks the screen until one of the two listener callbacks
        // dismisses it.
        val mProgress = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        mProgress.progressHelper.barColor = Color.parseColor("#A5DC86")
        mProgress.setTitleText(getString(R.string.loading))
        mProgress.setCancelable(false)
        mProgress.show()
        // Define a reference to the platform info node in the database.
        databaseReference = FirebaseDatabase.getInstance().getReference("/${Values.info}/${Values.platformInfo}")
        // Keeps a local copy of this node in sync, so later reads can be served from the cache.
        databaseReference.keepSynced(true)

        // Use a ValueEventListener to listen for changes in the data while the view lasts.
        valueEventListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // If the node is absent or maps to null, the text stays empty and the buttons get
                // no click handlers.
                if (dataSnapshot.exists()) {
                    val model = dataSnapshot.getValue(PlatformInformation::class.java)
                    if (model != null) {
                        // The captured view is only touched while the listener is attached,
                        // because onDestroyView removes it.
                        view.findViewById<TextView>(R.id.aboutText).text = model.aboutText

                        // Handlers are set again on every change, so each click uses the newest
                        // model values.
                        view.findViewById<MaterialButton>(R.id.facebookButton).setOnClickListener {
                            LocalAssets.openUrl(requireContext(), model.facebookLink)
                        }

                        view.findViewById<MaterialButton>(R.id.whatsappButton).setOnClickListener {
                            LocalAssets.openUrl(requireContext(), model.whatsappNumber)
                        }

                        view.findViewById<MaterialButton>(R.id.telegramButton).setOnClickListener {
                            LocalAssets.openUrl(requireContext(), model.telegramLink)
                        }

                        view.findViewById<MaterialButton>(R.id.phoneButton).setOnClickListener {
                            // Prepends "+2" to the stored number, so "0123" becomes "+20123".
                            LocalAssets.openPhone(requireContext(), "+2"+model.phoneNumber)
                        }
                    }
                }
                // Runs on every data change, whether or not the node existed.
                mProgress.dismissWithAnimation()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled read only closes the dialog and leaves the screen with its empty
                // text.
                mProgress.dismissWithAnimation()
            }
        })
    }
}
