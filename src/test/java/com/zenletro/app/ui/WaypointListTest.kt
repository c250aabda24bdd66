package com.zenletro.app.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.devpulse.zenletro.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.resetFileProvider
import com.zenletro.app.ui.waypoints.WaypointListActivity
import com.zenletro.webservices.HostRedirect
import com.zenletro.webservices.WebServices
import data.TrailDaoHolder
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
    @get:Rule val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val repo by lazy { TrailDaoHolder(app) }
    private val camp = Waypoint(name = "Camp A", description = "By the creek", latitude = -12.5, longitude = 45.25, category = "Camp")

    @After
    fun reset() = resetDatabase()

    private fun settle(until: () -> Boolean) {
        for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idle(); if (until()) return; Thread.sleep(50) }
    }
    private fun rows() = runBlocking { repo.waypointDao.getAllWaypointsList() }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun <T : View> views(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList())

    private fun start(): WaypointListActivity {
        runBlocking { repo.waypointDao.insert(camp) }
        val list = Robolectric.buildActivity(WaypointListActivity::class.java).setup().get()
        settle { list.recyclerView.adapter != null }
        return list
    }

    /** Taps the first row and picks the menu entry with this label. */
    private fun choose(list: WaypointListActivity, label: String) {
        list.recyclerView.run { measure(0, 0); layout(0, 0, 1000, 2000); findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        val menu = dialog().listView
        menu.performItemClick(null, (0 until menu.adapter.count).first { menu.adapter.getItem(it) == label }, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listShowsEmptyHintThenTheWaypointRows() {
        val list = Robolectric.buildActivity(WaypointListActivity::class.java).setup().get()
        settle { list.tvEmpty.text.isNotEmpty() }
        assertEquals(View.VISIBLE, list.tvEmpty.visibility)
        assertEquals(View.GONE, list.recyclerView.visibility)

        runBlocking { repo.waypointDao.insert(camp) }
        settle { list.recyclerView.adapter != null }
        assertEquals(View.GONE, list.tvEmpty.visibility)
        list.recyclerView.run { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("🏕️ Camp A", row.findViewById<TextView>(R.id.tvItemTitle).text.toString())
        assertEquals("Camp | 12.500000S, 45.250000E", row.findViewById<TextView>(R.id.tvItemDetail).text.toString())
    }

    @Test
    fun editSavesNameDescriptionAndCategory() {
        val list = start()
        choose(list, "Edit")
        val edit = dialog()
        val (nameInput, descriptionInput) = views(edit.window!!.decorView, EditText::class.java)
        nameInput.setText("Camp B")
        descriptionInput.setText("Dry site")
        views(edit.window!!.decorView, TextView::class.java).first { it.text.startsWith("Type:") }.performClick()
        dialog().listView.performItemClick(null, Waypoint.CATEGORIES.indexOf("Water"), 0)
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { rows().single().name == "Camp B" }
        assertEquals(listOf("Camp B", "Dry site", "Water"), rows().single().run { listOf(name, description, category) })
    }

    @Test
    fun deleteConfirmsThenRemovesTheRow() {
        val list = start()
        choose(list, "Delete")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { list.tvEmpty.visibility == View.VISIBLE }
        assertTrue(rows().isEmpty())
    }

    @Test
    fun shareQrShowsTheWaypointLinkAsQrCode() {
        val list = start()
        choose(list, "Share QR")
        settle { ShadowDialog.getLatestDialog() is AlertDialog && views(dialog().window!!.decorView, ImageView::class.java).any { it.drawable is BitmapDrawable } }
        val qr = (views(dialog().window!!.decorView, ImageView::class.java).first { it.drawable is BitmapDrawable }.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        assertEquals("zenletro://waypoint?n=Camp%20A&lat=-12.5&lon=45.25&cat=Camp&d=By%20the%20creek", text)
    }

    @Test
    fun shareCardSendsTheCardImageThroughTheShareSheet() {
        val server = WebServices.start(folder.root, 0)
        try {
            HostRedirect.install(server.baseUrl())
            resetFileProvider()
            val list = start()
            choose(list, "Share Card")
            settle { shadowOf(list).peekNextStartedActivity() != null }
            val chooser = shadowOf(list).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("image/jpeg", send.type)
            val card = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            assertEquals("com.devpulse.zenletro.fileprovider", card.authority)
            val jpeg = File(app.cacheDir, card.path!!.removePrefix("/cache/")).readBytes()
            assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.take(2))
            assertTrue(jpeg.size > 1000)
        } finally {
            server.stop()
        }
    }

    @Test
    fun photoPickedFromContentUriIsCopiedAndSaved() {
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(ByteArray(1234) { it.toByte() }))
        val list = start()
        choose(list, "Edit")
        val edit = dialog()
        val photoButton = views(edit.window!!.decorView, Button::class.java).first { it.text.contains("Add Photo") }
        photoButton.performClick()
        val pick = shadowOf(list).nextStartedActivityForResult
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        settle { photoButton.text.contains("Change Photo") }
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { rows().single().photoUri.isNotEmpty() }
        val copy = File(rows().single().photoUri)
        assertEquals(File(app.filesDir, "waypoint_photos"), copy.parentFile)
        assertEquals(ByteArray(1234) { it.toByte() }.toList(), copy.readBytes().toList())
    }
}
