/*
 * Opens the track detail screen the way a user reaches it, from the map's menu through the track
 * list. It checks the screen's figures, its elevation profile, its share image and video, and the
 * results it sends back to the map. Tracks come from addTrack, preferences are written through a
 * first map screen, and returnResult chains results from detail to list to map. Video tests
 * register an encoder with Robolectric's MediaCodec, which is cleared after each test together
 * with the database singleton and any web server the test started.
 */
package com.zenletro.app.ui.tracks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.devpulse.zenletro.R
import com.zenletro.app.testing.addTrack
import com.zenletro.app.testing.openDetail
import com.zenletro.app.testing.openTrackList
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.resetFileProvider
import com.zenletro.app.testing.returnResult
import com.zenletro.app.testing.sharedFile
import com.zenletro.app.testing.startMap
import com.zenletro.app.testing.startWebServices
import com.zenletro.app.testing.waitFor
import com.zenletro.webservices.WebServices
import data.Repository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowToast
import java.io.File
import javax.imageio.ImageIO

/** The track detail screen opened from the list, its buttons back to the map, and its shares. */
@RunWith(RobolectricTestRunner::class)
class TrackDetailTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * Set only by the tests that share an image or a video, so tearDown stops a server only when
     * one was started.
     */
    private var server: WebServices? = null

    /**
     * FileProvider caches path roots from an earlier test's data folder, so they are dropped
     * before each test in case it shares a file.
     */
    @Before
    fun setUp() = resetFileProvider()

    @After
    fun tearDown() {
        server?.stop()
        ShadowMediaCodec.clearCodecs()
        resetDatabase()
    }

    private fun text(detail: TrackDetailActivity, id: Int) = detail.findViewById<TextView>(id).text.toString()

    /** What the elevation profile draws (Robolectric's legacy canvas keeps the drawn texts). */
    private fun profileTexts(detail: TrackDetailActivity): List<String> {
        val profile = detail.findViewById<ElevationProfileView>(R.id.elevationProfile)
        // The view has no layout here, so it is given 600 by 300 px before drawing.
        profile.layout(0, 0, 600, 300)
        val canvas = Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888))
        profile.draw(canvas)
        // Texts are returned in the order they were drawn.
        return (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text }
    }

    @Test
    fun tappingARowShowsTheTrackInImperialUnits() {
        addTrack("Morning walk")
        // commit() writes synchronously, so the screens opened next read imperial units and a 0.5
        // m stride.
        startMap().getSharedPreferences("zenletro", 0).edit().putBoolean("use_imperial", true).putFloat("stride_length", 0.5f).commit()
        val (_, list) = openTrackList(startMap())
        val (_, detail) = openDetail(list, "Morning walk")
        assertTrue(text(detail, R.id.tvTrackDate).contains("2023"))
        // 1500 m × 3.28084 ft/m = 4921.26 ft, shown as 4921 ft.
        assertEquals("4921 ft", text(detail, R.id.tvDetailDistance))
        // End minus start is 1,500,000 ms, which is 25 minutes.
        assertEquals("25:00", text(detail, R.id.tvDetailDuration))
        // 1.0 m/s × 2.23694 = 2.24 mph, shown to one decimal as 2.2; the maximum of 2.5 m/s gives
        // 5.59 mph, shown as 5.6.
        assertEquals("2.2", text(detail, R.id.tvDetailAvgSpeed))
        assertEquals("Avg mph", text(detail, R.id.tvDetailAvgSpeedUnit))
        assertEquals("5.6", text(detail, R.id.tvDetailMaxSpeed))
        // 30 m is 98.4 ft and 20 m is 65.6 ft, rounded to 98 and 66.
        assertEquals("▲ 98 ft", text(detail, R.id.tvDetailAscent))
        assertEquals("▼ 66 ft", text(detail, R.id.tvDetailDescent))
        // 1500 m divided by a 0.5 m stride gives 3,000 steps.
        assertEquals("3,000", text(detail, R.id.tvDetailSteps))
        // The profile labels the top at 130 m (426.5 ft, shown as 427ft) and the bottom at 100 m
        // (328ft), then the climb and drop totals.
        assertEquals(listOf("427ft", "328ft", "↑ 98ft   ↓ 66ft"), profileTexts(detail))
    }

    @Test
    fun aTrackWithNoPointsShowsItsStatsAndNoProfile() {
        addTrack("Imported", points = false)
        val (_, detail) = openDetail(openTrackList(startMap()).second, "Imported")
        // Units are metric by default, so 1500 m shows as 1.50 km.
        assertEquals("1.50 km", text(detail, R.id.tvDetailDistance))
        // The default 0.75 m stride gives 1500 / 0.75 = 2,000 steps.
        assertEquals("2,000", text(detail, R.id.tvDetailSteps))
        assertEquals(listOf("No elevation data"), profileTexts(detail))
        // sharing still makes the image, with no map band
        detail.findViewById<View>(R.id.btnShareTrack).performClick()
        assertTrue(sharedFile(detail, "image/jpeg").length() > 0)
    }

    @Test
    fun showRemoveAndDeleteReturnToTheMap() {
        val id = addTrack("Morning walk")
        val map = startMap()
        // Each press opens a fresh list and detail from the same map and hands both results back,
        // so the map handles one full round for each button.
        fun press(button: Int) {
            val (listIntent, list) = openTrackList(map)
            val (detailIntent, detail) = openDetail(list, "Morning walk")
            detail.findViewById<View>(button).performClick()
            if (button == R.id.btnDeleteTrack) {
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                // Delete finishes the screen only after the confirmed delete, so the test waits
                // for its finishing flag.
                waitFor("the delete") { detail.isFinishing }
            }
            returnResult(detail, detailIntent, list)
            returnResult(list, listIntent, map)
        }
        press(R.id.btnShowOnMap)
        waitFor("the track on the map") { id in map.savedTracks }
        // A second show leaves the track on the map rather than toggling it off.
        press(R.id.btnShowOnMap)
        waitFor("the second show") { id in map.savedTracks }
        press(R.id.btnRemoveFromMap)
        // Removal is checked at once, with no wait.
        assertFalse(id in map.savedTracks)
        press(R.id.btnShowOnMap)
        waitFor("the track on the map again") { id in map.savedTracks }
        press(R.id.btnDeleteTrack)
        // Deleting also takes the track off the map.
        assertFalse(id in map.savedTracks)
        // The database row is gone as well.
        runBlocking { assertEquals(null, Repository(map).trackDao.getById(id)) }
    }

    @Test
    fun shareImageWritesTheCardAndOpensTheShareSheet() {
        server = startWebServices(folder.newFolder())
        addTrack("Morning walk")
        val (_, detail) = openDetail(openTrackList(startMap()).second, "Morning walk")
        val button = detail.findViewById<TextView>(R.id.btnShareTrack)
        button.performClick()
        // The button is disabled at once while the card is being made.
        assertFalse(button.isEnabled)
        val image = ImageIO.read(sharedFile(detail, "image/jpeg"))
        // The card measures 1080 by 1920 px.
        assertEquals(1080 to 1920, image.width to image.height)
        // The label and enabled state are back by the time the share sheet has started.
        assertEquals("Share Track", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun shareVideoEncodesTheFramesAndOpensTheShareSheet() {
        // Robolectric's MediaCodec runs an encoder whose work the test gives (its default one takes 512-byte inputs): here a frame comes out as one byte
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1080 * 1920 * 3 / 2, 16) { input, output ->
            if (input.hasRemaining()) output.put(1)
        })
        server = startWebServices(folder.newFolder())
        addTrack("Morning walk")
        val (_, detail) = openDetail(openTrackList(startMap()).second, "Morning walk")
        val button = detail.findViewById<TextView>(R.id.btnShareVideo)
        button.performClick()
        // 600 seconds allows up to 12,000 waitFor rounds. The button is enabled again when the
        // video job ends.
        waitFor("the video", 600) { button.isEnabled }
        assertEquals("Share Track Video", button.text.toString())
        val video = sharedFile(detail, "video/mp4")
        // The video is shared as an .mp4 file.
        assertTrue(video.name.endsWith(".mp4"))
        // Robolectric's MediaMuxer writes the samples as they come (no MP4 container): 300 frames went through the encoder
        assertEquals(300L, video.length())
    }

    @Test
    fun aFailingEncoderClosesTheVideoFile() {
        var frames = 0
        // The input buffer is 1080 × 1920 × 3 / 2 = 3,110,400 bytes, and 16 is the output size.
        // frames counts encoder calls: the first call passes with frames at 1, and the second
        // throws with frames at 2.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(1080 * 1920 * 3 / 2, 16) { _, output ->
            check(++frames < 2) { "encoder failed" }
            output.put(1)
        })
        addTrack("Morning walk", points = false)
        val (_, detail) = openDetail(openTrackList(startMap()).second, "Morning walk")
        val button = detail.findViewById<TextView>(R.id.btnShareVideo)
        button.performClick()
        // The button is enabled again after the failure too.
        waitFor("the failure", 600) { button.isEnabled }
        assertEquals("Failed to generate video", ShadowToast.getTextOfLatestToast())
        // no descriptor of this process is left open on the video file
        val open = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { it.canonicalPath }.getOrNull() }
        assertFalse(open.any { it.contains("share_videos") })
    }
}
