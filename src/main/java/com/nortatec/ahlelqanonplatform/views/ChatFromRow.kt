/*
 * Shows one chat message from a participant: its text, formatted time and avatar, and a reply
 * panel for messages of type "replayText". A long press on the text copies it to the clipboard.
 * The reply panel is filled after a delay: getReplayInfo reads the replied-to message once from
 * the database, then getReplyDirection picks a caption by comparing that message's sender and
 * recipient with this message's sender and the signed-in user.
 */
package com.nortatec.ahlelqanonplatform.views

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.ChatMessage
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class ChatFromRow(val chatMessage: ChatMessage, private val context: Context, private val PhotoUrl: String) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {

        viewHolder.itemView.findViewById<TextView>(R.id.messageText).setOnLongClickListener {
            LocalAssets.setClipboard(context, chatMessage.text)
            // Returning false leaves the long click unconsumed, so other long-click handling on
            // the view can still run.
            return@setOnLongClickListener false
        }

        viewHolder.itemView.findViewById<TextView>(R.id.messageText).text = chatMessage.text
        viewHolder.itemView.findViewById<TextView>(R.id.timeDate).text = LocalAssets.getMessageDateTime(chatMessage.timestamp)
        val messageFrom = viewHolder.itemView.findViewById<CircleImageView>(R.id.PicImg)
        LocalAssets.loadPicImg(PhotoUrl, messageFrom)
        // Visibility is set on both branches so a reused view does not keep the panel state of an
        // earlier row.
        if (chatMessage.type == "replayText") {
            viewHolder.itemView.findViewById<LinearLayout>(R.id.replyLayout).visibility = View.VISIBLE
            getReplayInfo(viewHolder)
        } else {
            viewHolder.itemView.findViewById<LinearLayout>(R.id.replyLayout).visibility = View.GONE
        }
    }

    private fun getReplayInfo(viewHolder: ViewHolder) {
        val uId = FirebaseAuth.getInstance().uid
        // Both branches read under the other participant's node, keyed by the signed-in user.
        // Example: user A gets a message from B, so toId equals A and the path is
        // messages/B/chatLog/A. When A sends to B, toId is B, which differs from A, so the path is
        // again messages/B/chatLog/A.
        val replayRef: DatabaseReference = if (chatMessage.toId != uId) {
            FirebaseDatabase.getInstance().getReference("info").child("messages").child(chatMessage.toId).child("chatLog").child(chatMessage.fromId).child(chatMessage.replayedToId)
        } else {
            FirebaseDatabase.getInstance().getReference("info").child("messages").child(chatMessage.fromId).child("chatLog").child(chatMessage.toId).child(chatMessage.replayedToId)
        }
        replayRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    val replayedMessage = snapshot.getValue(ChatMessage::class.java)!!
                    viewHolder.itemView.findViewById<TextView>(R.id.repliedText).text = replayedMessage.text
                    getReplyDirection(viewHolder, replayedMessage.toId, replayedMessage.fromId)
                }else{
                    // If the replied-to message no longer exists, the reply panel is hidden.
                    viewHolder.itemView.findViewById<LinearLayout>(R.id.replyLayout).visibility = View.GONE
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * If this message's sender matches neither id, the caption is left unchanged. Example: A is
     * signed in and replies to A's own message, so fromId equals replyFromId and uId, and the
     * caption says A replied to themself.
     */
    fun getReplyDirection(viewHolder: ViewHolder, replyToId: String, replyFromId: String) {
        val uId = FirebaseAuth.getInstance().uid
        if (chatMessage.fromId == replyFromId) {

            if (chatMessage.fromId == uId) {
                viewHolder.itemView.findViewById<TextView>(R.id.repliedByText).text = context.applicationContext.getString(R.string.You_replied_to_yourself)
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.repliedByText).text = context.applicationContext.getString(R.string.The_counterparty_has_replied_to_his_message)

            }
        } else if (chatMessage.fromId == replyToId) {
            if (chatMessage.fromId != uId) {
                viewHolder.itemView.findViewById<TextView>(R.id.repliedByText).text = context.getString(R.string.The_counterparty_has_Replied)
            } else if (chatMessage.fromId == uId) {
                viewHolder.itemView.findViewById<TextView>(R.id.repliedByText).text = context.getString(R.string.Replied_to_counterparty)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.chat_from_row
    }
}
