/*
 * Checks the messaging service. The manifest must route the messaging event to it, and a received
 * message must become a notification on the smartorder_notice channel. Tapping that notification
 * starts MainActivity on the message's url path, or on INIT_URL when the message has none. A later
 * message replaces an earlier one, and new tokens are logged under the FCM tag.
 */
package com.tormenex.smartorder

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.tormenex.smartorder.fcm.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun messageBecomesANotificationWhoseTapOpensItsUrl() {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // single() fails unless exactly one service resolves the MESSAGING_EVENT intent for this
        // package, and that service must be this one.
        assertEquals(MyFirebaseMessagingService::class.java.name, app.packageManager.queryIntentServices(event, 0).single().serviceInfo.name)

        Robolectric.setupService(MyFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage(mapOf("url" to "/orders/orderList"), RemoteMessage.Notification("주문", "접수")))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("smartorder_notice", notification.channelId)
        assertEquals(R.drawable.ic_stat_notification, notification.smallIcon.resId)
        assertEquals(app.getColor(R.color.colorAccent), notification.color)

        // savedIntent is the intent the PendingIntent wraps, so starting it through Host plays out
        // the tap.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("${Host.INIT_URL}/orders/orderList", Host.loaded(Host.start(tap)))
    }

    @Test
    fun aLaterMessageWithoutUrlReplacesTheEarlierAndItsTapOpensInitUrl() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("url" to "/trade/shipment"), RemoteMessage.Notification("출고", "완료")))
        // single() passes only if the second notification replaced the first, which is what
        // happens when both are posted under the same id.
        service.onMessageReceived(RemoteMessage(emptyMap(), RemoteMessage.Notification("공지", "점검"))) // as the console sends it
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("점검", shadowOf(notification).contentText)
        assertEquals(Host.INIT_URL, Host.loaded(Host.start(shadowOf(notification.contentIntent).savedIntent)))
    }

    @Test
    fun newTokenIsLogged() {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("new-token")
        // ShadowLog collects Log calls. The check only needs some FCM-tagged message to contain
        // the token.
        assertTrue(ShadowLog.getLogsForTag("FCM").any { "new-token" in it.msg })
    }
}
