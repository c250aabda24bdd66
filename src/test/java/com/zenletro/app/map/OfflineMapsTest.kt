/*
 * Checks the offline download dialog on a raster base map. Before each test, the setup stores the
 * raster map choice, opens the map and picks action_download. Opening the dialog already writes
 * the raster style file, so a test can read it or delete it before pressing the positive button.
 * The download helper presses that button and waits for the stats row to hide and a toast to
 * appear, which is how both success and failure end.
 */
package com.zenletro.app.map

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.devpulse.zenletro.R
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.ui.map.MapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** action_download on a raster base: the region is created from the dialog's zoom range and the visible bounds. */
@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {
    private lateinit var activity: MapActivity
    private lateinit var styleFile: File

    @Before
    fun openDownloadDialog() {
        // Street Map (OSM), a raster base
        RuntimeEnvironment.getApplication().getSharedPreferences("zenletro", Context.MODE_PRIVATE).edit().putInt("map_source", 3).commit()
        activity = startMap()
        shadowOf(activity).clickMenuItem(R.id.action_download)
        styleFile = File(activity.filesDir, "offline_raster_style.json")
    }

    @After
    fun reset() = resetDatabase()

    private fun download() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both outcomes hide the stats row and post a toast, so one wait serves the success and
        // the error test.
        settle { activity.tvStats.visibility == View.GONE && ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun downloadsTheVisibleArea() {
        val zoom = activity.map!!.cameraPosition.zoom.toInt()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The zoom range is the camera zoom, truncated to an integer, plus and minus two; at zoom
        // 12 it reads 10–12 up to 14.
        assertEquals("Download visible area for offline use?\n\nZoom levels: ${zoom - 2}–${zoom + 2}\nMap: Street Map", dialog.message.toString())
        assertTrue(styleFile.readText().contains("\"tiles\": [\"https://a.tile.openstreetmap.org/{z}/{x}/{y}.png\"]"))
        download()
        assertEquals("Download complete!", ShadowToast.getTextOfLatestToast())
        // The backreference makes the match pass only when the count of downloaded tiles equals
        // the total.
        assertTrue(activity.tvStats.text.matches(Regex("Downloading: (\\d+) / \\1 tiles")))
    }

    @Test
    fun missingStyleShowsTheError() {
        // The style file is removed after the dialog wrote it, so the download fails while looking
        // it up.
        styleFile.delete()
        download()
        assertEquals("Style not found: " + styleFile.toURI(), ShadowToast.getTextOfLatestToast())
    }
}
