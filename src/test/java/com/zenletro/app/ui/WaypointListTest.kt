/*
 * Drives the waypoint list screen under Robolectric against the real database, seeding one
 * waypoint and using choose() to pick an entry from a row's menu. Each test checks the outcome
 * where it lands: the DAO rows, the list's empty hint, a dialog's views, the share sheet's file,
 * or a copied photo. The list picks up database changes while it is open, which the first test
 * relies on. The database singleton is dropped after each test.
 */
package com.zenletro.app.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.devpulse.zenletro.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.testing.choose
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.resetFileProvider
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.sharedFile
import com.zenletro.app.testing.startWebServices
import com.zenletro.app.testing.views
import com.zenletro.app.testing.waitFor
import com.zenletro.app.ui.waypoints.WaypointListActivity
import data.Repository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.File

/** The waypoint list: rows or the empty hint, and each entry of a waypoint's menu. */
@RunWith(RobolectricTestRunner::class)
class WaypointListTest {
    /**
     * The folder that the web server serves, used only by the share-card test.
     */
    @get:Rule val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val repo by lazy { Repository(app) }
    /**
     * A negative latitude and a positive longitude, so the row text must show a southern and an
     * eastern hemisphere.
     */
    private val camp = Waypoint(name = "Camp A", description = "By the creek", latitude = -12.5, longitude = 45.25, category = "Camp")

    @After
    fun reset() = resetDatabase()

    private fun rows() = runBlocking { repo.waypointDao.getAllWaypointsList() }
    /**
     * The dialog shown most recently. Once a nested picker opens, this returns the picker rather
     * than the edit dialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun start(): WaypointListActivity {
        // The waypoint is inserted before the screen starts, so the screen's first load already
        // includes the row.
        runBlocking { repo.waypointDao.insert(camp) }
        val list = Robolectric.buildActivity(WaypointListActivity::class.java).setup().get()
        // The adapter is set once the waypoints have loaded.
        settle { list.recyclerView.adapter != null }
        return list
    }

    @Test
    fun listShowsEmptyHintThenTheWaypointRows() {
        val list = Robolectric.buildActivity(WaypointListActivity::class.java).setup().get()
        // Waits for the empty-hint text, which is set once the empty result has loaded.
        settle { list.tvEmpty.text.isNotEmpty() }
        assertEquals(View.VISIBLE, list.tvEmpty.visibility)
        assertEquals(View.GONE, list.recyclerView.visibility)

        // Inserted while the screen is open; the list shows it without a restart.
        runBlocking { repo.waypointDao.insert(camp) }
        settle { list.recyclerView.adapter != null }
        assertEquals(View.GONE, list.tvEmpty.visibility)
        // Forces a layout so the first view holder exists.
        list.recyclerView.run { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        // The title puts the category's icon before the name.
        assertEquals("🏕️ Camp A", row.findViewById<TextView>(R.id.tvItemTitle).text.toString())
        // Latitude -12.5 shows as 12.500000S and longitude 45.25 as 45.250000E, each as an
        // absolute value with six decimals and a hemisphere letter, after the category.
        assertEquals("Camp | 12.500000S, 45.250000E", row.findViewById<TextView>(R.id.tvItemDetail).text.toString())
    }

    @Test
    fun editSavesNameDescriptionAndCategory() {
        val list = start()
        choose(list, "Edit")
        val edit = dialog()
        // The first two text inputs in tree order are taken as the name and the description.
        val (nameInput, descriptionInput) = views(edit.window!!.decorView, EditText::class.java)
        nameInput.setText("Camp B")
        descriptionInput.setText("Dry site")
        // Tapping the Type row opens a category picker on top of the edit dialog.
        views(edit.window!!.decorView, TextView::class.java).first { it.text.startsWith("Type:") }.performClick()
        // Picks the row at Water's index in Waypoint.CATEGORIES, so the picker must list the
        // categories in that order.
        dialog().listView.performItemClick(null, Waypoint.CATEGORIES.indexOf("Water"), 0)
        // The saved reference presses the edit dialog's button, not the picker's, which dialog()
        // would now return.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { rows().single().name == "Camp B" }
        assertEquals(listOf("Camp B", "Dry site", "Water"), rows().single().run { listOf(name, description, category) })
    }

    @Test
    fun deleteConfirmsThenRemovesTheRow() {
        val list = start()
        choose(list, "Delete")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The empty hint coming back shows that the list reloaded after the delete.
        settle { list.tvEmpty.visibility == View.VISIBLE }
        assertTrue(rows().isEmpty())
    }

    @Test
    fun shareQrShowsTheWaypointLinkAsQrCode() {
        val list = start()
        choose(list, "Share QR")
        // The QR bitmap may be set after the dialog appears, so the wait covers both the dialog
        // and the bitmap.
        settle { ShadowDialog.getLatestDialog() is AlertDialog && views(dialog().window!!.decorView, ImageView::class.java).any { it.drawable is BitmapDrawable } }
        val qr = (views(dialog().window!!.decorView, ImageView::class.java).first { it.drawable is BitmapDrawable }.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // ZXing decodes the bitmap's ARGB pixels back into the encoded text.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        // Spaces are encoded as %20, and the parameters come in the same n, lat, lon, cat, d order
        // as the link that the map's scan test accepts.
        assertEquals("zenletro://waypoint?n=Camp%20A&lat=-12.5&lon=45.25&cat=Camp&d=By%20the%20creek", text)
    }

    @Test
    fun shareCardSendsTheCardImageThroughTheShareSheet() {
        // Started by hand, since this class has no web-services rule, and always stopped in
        // finally.
        val server = startWebServices(folder.root)
        try {
            // Path roots cached by an earlier test would point at that test's data folder.
            resetFileProvider()
            val list = start()
            choose(list, "Share Card")
            waitFor("the share sheet") { shadowOf(list).peekNextStartedActivity() != null }
            // The started activity is a chooser, which sharedFile unwraps.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).peekNextStartedActivity().action)
            val jpeg = sharedFile(list, "image/jpeg").readBytes()
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.take(2))
            // More than 1000 bytes rules out an empty or header-only image.
            assertTrue(jpeg.size > 1000)
        } finally {
            server.stop()
        }
    }

    @Test
    fun photoPickedFromContentUriIsCopiedAndSaved() {
        val picked = Uri.parse("content://media/external/images/media/7")
        // The bytes are 0 to 1233, each cast to a byte so values past 127 wrap around; the copy
        // must reproduce them exactly.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(ByteArray(1234) { it.toByte() }))
        val list = start()
        choose(list, "Edit")
        val edit = dialog()
        val photoButton = views(edit.window!!.decorView, Button::class.java).first { it.text.contains("Add Photo") }
        photoButton.performClick()
        // The photo button launched a picker for a result, and the test answers it with the
        // registered content URI.
        val pick = shadowOf(list).nextStartedActivityForResult
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The button's label changes once the photo has been read.
        settle { photoButton.text.contains("Change Photo") }
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { rows().single().photoUri.isNotEmpty() }
        // photoUri holds a file path, not the content URI.
        val copy = File(rows().single().photoUri)
        // The copy lives in filesDir/waypoint_photos and holds the same 1234 bytes.
        assertEquals(File(app.filesDir, "waypoint_photos"), copy.parentFile)
        assertEquals(ByteArray(1234) { it.toByte() }.toList(), copy.readBytes().toList())
    }
}
