/*
 * Hosts the order web portal inside a stack of WebViews and links it to native features. Start-up
 * runs in a fixed order: onCreate builds the first WebView and reads an optional path from the
 * launch intent. The push token callback then subscribes to a topic and asks for permissions, and
 * only full permission lets load() open a page. Pages that open new windows push more WebViews
 * onto webViewList, and loadUrl, back navigation and the tab handlers act on the last one. Web
 * file inputs share one pending callback, which either the camera launcher or the document picker
 * launcher answers.
 */
package com.tormenex.smartorder

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tormenex.smartorder.api.VersionCheckApi
import com.tormenex.smartorder.common.versioning.DefaultArtifactVersion
import com.tormenex.smartorder.databinding.ActivityMainBinding
import com.tormenex.smartorder.fcm.MyFirebaseMessagingService
import com.tormenex.smartorder.model.VersionModel

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : BaseActivity<ActivityMainBinding>() {
    companion object {
        /**
         * Base for every tab address and for the origin check in isInitUrlOrigin. Tab paths such
         * as /orders/register are appended directly, so it carries no trailing slash.
         */
        private const val initUrl = "https://order-portal.example"
        private const val versionCheckUrl = " https://order-portal.example/upload/smartorder/"
    }
    private val TAG = "MainActivity"
    /**
     * Path taken from the launch intent and appended to initUrl in load(). It stays null when the
     * intent carries none.
     */
    private var pushAppendUrl: String? = null
    /**
     * Set when the token task completes and null if it failed. AndroidBridge inserts it into a
     * script string as written, so a null token reaches the page as the text null.
     */
    private var fcmToken: String? = null
    /**
     * Main-looper handler. JavascriptInterface methods run on a WebView background thread, so
     * bridge work is posted here before it touches the WebView.
     */
    private lateinit var handler: Handler

    // 다이얼로그
    private var updateAlertDialog: AlertDialog? = null

    // webview 관련
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Chooses between camera and document picker in runFileChooser. It comes from the page's file
     * input, and both launchers reset it after answering.
     */
    private var isCapture = false
    /**
     * Absolute path of the temp file from createImageFile. imageCaptureLauncher reads it because
     * the camera result intent does not return the photo itself.
     */
    private var currentPhotoPath: String? = null

    // version
    private val retrofit = Retrofit.Builder()
        .baseUrl(versionCheckUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * Built from the Retrofit instance above, so requests resolve against versionCheckUrl.
     */
    private var versionCheckApi: VersionCheckApi = retrofit.create(VersionCheckApi::class.java)

    /**
     * Any result other than RESULT_OK is treated as a cancel. The page's pending file input is
     * answered with null, and the shared capture state is cleared.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                isCapture = false
                currentPhotoPath = null
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
                return@registerForActivityResult
            }

            // ACTION_OPEN_DOCUMENT without a multiple-selection extra returns at most one URI.
            // When it returns none, results is null and the page sees the same null as a cancel.
            val uri = result.data?.data
            val results = uri?.let { arrayOf(it) }
            // State is cleared before the callback is answered, then the field is nulled so the
            // same callback is never answered twice.
            isCapture = false
            currentPhotoPath = null
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }

    /**
     * The camera writes into the file passed as EXTRA_OUTPUT, so the result intent is not read.
     * The URI is rebuilt from currentPhotoPath instead.
     */
    private val imageCaptureLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                isCapture = false
                currentPhotoPath = null
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
                return@registerForActivityResult
            }
            // Each step in the chain can yield null, for a missing path or a failed File
            // construction. Any null sends null to the page, which handles it like a cancel.
            val results = currentPhotoPath
                ?.let { path ->
                    runCatching { File(path) }.getOrNull()
                }?.let { file ->
                    FileProvider.getUriForFile(this, "com.tormenex.smartorder.fileprovider", file)
                }?.let { arrayOf(it) }

            isCapture = false
            currentPhotoPath = null
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }

    /**
     * Index 0 is the main WebView created in onCreate, and later entries come from onCreateWindow.
     * The last entry is the one that receives loads and back presses.
     */
    private val webViewList: MutableList<WebView> = mutableListOf()



    /**
     * Nothing is loaded here. The first page load waits for the token callback and then for the
     * permission result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding(R.layout.activity_main, this)

        binding.setMain(this)

        // Created before any WebView exists, so a bridge call can always post to it.
        handler = Handler(Looper.getMainLooper())

        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.let {
            MyFirebaseMessagingService.createNotificationChannel(it)
        }

        // The first WebView becomes index 0, which onCloseWindow never removes.
        webViewList.add(createWebView())

        // initStart runs whether or not the token was obtained. A failed token task therefore
        // still leads to permissions and page load, with fcmToken left null.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task: Task<String?> ->
                fcmToken = if (task.isSuccessful) task.result else null
                if (!TextUtils.isEmpty(fcmToken))
                    Log.d("FCM", "Token received")

                initStart()
            }

        // Extras take precedence. If the intent has extras but no "url" key, the data URI's query
        // is not consulted. For example, a link ending in ?url=/orders/orderList with no extras
        // gives pushAppendUrl "/orders/orderList".
        this.intent?.let { intent ->
            val extras = intent.extras
            pushAppendUrl = if (extras != null) {
                if (extras.containsKey("url")) extras.getString("url") else null
            } else intent.data?.getQueryParameter("url")
        }

        // Runs alongside the token and permission flow. Its only effect is a possible update
        // dialog.
        checkVersion()
    }

    private fun checkVersion() {
        versionCheckApi.requestVersion().enqueue(object : Callback<VersionModel> {
            override fun onResponse(call: Call<VersionModel>, response: Response<VersionModel>) {
                // The isFinishing check keeps a late response from building a dialog on an
                // activity that is closing.
                if (!response.isSuccessful || response.body() == null || isFinishing) return

                response.body()?.androidVer?.let { serverAppVersion ->
                    if (TextUtils.isEmpty(serverAppVersion)) return

                    // The dialog appears only when the server version compares after the fixed
                    // "1.1.0". An empty server string returns above without comparing.
                    val appVersion = DefaultArtifactVersion("1.1.0")
                    if (DefaultArtifactVersion(serverAppVersion).compareTo(appVersion) > 0)
                        showUpdateAlert(serverAppVersion)
                }
            }

            // A failed request has no visible effect, so no update prompt appears.
            override fun onFailure(call: Call<VersionModel>, t: Throwable) {
                if (isFinishing) return
            }

        })
    }

    /**
     * An open dialog is dismissed first, so a repeated call leaves only one update prompt. The
     * positive button opens initUrl through ACTION_VIEW, and the negative button only closes the
     * dialog.
     */
    private fun showUpdateAlert(serverAppVersion: String) {
        updateAlertDialog?.let {
            if (it.isShowing) it.dismiss()
        }

        updateAlertDialog = AlertDialog.Builder(this)
            .setMessage(R.string.update_alert)
            .setCancelable(true)
            .setPositiveButton(R.string.update) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(initUrl)))
            }
            .setNegativeButton(R.string.later) { dialog, _ -> }
            .show()
    }

    /**
     * Subscribing to the topic does not wait for a result before the permission request starts.
     */
    private fun initStart() {
        FirebaseMessaging.getInstance().subscribeToTopic("notification")

        checkPermission()
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the settings button. That button
     * opens this app's details screen and then finishes the activity, so the start-up flow runs
     * again on the next launch.
     */
    private fun showPermissionAlert() {
        AlertDialog.Builder(this)
            .setMessage(R.string.no_permission_msg)
            .setCancelable(false)
            .setPositiveButton(R.string.settings) { _, _ ->
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)
                    )
                )
                finish()
            }.show()
    }

    /**
     * All four permissions must be granted before anything loads. A single denial, or an error
     * from the permission library, leads to showPermissionAlert.
     */
    private fun checkPermission() {
        val permissionList = listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        Dexter.withContext(this@MainActivity)
            .withPermissions(permissionList)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // A null report counts as not granted.
                    if (report?.areAllPermissionsGranted() == true)
                        load()
                    else
                        showPermissionAlert()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // The request continues without showing a separate rationale screen.
                    token?.continuePermissionRequest()
                }
            })
            .withErrorListener { showPermissionAlert() }
            .check()
    }

    /**
     * Marks the home tab selected, whichever page is actually loaded below.
     */
    fun load() {
        binding.tabHome.isSelected = true
        binding.tabOrder.isSelected = false
        binding.tabOrderHistory.isSelected = false
        binding.tabShipment.isSelected = false

        // With pushAppendUrl "/orders/orderList", targetUrl is initUrl + "/orders/orderList". The
        // origin check passes, so that page loads. When pushAppendUrl is null or empty, the
        // isEmpty test runs first and initUrl loads instead.
        val targetUrl = "$initUrl$pushAppendUrl"
        if (TextUtils.isEmpty(pushAppendUrl) || !isInitUrlOrigin(targetUrl)) loadUrl(initUrl)
        else loadUrl(targetUrl)
    }

    private fun isInitUrlOrigin(url: String): Boolean {
        val base = Uri.parse(initUrl)
        val target = Uri.parse(url)
        return target.scheme == base.scheme &&
            target.encodedUserInfo == null &&
            target.host == base.host &&
            target.port == base.port
    }

    /**
     * The page calls complete() through the "tormenex" interface. The answer goes back by calling
     * the page's appSetPushTokenUpdate function with the token as a quoted string.
     */
    inner class AndroidBridge(private val webView: WebView) {
        @JavascriptInterface
        fun complete() {
            // evaluateJavascript must run on the UI thread, while this method is called on a
            // WebView binder thread.
            handler.post(sendRegiIdRunnable)
        }

        /**
         * Initialised when the bridge is constructed, so it is ready before the page can call
         * complete().
         */
        private val sendRegiIdRunnable = Runnable {
            webView.evaluateJavascript("appSetPushTokenUpdate('${fcmToken}');", null)
        }
    }

    /**
     * Every WebView, including popups, gets the same settings, bridge and clients and is added to
     * the container on top of earlier ones. Callers, not this method, add it to webViewList.
     */
    fun createWebView(): WebView {
        return WebView(this).apply {
            settings.apply {
                javaScriptEnabled = true
                setJavaScriptCanOpenWindowsAutomatically(true)
                // Together with automatic window opening, this routes window.open from the page to
                // onCreateWindow instead of loading in place.
                setSupportMultipleWindows(true)
            }
            // Each bridge holds its own WebView, so the token goes back to the page that asked for
            // it.
            addJavascriptInterface(AndroidBridge(this), "tormenex")
            webViewClient = object : WebViewClient() {
                // String overload used below API 24, with the same routing as the request
                // overload. Returning true stops the WebView from loading the URL itself, and
                // false lets it load normally.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return when {
                        // ACTION_DIAL only opens the dialer with the number filled in. A launch
                        // failure such as a missing handler is swallowed, and the URL still counts
                        // as handled.
                        url?.startsWith("tel:") == true -> {
                            try {
                                Intent(Intent.ACTION_DIAL, Uri.parse(url)).run {
                                    startActivity(this)
                                }
                            } catch (_: Throwable) {

                            }
                            true
                        }
                        // mailto: and sms: both use ACTION_SENDTO, which lets the system pick a
                        // mail or messaging app from the URI scheme.
                        url?.startsWith("mailto:") == true -> {
                            try {
                                Intent(Intent.ACTION_SENDTO, Uri.parse(url)).run {
                                    startActivity(this)
                                }
                            } catch (_: Throwable) {

                            }
                            true
                        }
                        url?.startsWith("sms:") == true -> {
                            try {
                                Intent(Intent.ACTION_SENDTO, Uri.parse(url)).run {
                                    startActivity(this)
                                }
                            } catch (_: Throwable) {

                            }
                            true
                        }
                        url?.startsWith("intent:") == true -> {
                            try {
                                // Clearing component and selector means the parsed intent resolves
                                // only by its action, data and package, not by a class it names.
                                val intent: Intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                intent.component = null
                                intent.selector = null
                                // An intent URI without data is consumed and nothing is launched.
                                val dataStr: String = intent.getDataString() ?: return true
                                // For these two fixed schemes, a missing app is detected through
                                // its launch intent, and its store page opens through a market:
                                // URI instead.
                                if (dataStr.startsWith("line://")) {
                                    if(packageManager.getLaunchIntentForPackage("jp.naver.line.android") == null) {
                                        startActivity(Intent(Intent.ACTION_VIEW).apply { data =
                                            Uri.parse("market://details?id=jp.naver.line.android"); })
                                    } else {
                                        startActivity(intent)
                                    }
                                } else if (dataStr.startsWith("kakaolink://")) {
                                    if(packageManager.getLaunchIntentForPackage("com.kakao.talk") == null) {
                                        startActivity(Intent(Intent.ACTION_VIEW).apply { data =
                                            Uri.parse("market://details?id=com.kakao.talk"); })
                                    } else {
                                        startActivity(intent)
                                    }
                                } else {
                                    // Other intent URIs that name a package go to that package's
                                    // store page when it has no launch intent. Otherwise the
                                    // system resolves the intent.
                                    val pkg: String? = intent.getPackage()
                                    if (pkg != null) {
                                        if(packageManager.getLaunchIntentForPackage(pkg) == null) {
                                            startActivity(Intent(Intent.ACTION_VIEW).apply { data =
                                                Uri.parse("market://details?id=${pkg}"); })
                                        } else {
                                            startActivity(intent)
                                        }
                                    } else {
                                        startActivity(intent)
                                    }
                                }
                            } catch (_: Throwable) {

                            }

                            true
                        }
                        else -> false
                    }
                }

                // Used from API 24. It applies the same rules as the string overload, and a
                // request without a URL is left to the WebView.
                @RequiresApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url: Uri = request?.url ?: return false
                    return when {
                        url.toString().startsWith("tel:") -> {
                            try {
                                Intent(Intent.ACTION_DIAL, url).run {
                                    startActivity(this)
                                }
                            } catch (_: Throwable) {

                            }
                            true
                        }
                        url.toString().startsWith("mailto:") -> {
                            try {
                                Intent(Intent.ACTION_SENDTO, url).run {
                                    startActivity(this)
                                }
                            } catch (_: Throwable) {

                            }
                            true
                        }
                        url.toString().startsWith("sms:") -> {
                            try {
                                Intent(Intent.ACTION_SENDTO, url).run {
                                    startActivity(this)
                                }
                            } catch (_: Throwable) {

                            }
                            true
                        }
                        url.toString().startsWith("intent:") -> {
                            try {
                                val intent: Intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                                intent.component = null
                                intent.selector = null
                                val dataStr: String = intent.getDataString() ?: return true
                                if (dataStr.startsWith("line://")) {
                                    if(packageManager.getLaunchIntentForPackage("jp.naver.line.android") == null) {
                                        startActivity(Intent(Intent.ACTION_VIEW).apply { data =
                                            Uri.parse("market://details?id=jp.naver.line.android"); })
                                    } else {
                                        startActivity(intent)
                                    }
                                } else if (dataStr.startsWith("kakaolink://")) {
                                    if(packageManager.getLaunchIntentForPackage("com.kakao.talk") == null) {
                                        startActivity(Intent(Intent.ACTION_VIEW).apply { data =
                                            Uri.parse("market://details?id=com.kakao.talk"); })
                                    } else {
                                        startActivity(intent)
                                    }
                                } else {
                                    val pkg: String? = intent.getPackage()
                                    // Combines into one condition the nested package checks of the
                                    // older overload.
                                    if (pkg != null && packageManager.getLaunchIntentForPackage(pkg) == null)
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${pkg}")))
                                    else startActivity(intent)
                                }
                            } catch (_: Throwable) {

                            }
                            true
                        }
                        else -> false
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {
                // The new WebView is pushed onto the list and, through createWebView, onto the
                // container. Handing it through the transport and sending the message makes the
                // WebView load the popup into it. Returning true reports that a window was
                // created.
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    val newWebView = createWebView()
                    webViewList.add(newWebView)

                    val transport: WebView.WebViewTransport? = (resultMsg?.obj as? WebView.WebViewTransport)
                    transport?.run { webView = newWebView }
                    resultMsg?.sendToTarget()

                    return true
                }

                override fun onCloseWindow(window: WebView?) {
                    val closingWebView = window ?: return
                    // indexOf is -1 for an unknown window and 0 for the main one, so only popups
                    // are removed from the list and the container.
                    if (webViewList.indexOf(closingWebView) > 0) {
                        webViewList.remove(closingWebView)
                        binding.webViewContainer.removeView(closingWebView)
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // A callback still pending from an earlier request is answered with null
                    // before being replaced, so no request is left unanswered.
                    this@MainActivity.filePathCallback?.onReceiveValue(null)
                    this@MainActivity.filePathCallback = filePathCallback
                    // The request goes to the camera only when the page's input asks for capture.
                    // Otherwise the document picker handles it.
                    this@MainActivity.isCapture = fileChooserParams?.isCaptureEnabled == true
                    runFileChooser()
                    return true
                }
            }

            binding.webViewContainer.addView(
                this@apply,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Without a pending callback there is nothing to answer, so nothing is launched.
     */
    private fun runFileChooser() {
        filePathCallback ?: return

        if (isCapture) {
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With no camera app, or when createImageFile fails or returns null, nothing launches.
            // The pending callback then stays set until the next onShowFileChooser answers it with
            // null.
            if (captureIntent.resolveActivity(packageManager) == null) return

            val photoFile = try {
                createImageFile()
            } catch (_: IOException) {
                null
            } ?: return

            // A FileProvider content URI lets the camera app write into this app's private
            // pictures directory.
            val photoUri = FileProvider.getUriForFile(
                this,
                "com.tormenex.smartorder.fileprovider",
                photoFile
            )
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            imageCaptureLauncher.launch(captureIntent)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            fileChooserLauncher.launch(
                Intent.createChooser(intent, getString(R.string.chooser_title))
            )
        }
    }

    /**
     * Returns null when external storage is unavailable. On success it also sets currentPhotoPath,
     * which imageCaptureLauncher reads. Names follow the pattern JPEG_<yyyyMMdd_HHmmss>_ plus
     * digits that createTempFile adds, ending in .jpg.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREAN).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return if (storageDir == null) null
        else {
            File.createTempFile(
                "JPEG_${timeStamp}_",
                ".jpg",
                storageDir
            ).apply {
                currentPhotoPath = absolutePath
            }
        }
    }

    /**
     * Loads into the topmost WebView, so a tab tapped while a popup is open loads inside that
     * popup. Nothing happens when the list is empty.
     */
    private fun loadUrl(url: String) {
        webViewList.lastOrNull() ?: return
        webViewList.last().loadUrl(url)
    }

    /**
     * Page history comes first. At the start of history, a popup is asked to close itself, which
     * reaches onCloseWindow, while the main WebView falls through to default back handling.
     */
    override fun onBackPressed() {
        val target = webViewList.lastOrNull() ?: run {
            super.onBackPressed()
            return
        }

        if (target.canGoBack()) target.goBack()
        else {
            if (webViewList.size > 1) {
                // evaluateJavascript exists only from API 19. Older versions run the same script
                // through a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    target.evaluateJavascript("javascript:window.close();", null)
                else
                    target.loadUrl("javascript:window.close();")
            } else
                super.onBackPressed()
        }
    }

    /**
     * Each tab handler selects exactly one tab and then loads its path into the topmost WebView.
     */
    fun onClickMain(view: View) {
        binding.tabHome.isSelected = true
        binding.tabOrder.isSelected = false
        binding.tabOrderHistory.isSelected = false
        binding.tabShipment.isSelected = false

        loadUrl(initUrl)
    }

    /**
     * Selects the order tab and loads the order registration page.
     */
    fun onClickRegister(view: View) {
        binding.tabHome.isSelected = false
        binding.tabOrder.isSelected = true
        binding.tabOrderHistory.isSelected = false
        binding.tabShipment.isSelected = false

        loadUrl("$initUrl/orders/register")
    }

    /**
     * Selects the order history tab and loads the order list.
     */
    fun onClickOrder(view: View) {
        binding.tabHome.isSelected = false
        binding.tabOrder.isSelected = false
        binding.tabOrderHistory.isSelected = true
        binding.tabShipment.isSelected = false

        loadUrl("$initUrl/orders/orderList")
    }

    /**
     * Selects the shipment tab and loads the shipment page.
     */
    fun onClickShipment(view: View) {
        binding.tabHome.isSelected = false
        binding.tabOrder.isSelected = false
        binding.tabOrderHistory.isSelected = false
        binding.tabShipment.isSelected = true

        loadUrl("$initUrl/trade/shipment")
    }
}
