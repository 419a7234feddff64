/*
 * Checks the startup version check against update.json served by PortalStandIn. A newer androidVer
 * shows the update dialog, whose update button opens INIT_URL in a browser. An older or empty
 * version, or no server at all, shows no dialog. startWith writes each JSON body to a fresh
 * temporary file.
 */
package com.tormenex.smartorder

import android.content.DialogInterface
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import portal.PortalStandIn

@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Starts the app while the portal stand-in serves [json]; with null no portal answers. */
    private fun startWith(json: String?): MainActivity {
        // With null no server is started, so the check's request fails, and Host.start's wait ends
        // once the failed call leaves the dispatcher.
        if (json == null) return Host.start()
        val portal = PortalStandIn.start(folder.newFile().apply { writeText(json) })
        try {
            return Host.start()
        } finally {
            // stop(0) shuts the server at once. The check has already finished because Host.start
            // waited for it.
            portal.stop(0)
        }
    }

    @Test
    fun newerVersionShowsUpdateDialogWhoseUpdateOpensThePortal() {
        val main = startWith("""{"androidVer":"1.2.0","iosVer":"1.0.0"}""")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.update_alert), shadowOf(dialog).message)
        assertEquals(main.getString(R.string.later), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        val update = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.update), update.text)

        // The update button starts a VIEW intent whose data is INIT_URL itself.
        update.performClick()
        Host.idle()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Host.INIT_URL, browser.dataString)
    }

    @Test
    fun olderOrEmptyVersionOrNoPortalShowsNothing() {
        // The json is the assertion message, so a failure names its case; null stands for the case
        // with no server.
        for (json in listOf("""{"androidVer":"1.0.9"}""", """{"androidVer":""}""", null)) {
            startWith(json)
            assertNull(json, ShadowAlertDialog.getLatestAlertDialog())
        }
    }
}
