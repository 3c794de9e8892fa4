/*
 * Shows one saved media item with a delete icon. bind starts an asynchronous read of the media
 * node. Its path is
 * sections/<sectionId>/branches/<branchId>/FirstChild/<FirstChildId>/SecondChild/<SecondChildId>/Content/<MediaId>,
 * built from the ids stored in SavedMediaInformation, and the read fills in the name. The delete
 * icon removes users/<uid>/savedMediaItems/<MediaId>, which is only the user's saved entry and not
 * the media content. It shows a toast when the removal succeeds.
 */
package com.nortatec.ahlelqanonplatform.views

import android.content.Context
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.models.MediaInformation
import com.nortatec.ahlelqanonplatform.models.SavedMediaInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import kotlinx.android.synthetic.main.saved_media_row.view.*

class SavedMediaRow(val info: SavedMediaInformation, val context: Context) : Item<ViewHolder>(){

    override fun bind(viewHolder: ViewHolder, position: Int) {
            loadMediaInfo(viewHolder)

        // The click listener is set again on every bind, so a reused view deletes the item it
        // currently shows.
        viewHolder.itemView.deleteIcon.setOnClickListener {
            deleteFromSaved()
        }
    }

    private fun loadMediaInfo(viewHolder: ViewHolder) {

        val mediaRef = FirebaseDatabase.getInstance().reference
                    .child("sections")
                    .child(info.sectionId)
                    .child("branches")
                    .child(info.branchId)
                    .child("FirstChild")
                    .child(info.FirstChildId)
                    .child("SecondChild")
                    .child(info.SecondChildId)
                    .child("Content")
                    .child(info.MediaId)

            // keepSynced(true) keeps this path cached on the device and in sync, so the read below
            // can be served locally. The setting stays on for the path after the row is gone.
            mediaRef.keepSynced(true)

            // This is a single read. If the node is missing, or the read is cancelled, the name
            // view keeps its earlier text.
            mediaRef.addListenerForSingleValueEvent(object : ValueEventListener {

                override fun onDataChange(p0: DataSnapshot) {
                    if(p0.exists()) {
                        val media = p0.getValue(MediaInformation::class.java)
                        viewHolder.itemView.name.text = media!!.name
                    }
                }

                override fun onCancelled(p0: DatabaseError) {
                }
            })

    }
    private fun deleteFromSaved() {
        // The !! throws if no user is signed in when the icon is tapped.
        val mCurrentUser = FirebaseAuth.getInstance().currentUser!!
        val userId = mCurrentUser.uid

        val saveRef = FirebaseDatabase.getInstance().reference
        val query = saveRef
                .child("users")
                .child(userId)
                .child("savedMediaItems")
                .child(info.MediaId)

        // Only a successful removal gives feedback. A failed removal shows nothing.
        query.removeValue().addOnCompleteListener {
            if(it.isSuccessful){
                Toast.makeText(context, context.getString(R.string.RemovedSuccessfully), Toast.LENGTH_SHORT).show()
             }
         }
    }
    override fun getLayout(): Int {
        return R.layout.saved_media_row
    }


}
