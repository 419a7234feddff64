package com.tormenex.smartorder

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import portal.PortalStandIn
import java.io.File

/**
 * Starts SmartOrder under Robolectric as Android would (see README): from the launcher, or with
 * -Durl=PATH as a tapped notification starts it; -Drefuse=true refuses the permissions. The
 * portal stand-in serves stubs/portal/update.json meanwhile. Prints what the screen holds.
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SmartOrderLauncher {
    @Test
    fun launch() {
        val portal = PortalStandIn.start(File("stubs/portal/update.json"))
        val intent = Intent()
        System.getProperty("url")?.let { intent.putExtra("url", it) }
        val main = try {
            Host.start(intent, grant = System.getProperty("refuse") != "true")
        } finally {
            portal.stop(0)
        }

        println("SmartOrder screen:")
        for (id in Host.tabs) {
            val tab = main.findViewById<TextView>(id)!!
            println("  tab ${tab.text}" + if (tab.isSelected) " (selected)" else "")
        }
        Host.webViews(main).forEachIndexed { i, web -> println("  WebView ${i + 1}: ${shadowOf(web).lastLoadedUrl}") }
        for (dialog in ShadowDialog.getShownDialogs()) {
            if (dialog !is AlertDialog || !dialog.isShowing) continue
            println("  dialog: ${shadowOf(dialog).message}")
            for (which in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
                val button = dialog.getButton(which)
                if (button.visibility == View.VISIBLE) println("    [${button.text}]")
            }
        }
    }
}
