package com.nortatec.ahlelqanonplatform.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.CATEGORY_MESSAGE
import androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    override fun onNewToken(token: String) {
    }
    /**
     * Only messages with a notification payload post anything. Data-only messages end here with
     * nothing shown.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val notification = remoteMessage.notification
        if (remoteMessage.notification != null) {
            // toString() turns a missing title, body or channel id into the text "null". A missing
            // channel id therefore posts to a channel named "null".
            newNotification(
                notification!!.title.toString(),
                notification.body.toString(),
                notification.channelId.toString()
            )
        }
    }


    private fun newNotification(title: String, body: String,channelId: String) {
        val notificationIntent = Intent(this, MainActivity::class.java).apply {
            // Tapping the notification clears any existing task and starts MainActivity fresh.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 with no flags means every notification shares one PendingIntent.
        val contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)
        val builder = NotificationCompat.Builder(this,channelId )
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
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setCategory(CATEGORY_MESSAGE)
            .setVisibility(VISIBILITY_PUBLIC)
            .setGroup("com.nortatec.ahlelqanonplatform")
            .setNumber(0)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setSound(Uri.parse("android.resource://$packageName/" + R.raw.fcm_alert))


            // Channels exist only from API 26. Below that, the builder's priority and sound apply
            // directly. Creating a channel that already exists only updates its name and
            // description, so light and vibration settings stick from the first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(channelId, ("FCM"), importance).apply {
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
            // The fixed id 1 means each new notification replaces the previous one.
            NotificationManagerCompat.from(this).notify(
                1,
                builder.build()
            )
        }


}
