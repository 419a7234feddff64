/*
 * Drives the app under Robolectric as the host would. start builds MainActivity, answers the
 * permission activity it launched, and then waits for the version-check call to finish.
 * answerPermissions, when a request was made, and awaitVersionCheck both end by draining the main
 * looper. That way, callbacks posted during startup have run before a test inspects the screen.
 * webViews and loaded read the stack of WebViews in the container.
 */
package com.tormenex.smartorder

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/**
 * The host's part, done as Android would: starts the activities that the app asks for, answers
 * their permission requests, and runs the main looper once the version check is answered.
 */
object Host {
    const val INIT_URL = "https://order-portal.example"
    val tabs = listOf(R.id.tab_home, R.id.tab_order, R.id.tab_order_history, R.id.tab_shipment)

    fun start(intent: Intent = Intent(), grant: Boolean = true): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        answerPermissions(main, grant)
        awaitVersionCheck(main)
        return main
    }

    /** Starts the activity that [from] asked for (Dexter's) and answers its permission request. */
    fun answerPermissions(from: Activity, grant: Boolean): List<String> {
        // Returns an empty list when the activity started nothing, so no request is answered and
        // the looper isn't idled.
        val asked = shadowOf(from).nextStartedActivity ?: return emptyList()
        // The requesting activity is built from the started intent's class name, with that same
        // intent, just as the system would launch it.
        val type = Class.forName(asked.component!!.className).asSubclass(Activity::class.java)
        val requester = Robolectric.buildActivity(type, asked).setup().get()
        val request = shadowOf(requester).lastRequestedPermission
        shadowOf(requester).nextStartedActivity // the system's permission dialog, answered here
        val permissions = request.requestedPermissions
        // On grant, the permissions are also granted at the application level, so later permission
        // checks agree with the result reported to the callback.
        if (grant) shadowOf(requester.application).grantPermissions(*permissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        requester.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        idle()
        return permissions.toList()
    }

    /**
     * Reads MainActivity's private retrofit field and polls its OkHttp dispatcher every 20 ms
     * until no call is running or 10 s have passed. It idles either way, so a call still running
     * at the timeout simply leaves the check unanswered.
     */
    private fun awaitVersionCheck(main: MainActivity) {
        val retrofit = MainActivity::class.java.getDeclaredField("retrofit")
            .apply { isAccessible = true }.get(main) as Retrofit
        val dispatcher = (retrofit.callFactory() as OkHttpClient).dispatcher()
        val end = System.currentTimeMillis() + 10_000
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun webViews(main: MainActivity): List<WebView> {
        val container = main.findViewById<ViewGroup>(R.id.web_view_container)!!
        return List(container.childCount) { container.getChildAt(it) as WebView }
    }

    /**
     * Reads the URL last loaded into the topmost WebView. last() throws if the container is empty.
     */
    fun loaded(main: MainActivity): String? = shadowOf(webViews(main).last()).lastLoadedUrl
}
