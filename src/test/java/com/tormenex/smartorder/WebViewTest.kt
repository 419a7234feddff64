/*
 * Checks the WebView behaviour MainActivity sets up, through the clients of the first WebView in
 * the container. It covers how URLs are routed to other apps, popup windows and the back key, and
 * file input from documents or the camera. started() takes the next activity the app launched.
 * install() registers an activity and intent filter in the package manager so intent resolution
 * can find it.
 */
package com.tormenex.smartorder

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own started
     * MainActivity and first WebView.
     */
    private val main = Host.start()
    private val first = Host.webViews(main)[0]
    private val client = shadowOf(first).webViewClient
    private val chrome = shadowOf(first).webChromeClient

    /**
     * A main-frame GET request, so tests can call the request overload of shouldOverrideUrlLoading
     * alongside the String overload.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Returns and removes the next started activity's intent, or null when none was started.
     */
    private fun started() = shadowOf(main).nextStartedActivity

    private fun install(pkg: String, action: String, category: String) {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(main.packageManager).addActivityIfNotPresent(component)
        shadowOf(main.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(category) })
    }

    @Test
    fun telDialsMailtoAndSmsSendOtherUrlsStay() {
        // true means the app handled the URL itself and started an activity. false for an INIT_URL
        // page means the WebView loads it and nothing starts.
        assertTrue(client.shouldOverrideUrlLoading(first, "tel:0212345678"))
        assertEquals(Intent.ACTION_DIAL, started().action)
        assertTrue(client.shouldOverrideUrlLoading(first, request("mailto:order@example.com")))
        assertEquals(Intent.ACTION_SENDTO, started().action)
        assertTrue(client.shouldOverrideUrlLoading(first, request("sms:01012345678")))
        assertEquals("sms:01012345678", started().dataString)
        assertFalse(client.shouldOverrideUrlLoading(first, request("${Host.INIT_URL}/orders/register")))
        assertNull(started())
    }

    @Test
    fun intentUrlOpensAnInstalledAppElseItsMarketPage() {
        // With no app installed for the package, both overloads fall back to the market details
        // page for com.example.shop.
        val shop = "intent://item/1#Intent;scheme=shop;package=com.example.shop;end"
        assertTrue(client.shouldOverrideUrlLoading(first, shop))
        assertEquals("market://details?id=com.example.shop", started().dataString)
        assertTrue(client.shouldOverrideUrlLoading(first, request(shop)))
        assertEquals("market://details?id=com.example.shop", started().dataString)

        install("jp.naver.line.android", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER)
        // Once an app with a launcher activity is installed, an intent URL without a package opens
        // as its own scheme URL. The scheme and the path msg/text/hi are rejoined into the data
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(first, request("intent://msg/text/hi#Intent;scheme=line;end")))
        assertEquals("line://msg/text/hi", started().dataString)

        install("com.example.shop", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER)
        val named = "intent://item/1#Intent;scheme=shop;package=com.example.shop;component=com.example.shop/.Main;end"
        // Even with the app installed and a component named in the URL, the started intent carries
        // no component, from either overload.
        assertTrue(client.shouldOverrideUrlLoading(first, named))
        assertNull(started().component)
        assertTrue(client.shouldOverrideUrlLoading(first, request(named)))
        assertNull(started().component)
    }

    @Test
    fun windowOpenStacksAWebViewAndCloseRemovesItButNeverTheFirst() {
        val transport = first.WebViewTransport()
        // The transport arrives inside the message. The new WebView is expected both in the
        // container and in the transport.
        chrome.onCreateWindow(first, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        val popup = Host.webViews(main)[1]
        assertSame(popup, transport.webView)

        // Back with a popup open evaluates window.close in the popup rather than removing it.
        // Removal happens only when onCloseWindow is called.
        main.onBackPressed()
        assertEquals("javascript:window.close();", shadowOf(popup).lastEvaluatedJavascript)
        shadowOf(popup).webChromeClient.onCloseWindow(popup) // what the page's window.close does
        assertEquals(listOf(first), Host.webViews(main))
        // Closing the first WebView is ignored, so the container keeps exactly one.
        chrome.onCloseWindow(first)
        assertEquals(listOf(first), Host.webViews(main))
    }

    @Test
    fun backGoesBackInTheWebViewElseLeaves() {
        // With history, back calls goBack once and keeps the activity. Without history, back
        // finishes the activity.
        shadowOf(first).setCanGoBack(true)
        main.onBackPressed()
        assertEquals(1, shadowOf(first).goBackInvocations)
        assertFalse(main.isFinishing)
        shadowOf(first).setCanGoBack(false)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /**
     * Holds what the app hands to the chooser callback. It is null after a cancelled pick.
     */
    private var chosen: Array<Uri>? = null

    private fun showFileChooser(capture: Boolean): Intent {
        chrome.onShowFileChooser(first, { chosen = it }, object : WebChromeClient.FileChooserParams() {
            override fun isCaptureEnabled() = capture
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    @Test
    fun fileInputHandsTheChosenUriBackAndCancelHandsNull() {
        val chooser = showFileChooser(capture = false)
        assertEquals(main.getString(R.string.chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val open = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.action)
        assertEquals("*/*", open.type)
        val document = Uri.parse("content://com.example.documents/1")
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(document))
        assertArrayEquals(arrayOf(document), chosen)

        // A cancelled pick hands null to the callback, overwriting the URI from the earlier pick.
        shadowOf(main).receiveResult(showFileChooser(capture = false), Activity.RESULT_CANCELED, null)
        assertNull(chosen)
    }

    @Test
    fun captureTakesAPhotoIntoPicturesThroughTheFileProvider() {
        // Registers an activity for the image-capture action so the capture intent has something
        // to resolve to.
        install("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT)
        val capture = showFileChooser(capture = true)
        val photo = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.tormenex.smartorder.fileprovider", photo.authority)
        // The photo file already exists in the app's Pictures directory when the camera is
        // started. single() requires exactly one file, named JPEG_ followed by something and
        // ending in .jpg.
        val file = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        assertTrue(file.name.startsWith("JPEG_") && file.name.endsWith(".jpg"))

        // The camera returns no data, so the callback receives the EXTRA_OUTPUT URI that the app
        // created itself.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null)
        assertArrayEquals(arrayOf(photo), chosen)
    }
}
