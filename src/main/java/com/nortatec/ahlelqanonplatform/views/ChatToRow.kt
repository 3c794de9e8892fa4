/*
 * Binds one chat message into the chat_to_row layout: its text, time, the sender photo, an
 * optional reply preview and a seen mark. For messages of type "replayText", bind shows the reply
 * layout and getReplayInfo reads the replied-to message once from the database. That read fills
 * the quoted text and passes the original sender and recipient to getReplyDirection, which picks
 * the "who replied to whom" label. The seen mark and the reply labels both compare message ids
 * with the current FirebaseAuth uid.
 */
package com.nortatec.ahlelqanonplatform.views

import android.content.Context
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.ChatMessage
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import kotlinx.android.synthetic.main.chat_to_row.view.*

class ChatToRow(val chatMessage: ChatMessage,private val context: Context, private val PhotoUrl : String) : Item<ViewHolder>(){

    override fun bind(viewHolder: ViewHolder, position: Int) {

        // A long press copies the message text to the clipboard. Returning false leaves the event
        // unconsumed, so other long-click handling still runs.
        viewHolder.itemView.messageText.setOnLongClickListener {
            LocalAssets.setClipboard(context, chatMessage.text)
            false
        }

        viewHolder.itemView.messageText.text = chatMessage.text

        viewHolder.itemView.timeDate.text = LocalAssets.getMessageDateTime(chatMessage.timestamp)

        LocalAssets.loadPicImg(PhotoUrl,viewHolder.itemView.PicImg)

        // Both branches set the visibility, so a view that was bound to an earlier reply message
        // does not keep showing its reply layout.
        if(chatMessage.type == "replayText"){
            viewHolder.itemView.replyLayout.visibility = View.VISIBLE
            getReplayInfo(viewHolder)

        }else{
            viewHolder.itemView.replyLayout.visibility = View.GONE

        }

        //show the seen mark only on the current user's read messages
        val uid = FirebaseAuth.getInstance().uid
        // The mark needs both conditions. If no one is signed in, uid is null, fromId cannot match
        // it, and the mark stays hidden.
        if(chatMessage.read && chatMessage.fromId == uid) {
            viewHolder.itemView.seenImg.visibility = View.VISIBLE

        }else{
            viewHolder.itemView.seenImg.visibility = View.GONE

        }
    }

    private fun getReplayInfo(viewHolder: ViewHolder){
        val uid = FirebaseAuth.getInstance().uid

        // Picks the chatLog path from the ids. Example: if user A views a message with fromId A
        // and toId B, the path is messages/B/chatLog/A/<replayedToId>. If user B views it, toId
        // equals uid and the path becomes messages/A/chatLog/B/<replayedToId>.
        val replayRef = if (this.chatMessage.toId != uid){
            FirebaseDatabase.getInstance().getReference("info").child("messages").child(this.chatMessage.toId).child("chatLog").child(this.chatMessage.fromId).child(this.chatMessage.replayedToId)
        }else
            FirebaseDatabase.getInstance().getReference("info").child("messages").child(this.chatMessage.fromId).child("chatLog").child(this.chatMessage.toId).child(this.chatMessage.replayedToId)


        // This is a single read and not a live listener. On cancellation nothing changes, so the
        // reply layout stays as bind left it.
        replayRef.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onDataChange(p0: DataSnapshot) {
                if (p0.exists()){
                    val replayInfo = p0.getValue(ChatMessage::class.java)

                    viewHolder.itemView.repliedText.text = replayInfo!!.text
                    getReplyDirection(viewHolder , replayInfo.toId, replayInfo.fromId)
                }else
                {
                    viewHolder.itemView.replyLayout.visibility = View.GONE

                }
            }

            override fun onCancelled(p0: DatabaseError) {

            }
        })
    }



     // Compares this message's sender with the original message's sender and recipient. Example:
     // if uid U replies to U's own message, fromId equals originalMessageFromId and uid, so the
     // label is You_replied_to_yourself. If fromId matches neither id, repliedByText keeps its
     // previous text.
     fun getReplyDirection(viewHolder: ViewHolder,originalMessageToId: String, originalMessageFromId: String){
        val uid = FirebaseAuth.getInstance().uid

        if(this.chatMessage.fromId == originalMessageFromId) {
            if (this.chatMessage.fromId == uid)
                viewHolder.itemView.repliedByText.text = context.applicationContext.getString(R.string.You_replied_to_yourself)
            else
                viewHolder.itemView.repliedByText.text = context.applicationContext.getString(R.string.The_counterparty_has_replied_to_his_message)

        }
        else if(this.chatMessage.fromId == originalMessageToId){
            if (this.chatMessage.fromId != uid) {
                viewHolder.itemView.repliedByText.text = context.getString(R.string.The_counterparty_has_Replied)
            }
            else if (this.chatMessage.fromId == uid) {
                viewHolder.itemView.repliedByText.text = context.getString(R.string.Replied_to_counterparty)
            }

        }


    }


    override fun getLayout(): Int {
        return R.layout.chat_to_row
    }


}
