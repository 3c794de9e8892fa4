package com.nortatec.ahlelqanonplatform.views

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.ChatMessage
import com.nortatec.ahlelqanonplatform.models.ManagerInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import kotlinx.android.synthetic.main.latest_message_row.view.*

class LatestMessageRow(private val message: ChatMessage,val managerKey : String) : Item<ViewHolder>() {

    // The message text shows at once, while the manager's name and photo arrive later from
    // managers/<managerKey>. The tag marks which row the recycled view shows now.
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.bioText.text = message.text
        viewHolder.itemView.tag = this
        viewHolder.itemView.adminUsername.text = ""
        LocalAssets.loadPicImg("", viewHolder.itemView.managerImage)

        getManagerData(viewHolder)
    }

    private fun getManagerData(viewHolder: ViewHolder) {
        val managerRef = FirebaseDatabase.getInstance().reference.child("managers").child(managerKey)

        // This is a single read. A missing manager node leaves the name empty and the default
        // photo, and cancellation does nothing. A view rebound to another row meanwhile is left alone.
        managerRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(p0: DataSnapshot) {
                if(p0.exists() && viewHolder.itemView.tag === this@LatestMessageRow){
                    val user = p0.getValue(ManagerInformation::class.java)
                    viewHolder.itemView.adminUsername.text = user!!.fullName
                    val userImg = user.photoUri
                    LocalAssets.loadPicImg(userImg,viewHolder.itemView.managerImage)

                }
            }

            override fun onCancelled(p0: DatabaseError) {
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.latest_message_row
    }


}
