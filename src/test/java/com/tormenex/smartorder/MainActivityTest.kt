/*
 * Checks MainActivity under Robolectric, mostly through Host. It covers the layout, notification
 * channel, topic subscription and permission request at startup; the dialog after a refusal;
 * deep-link paths given by extra or by data; tab selection; and the push token handed to the page.
 * FirebaseMessaging's state is shared through getInstance, so tests that change its topics or
 * tokenFailure clear them themselves.
 */
package com.tormenex.smartorder

import android.Manifest
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.tormenex.smartorder.Host.INIT_URL
import com.tormenex.smartorder.Host.loaded
import com.tormenex.smartorder.Host.tabs
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsLayoutCreatesChannelSubscribesAndAsksPermissions() {
        // Clears topics left by earlier starts, so the set compared below holds only what this
        // start subscribed.
        FirebaseMessaging.getInstance().topics.clear()
        // Built without Host.start, so the permission request is still pending and is answered
        // explicitly below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(1, Host.webViews(main).size)
        for (id in tabs) main.findViewById<TextView>(id)!!.let { assertTrue(it.isShown && it.text.isNotBlank()) }
        assertNotNull(main.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("smartorder_notice"))
        assertEquals(setOf("notification"), FirebaseMessaging.getInstance().topics)
        // Only the set of requested permissions is compared, not their order.
        val asked = Host.answerPermissions(main, grant = true)
        assertEquals(
            setOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            ),
            asked.toSet()
        )
    }

    @Test
    fun failedTokenFetchStillAsksPermissionsAndLoads() {
        // The failure stays set for the whole start, and finally clears it so later tests get a
        // token again.
        FirebaseMessaging.getInstance().tokenFailure = IOException("SERVICE_NOT_AVAILABLE") // as without network
        try {
            assertEquals(INIT_URL, loaded(Host.start()))
        } finally {
            FirebaseMessaging.getInstance().tokenFailure = null
        }
    }

    @Test
    fun grantedSelectsHomeAndLoadsInitUrl() {
        val main = Host.start()
        // After a granted start, isSelected must be true for tab_home and false for each of the
        // other three tabs.
        for (id in tabs) assertEquals(id == R.id.tab_home, main.findViewById<TextView>(id)!!.isSelected)
        assertEquals(INIT_URL, loaded(main))
    }

    @Test
    fun refusedShowsDialogWhoseSettingsOpensAppDetailsAndCloses() {
        val main = Host.start(grant = false)
        // With permissions refused, the latest alert dialog carries no_permission_msg. Its
        // positive button opens this package's app-details settings and finishes the activity.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.no_permission_msg), shadowOf(dialog).message)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.tormenex.smartorder", settings.dataString)
        assertTrue(main.isFinishing)
    }

    @Test
    fun deepLinkByExtraOrDataLoadsItsPathOnTheOrigin() {
        // A url extra, or a url query parameter on a VIEW link, is a path appended to INIT_URL.
        // For example, /trade/shipment loads INIT_URL followed by /trade/shipment.
        assertEquals("$INIT_URL/orders/orderList", loaded(Host.start(Intent().putExtra("url", "/orders/orderList"))))
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("smartorder://open?url=/trade/shipment"))
        assertEquals("$INIT_URL/trade/shipment", loaded(Host.start(link)))
    }

    @Test
    fun deepLinkOffTheOriginLoadsInitUrl() {
        // Appending these to INIT_URL would change the host: a leading @ turns the origin into
        // user info, and a leading . extends the host name. Both must fall back to INIT_URL
        // itself.
        assertEquals(INIT_URL, loaded(Host.start(Intent().putExtra("url", "@evil.example/orders"))))
        assertEquals(INIT_URL, loaded(Host.start(Intent().putExtra("url", ".evil.example/orders"))))
    }

    @Test
    fun eachTabSelectsOnlyItselfAndLoadsItsPage() {
        val main = Host.start()
        // The pages pair with the tabs reversed: shipment, order history (orderList), order
        // (register), then home. Home is therefore clicked last, after another tab has taken the
        // selection.
        val pages = listOf("$INIT_URL/trade/shipment", "$INIT_URL/orders/orderList", "$INIT_URL/orders/register", INIT_URL)
        for ((tab, page) in tabs.reversed().zip(pages)) {
            main.findViewById<TextView>(tab)!!.performClick()
            assertEquals(page, loaded(main))
            for (id in tabs) assertEquals(id == tab, main.findViewById<TextView>(id)!!.isSelected)
        }
    }

    @Test
    fun pageCompleteGetsThePushToken() {
        val main = Host.start()
        val web = Host.webViews(main)[0]
        (shadowOf(web).getJavascriptInterface("tormenex") as MainActivity.AndroidBridge).complete()
        Host.idle()
        // The token is made once and kept, so this read matches the one passed to
        // appSetPushTokenUpdate.
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals("appSetPushTokenUpdate('$token');", shadowOf(web).lastEvaluatedJavascript)
    }
}
