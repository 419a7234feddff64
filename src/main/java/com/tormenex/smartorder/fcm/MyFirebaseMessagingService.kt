/*
 * Turns each incoming Firebase Cloud Messaging push into a system notification that opens
 * MainActivity. onMessageReceived reads the notification title and body and an optional url data
 * entry, then passes them to sendNotification. sendNotification wraps the url in a pending intent
 * and makes sure the channel exists before it posts.
 */
package com.tormenex.smartorder.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tormenex.smartorder.MainActivity
import com.tormenex.smartorder.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val notificationChannelId: String = "smartorder_notice"
        private const val notificationChannelName = "예시 스마트오더 알림"
        @JvmStatic
        fun createNotificationChannel(notificationManager: NotificationManager) {
            // Notification channels exist only from Android O onward, so older versions skip this
            // step and ignore the channel id given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT))
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FCM", "onNewToken : $token")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val title = message.notification?.title
        val body = message.notification?.body
        // A message without a "url" data entry (one sent from the console) opens the home page.
        val url = message.data["url"]
        Log.d("FCM", "onMessageReceived : $title, $body")
        // A missing title or body becomes an empty string, while a missing url is passed on as
        // null.
        sendNotification(title ?: "", body ?: "", url)
    }

    private fun sendNotification(title: String, body: String, url: String?) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", url)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one pending
        // intent, and each new message replaces its url extra.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder = NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setContentIntent(pendingIntent)
        // Creating a channel that already exists has no effect, so calling this before every post
        // does no harm.
        createNotificationChannel(notificationManager)
        // The fixed id 0 makes each new notification replace the one before it instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
