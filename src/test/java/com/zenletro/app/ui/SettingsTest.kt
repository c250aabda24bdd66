/*
 * Drives the settings screen under Robolectric and checks its effects in the shared preferences
 * file, in the files on disk, in the latest toast and in the launched store intent. Files are
 * written before the screen starts, because the screen shows the cache size as soon as it is set
 * up.
 */
package com.zenletro.app.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.devpulse.zenletro.R
import com.zenletro.app.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings screen's jobs: units, stride length, the map cache size and its clearing, the store listing. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE. The tests read the screen's choices back from this file.
     */
    private val prefs = app.getSharedPreferences("zenletro", 0)
    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    /**
     * Creates any missing parent folders and fills the file with zero bytes of the given size.
     */
    private fun write(file: File, bytes: Int) = file.apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    @Test
    fun imperialSwitchWritesUseImperial() {
        val settings = start()
        settings.findViewById<Button>(R.id.switchImperial).performClick()
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertTrue(prefs.getBoolean("use_imperial", false))
        settings.findViewById<Button>(R.id.switchImperial).performClick()
        assertFalse(prefs.getBoolean("use_imperial", true))
    }

    @Test
    fun typedStrideLengthIsSaved() {
        val settings = start()
        val input = settings.findViewById<EditText>(R.id.etStrideLength)
        assertEquals("0.75", input.text.toString())
        // A comma used as the decimal separator is accepted and saved as 0.82.
        input.setText("0,82")
        settings.findViewById<Button>(R.id.btnSaveStride).performClick()
        assertEquals(0.82f, prefs.getFloat("stride_length", 0f))
    }

    @Test
    fun cacheSizeSumsTheMapCacheFiles() {
        // 1,048,576 plus 524,288 bytes is 1,572,864, which is 1.5 MB at 1,048,576 bytes per MB;
        // the copy in the files folder and the copy in the databases folder both count.
        write(File(app.filesDir, "mbgl-offline.db"), 1048576)
        write(app.getDatabasePath("mbgl-offline.db"), 524288)
        assertEquals("Map cache: 1.5 MB", start().findViewById<TextView>(R.id.tvCacheSize).text.toString())
    }

    @Test
    fun clearCacheConfirmsDeletesTilesAndShowsNewSize() {
        val tiles = File(app.cacheDir, ".maplibre")
        write(File(tiles, "tiles/1/2/3.pbf"), 5000)
        write(File(app.filesDir, "mbgl-offline.db"), 2048)
        val settings = start()
        settings.findViewById<Button>(R.id.btnClearCache).performClick()
        // The first tap only asks for confirmation, so nothing is deleted yet.
        assertTrue(tiles.exists())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion and the size refresh finish on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(tiles.exists())
        // The 2,048-byte database file is left in place and still counted, giving 2 KB, while the
        // tile folder is gone.
        assertEquals("Map cache: 2 KB", settings.findViewById<TextView>(R.id.tvCacheSize).text.toString())
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checkForUpdatesOpensTheStoreListing() {
        val settings = start()
        settings.findViewById<Button>(R.id.btnCheckUpdates).performClick()
        val store = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store listing is addressed by the package id.
        assertEquals(Uri.parse("market://details?id=com.devpulse.zenletro"), store.data)
    }
}
