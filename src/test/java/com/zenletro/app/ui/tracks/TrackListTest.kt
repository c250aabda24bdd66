/*
 * Robolectric tests that start the map activity, open the track list from it, act on the list's
 * rows, buttons and long-press menu, and check both what the list shows and what the map holds
 * once returnResult has handed the list's result back. Tracks are seeded with addTrack, and the
 * ids it returns are matched against the keys of map.savedTracks. resetFileProvider runs before
 * each test and resetDatabase after it. openTrackList gives back the launching intent along with
 * the list activity, and returnResult takes both of them together with the map.
 */
package com.zenletro.app.ui.tracks

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.devpulse.zenletro.R
import com.zenletro.app.testing.addTrack
import com.zenletro.app.testing.openTrackList
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.resetFileProvider
import com.zenletro.app.testing.returnResult
import com.zenletro.app.testing.row
import com.zenletro.app.testing.rows
import com.zenletro.app.testing.sharedFile
import com.zenletro.app.testing.startMap
import com.zenletro.app.testing.waitFor
import data.Repository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The track list opened from the map's "Tracks" menu item, and what it hands back to the map. */
@RunWith(RobolectricTestRunner::class)
class TrackListTest {
    @Before
    fun setUp() = resetFileProvider()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun listShowsSavedTracksOrEmptyHint() {
        val map = startMap()
        // The list is first opened with no tracks, so the empty hint must show and the list view
        // must be gone.
        val (_, empty) = openTrackList(map)
        waitFor("the empty hint") { empty.emptyView.visibility == View.VISIBLE }
        assertEquals("No tracks yet.\nTap the record button on the map to start.", empty.emptyView.text.toString())
        assertEquals(View.GONE, empty.trackList.visibility)

        val shown = addTrack("Morning walk")
        addTrack("Ridge loop")
        // Only the first track is put on the map, so only its row should show the ivVisible mark
        // and the other row should not.
        map.toggleTrack(shown)
        waitFor("the track on the map") { shown in map.savedTracks }
        // The list is opened again after the tracks are added, and this new screen is the one that
        // is read.
        val (_, list) = openTrackList(map)
        val row = row(list, "Morning walk")
        assertEquals(2, list.trackList.adapter!!.itemCount)
        assertEquals("1.50 km | 25:00", row.findViewById<TextView>(R.id.tvItemDetail).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivVisible).visibility)
        assertEquals(View.GONE, row(list, "Ridge loop").findViewById<View>(R.id.ivVisible).visibility)
        assertEquals(View.GONE, list.emptyView.visibility)
    }

    @Test
    fun visibilityToggleHidesTheTrackOnTheMap() {
        val id = addTrack("Morning walk")
        val map = startMap()
        map.toggleTrack(id)
        waitFor("the track on the map") { id in map.savedTracks }
        val (intent, list) = openTrackList(map)
        // The map is checked only after returnResult has delivered the list's result.
        row(list, "Morning walk").findViewById<View>(R.id.ivVisible).performClick()
        returnResult(list, intent, map)
        // This is asserted at once rather than through waitFor. Hiding is expected to be finished
        // when returnResult comes back, whereas showing a track is waited for.
        assertTrue(map.savedTracks.isEmpty())
        assertEquals("Track hidden", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showAllAndClearAllReachTheMap() {
        val ids = setOf(addTrack("Morning walk"), addTrack("Ridge loop"))
        val map = startMap()
        // These are vars because the second half of the test reopens the list and reuses the
        // names.
        var (intent, list) = openTrackList(map)
        rows(list)
        list.findViewById<View>(R.id.btnShowAll).performClick()
        returnResult(list, intent, map)
        // Comparing the key set with both ids makes an extra track fail the check, as well as a
        // missing one.
        waitFor("both tracks on the map") { map.savedTracks.keys == ids }

        openTrackList(map).let { intent = it.first; list = it.second }
        rows(list)
        list.findViewById<View>(R.id.btnClearAll).performClick()
        returnResult(list, intent, map)
        assertTrue(map.savedTracks.isEmpty())
        // Both tracks were on the map, so the count in the toast is 2.
        assertEquals("2 tracks cleared", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Long-presses a row and picks a menu entry by position, passing the position as the id too.
     * The latest dialog is taken to be that menu. The tests below use 0 to load, 1 to share and 2
     * to delete.
     */
    private fun longPressMenu(list: TrackListActivity, name: String, item: Int) {
        row(list, name).performLongClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        menu.listView.performItemClick(null, item, item.toLong())
    }

    @Test
    fun loadOnMapShowsTheTrackOnTheMap() {
        val id = addTrack("Morning walk")
        val map = startMap()
        val (intent, list) = openTrackList(map)
        longPressMenu(list, "Morning walk", 0)
        returnResult(list, intent, map)
        waitFor("the track on the map") { id in map.savedTracks }
    }

    @Test
    fun shareGpxSendsTheTrackAsAGpxFile() {
        addTrack("Morning walk")
        val (_, list) = openTrackList(startMap())
        longPressMenu(list, "Morning walk", 1)
        val gpx = sharedFile(list, "application/gpx+xml").readText()
        // The message argument prints the whole GPX if the check fails. It expects the track name
        // and exactly three GPX track points (<trkpt>).
        assertTrue(gpx, gpx.contains("Morning walk") && Regex("<trkpt").findAll(gpx).count() == 3)
    }

    @Test
    fun deleteRemovesRowPointsAndTellsTheMap() {
        val id = addTrack("Morning walk")
        addTrack("Ridge loop")
        val map = startMap()
        map.toggleTrack(id)
        waitFor("the track on the map") { id in map.savedTracks }
        val (intent, list) = openTrackList(map)
        longPressMenu(list, "Morning walk", 2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The row count is awaited rather than asserted, since the list may update after the click
        // returns.
        waitFor("the row gone") { list.trackList.adapter!!.itemCount == 1 }
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        // A new Repository on the list's context reads the database directly, to check that both
        // the track row and its points are gone.
        val dao = Repository(list).trackDao
        runBlocking { assertEquals(null, dao.getById(id)); assertEquals(0, dao.getTrackPoints(id).size) }

        // Leaving the list with Back must still give the map a result that drops the deleted
        // track.
        list.onBackPressedDispatcher.onBackPressed()
        returnResult(list, intent, map)
        assertTrue(id !in map.savedTracks)
    }
}
