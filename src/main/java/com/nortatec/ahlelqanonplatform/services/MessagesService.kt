package com.nortatec.ahlelqanonplatform.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.CATEGORY_MESSAGE
import androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.models.ChatMessage
import com.nortatec.ahlelqanonplatform.models.ManagerInformation

/**
 * Started service that watches users/<uid>/messages and posts a notification for unread messages
 * sent by someone else.
 */
class MessagesService : Service() {
    /**
     * The one listener of this service and its location; a new start replaces it, destroy removes it.
     */
    private var messagesRef: DatabaseReference? = null
    private var messagesListener: ChildEventListener? = null

    // A sticky restart hands in a null intent, which is not used here.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        listenForMessages()
        // After being killed the service is recreated and onStartCommand runs again, attaching a
        // fresh listener.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        messagesListener?.let { messagesRef?.removeEventListener(it) }
    }

    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }
    private fun listenForMessages(){
        // Requires a signed-in user. With none, !! throws here.
        val userId = FirebaseAuth.getInstance().currentUser!!.uid
        val userMessagesRef = FirebaseDatabase.getInstance().reference.child("users")
            .child(userId).child("messages")
        // Keeps this path cached locally and in sync even while no listener needs it.
        userMessagesRef.keepSynced(true)
        messagesListener?.let { messagesRef?.removeEventListener(it) }
        messagesRef = userMessagesRef
        messagesListener = userMessagesRef.addChildEventListener(object : ChildEventListener {
            // Fires once for every existing child when attached. Messages still unread therefore
            // notify again on each start.
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                val mMessageInfo = snapshot.getValue(ChatMessage::class.java)!!
                // The child key is used as the manager id to look up.
                performSendNewManagerNotification(mMessageInfo, snapshot.key!!)
            }

            // Any change to a child notifies again while the message is still unread.
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                val mMessageInfo = snapshot.getValue(ChatMessage::class.java)!!
                performSendNewManagerNotification(mMessageInfo, snapshot.key!!)
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {
            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }
    /**
     * Notifies only when managers/<managerKey> exists, the message is unread and it was not sent
     * by the current user.
     */
    private fun performSendNewManagerNotification(messageInfo: ChatMessage, managerKey: String) {
        val userId = FirebaseAuth.getInstance().currentUser!!.uid
        val managerKeyRef = FirebaseDatabase.getInstance().getReference("managers").child(managerKey)
        managerKeyRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val managerInformation = snapshot.getValue(ManagerInformation::class.java)!!
                    if (!messageInfo.read)
                        if (messageInfo.fromId != userId) {
                            // The message id becomes the channel id and the manager name both the
                            // group and the channel name, so each message gets its own channel.
                            newNotification(
                                managerInformation.fullName,
                                messageInfo.text,
                                messageInfo.id,
                                managerInformation.fullName
                            )
                        }
                } else {
                    Log.d("Message From UnKnown", "New Message From Unknown Manager : @ key : $managerKey")
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }
    /**
     * Any exception while building or posting is logged and swallowed, never thrown to the caller.
     */
    fun newNotification(title: String, body: String, channelId: String, groupId:String) {
        try {
            // No content intent is set, so tapping only dismisses the notification through
            // auto-cancel.
            val builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.law)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.getstarted_logo
                    )
                )
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(NotificationCompat.BigTextStyle())
                .setAutoCancel(true)
                .setCategory(CATEGORY_MESSAGE)
                .setVisibility(VISIBILITY_PUBLIC)
                .setGroup(groupId)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSound(
                    Uri.parse(
                        "android.resource://$packageName/" + R.raw.fcm_alert
                    )
                )


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(channelId, groupId, importance).apply {
                    description = ("Firebase Cloud Messaging")
                }
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                channel.apply {
                    setShowBadge(true)
                    canShowBadge()
                    enableLights(true)
                    lightColor = Color.RED
                    enableVibration(true)
                    vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
                }
                notificationManager.createNotificationChannel(channel)
            }
            // The fixed id 1 means each message replaces the previous notification, even across
            // channels.
            NotificationManagerCompat.from(this).notify(
                1,
                builder.build()
            )
        } catch (e: Exception) {
            Log.e("MessagesService", e.message.toString())
        }
    }

}
