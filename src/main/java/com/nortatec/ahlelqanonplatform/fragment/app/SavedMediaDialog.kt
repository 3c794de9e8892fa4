/*
 * Bottom sheet that lists the signed-in user's saved media from users/<uid>/savedMediaItems and
 * opens a tapped item in the media viewer. onCreateView calls fetchSavedData, which shows a
 * shimmer and registers a value listener. Each delivery builds a new adapter of SavedMediaRow
 * items, wires its click handler and swaps it in. The reference and the listener are kept in
 * lateinit fields that onDestroyView uses to detach it, so fetchSavedData must have run before the
 * view is destroyed.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.models.SavedMediaInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.SavedMediaRow
import kotlinx.android.synthetic.main.dialog_saved_media.view.*

class SavedMediaDialog: BottomSheetDialogFragment() {
    // Assigned only in fetchSavedData; reading either field before that throws, so onDestroyView
    // relies on onCreateView having run.
    private lateinit var databaseReference: DatabaseReference
    private lateinit var valueEventListener: ValueEventListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_saved_media, container, false)

        fetchSavedData(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops later deliveries from writing to the views of this destroyed
        // dialog.
        databaseReference.removeEventListener(valueEventListener)
    }

    private fun fetchSavedData(view: View){
        view.shimmer.visibility = View.VISIBLE
        view.recyclerviewSavedMedia.visibility = View.GONE
        view.shimmer.startShimmer()
        // The uid!! on the next line throws when this is null, so the dialog needs a signed-in
        // user.
        val uid = FirebaseAuth.getInstance().currentUser?.uid

        databaseReference = FirebaseDatabase.getInstance().getReference("users").child(uid!!).child("savedMediaItems")

        // keepSynced keeps the saved list's local copy current, so it can show while offline.
        databaseReference.keepSynced(true)

        // Runs on the current data and on every later change while the view lasts, rebuilding the
        // list each time.
        valueEventListener = databaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val adapter = GroupAdapter<ViewHolder>()
                adapter.clear()

                for (i in dataSnapshot.children){
                    val info = i.getValue(SavedMediaInformation::class.java)!!

                    // A row that fails to build is logged and skipped, so one bad item does not
                    // cost the rest of the list.
                    try {
                        adapter.add(SavedMediaRow(info, requireContext()))
                    } catch (e: Exception) {
                        Log.e("SavedMediaDialog", e.message.toString())
                    }

                    if (adapter.itemCount == 0){
                        view.unAvailableText.visibility = View.VISIBLE
                    } else{
                        view.unAvailableText.visibility = View.GONE
                    }
                }

                // Checked again after the loop because the loop body never runs when there are no
                // children. For example, zero saved items leave itemCount at 0 and show the empty
                // text.
                if (adapter.itemCount == 0){
                    view.unAvailableText.visibility = View.VISIBLE
                } else{
                    view.unAvailableText.visibility = View.GONE
                }


                // The five ids copied from the tapped row's info go to viewMediaFragment as its
                // arguments under these key names.
                adapter.setOnItemClickListener { item, _ ->
                    val row = item as SavedMediaRow
                    val selected = Bundle()
                    selected.putString("sectionId", row.info.sectionId)
                    selected.putString("branchId", row.info.branchId)
                    selected.putString("FirstChildId", row.info.FirstChildId)
                    selected.putString("SecondChildId", row.info.SecondChildId)
                    selected.putString("MediaId", row.info.MediaId)
                    (requireActivity() as MainActivity).navController.navigate(R.id.viewMediaFragment, selected)
                }

                view.shimmer.visibility = View.GONE
                view.shimmer.stopShimmer()
                view.recyclerviewSavedMedia.visibility = View.VISIBLE
                // Swapping in the new adapter replaces the previous delivery's list in one step.
                view.recyclerviewSavedMedia.adapter = adapter
            }

            // A failed read shows the empty text instead of a shimmer that never stops.
            override fun onCancelled(databaseError: DatabaseError) {
                view.shimmer.visibility = View.GONE
                view.shimmer.stopShimmer()
                view.unAvailableText.visibility = View.VISIBLE
            }
        })
    }
}
