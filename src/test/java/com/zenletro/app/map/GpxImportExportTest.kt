/*
 * Tests GPX import and export through the map menu. pick clicks a menu item, takes the intent it
 * started for a result and answers it with RESULT_OK and a content URI, as the system document
 * picker would. import first registers the file text for that URI with the ContentResolver shadow.
 * The tests check the stored rows, the drawn sources, the camera and toasts, and that exporting
 * and then reimporting gives back the same data.
 */
package com.zenletro.app.map

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.devpulse.zenletro.R
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.ui.map.MapActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.maplibre.android.style.sources.GeoJsonSource
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** Map menu Import GPX / Export GPX: the document pickers hand back content URIs. */
@RunWith(RobolectricTestRunner::class)
class GpxImportExportTest {
    private lateinit var activity: MapActivity
    /**
     * A getter, so it reads the repository of the activity that start() created.
     */
    private val dao get() = activity.repository

    /**
     * Holds two waypoints, one with an escaped ampersand and one with only a name. The track has
     * three points 0.001° of latitude apart, at elevations 100, 110 and 105 m and times 0, 100 and
     * 150 seconds from its start.
     */
    private val gpx = """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
  <wpt lat="-33.9" lon="151.1"><ele>120.5</ele><name>Hut &amp; tank</name><desc>Rain water</desc></wpt>
  <wpt lat="-33.95" lon="151.15"><name>Lookout</name></wpt>
  <trk><name>Ridge walk</name><trkseg>
    <trkpt lat="-33.900" lon="151.1"><ele>100</ele><time>2024-03-01T08:00:00Z</time></trkpt>
    <trkpt lat="-33.901" lon="151.1"><ele>110</ele><time>2024-03-01T08:01:40Z</time></trkpt>
    <trkpt lat="-33.902" lon="151.1"><ele>105</ele><time>2024-03-01T08:02:30Z</time></trkpt>
  </trkseg></trk>
</gpx>"""

    /** Clicks the menu item and answers its picker with [uri], as the document picker does. */
    private fun pick(item: Int, uri: Uri) {
        shadowOf(activity).clickMenuItem(item)
        // Takes and removes the intent started for a result; it fails if the menu item started
        // nothing.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Answering with the original intent routes the result to the launcher that made the
        // request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()
    }

    private fun import(name: String, text: String) {
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/$name")
        // Only a registered URI can be opened through the shadowed resolver, so this must precede
        // the pick.
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(text.toByteArray()))
        pick(R.id.action_import_gpx, uri)
    }

    @Before fun start() {
        resetDatabase() // a class that resets only before its tests leaves its database open
        activity = startMap()
    }

    @After fun reset() = resetDatabase()

    @Test fun importAddsWaypointsAndTrackAndMovesCamera() {
        import("walk.gpx", gpx)
        val waypoints = runBlocking { dao.waypointDao.getAllWaypointsList() }.sortedBy { it.name }
        // Sorted by name because the test does not rely on insertion order. The escaped ampersand
        // must come back as "&".
        assertEquals(listOf("Hut & tank", "Lookout"), waypoints.map { it.name })
        assertEquals("Rain water", waypoints[0].description)
        assertEquals(120.5, waypoints[0].elevation, 0.0)
        val track = runBlocking { dao.trackDao.getAllTracksList() }.single()
        assertEquals("Ridge walk", track.name)
        // The start is the first point's time in epoch milliseconds, and the end is 150000 ms
        // later, at the last point.
        assertEquals(1709280000000L, track.startTime)
        assertEquals(1709280150000L, track.endTime)
        // Each step of 0.001° of latitude is about 111.2 m, so two steps make about 222.4 m.
        assertEquals(222.4, track.distance, 0.1)
        // 100 to 110 adds 10 m of ascent, and 110 to 105 adds 5 m of descent.
        assertEquals(10.0, track.totalAscent, 0.0)
        assertEquals(5.0, track.totalDescent, 0.0)
        // 222.4 m over 150 s is about 1.48 m/s.
        assertEquals(222.4f / 150, track.avgSpeed, 0.01f)
        // The second step covers 111.2 m in 50 s, about 2.22 m/s, which is faster than the first
        // step's 111.2 m in 100 s.
        assertEquals(111.2f / 50, track.maxSpeed, 0.01f)
        val points = runBlocking { dao.trackDao.getTrackPoints(track.id) }
        assertEquals(listOf(100.0, 110.0, 105.0), points.map { it.elevation })
        val drawn = (activity.mapStyle!!.getSource("saved-track-source") as GeoJsonSource).querySourceFeatures()
        // The imported track is drawn at once, tagged with its row id.
        assertEquals(listOf(track.id.toString()), drawn.map { it.getStringProperty("track_id") })
        assertEquals(listOf("Hut & tank", "Lookout"), activity.waypoints.map { it.name }.sorted())
        val target = activity.map!!.cameraPosition.target!!
        // The camera moves to -33.9, 151.1, where both the first waypoint and the first track
        // point lie.
        assertEquals(-33.9, target.latitude, 1e-9); assertEquals(151.1, target.longitude, 1e-9)
        assertEquals("2 waypoints, 1 track (3 pts) imported", ShadowToast.getTextOfLatestToast())
    }

    @Test fun exportWritesGpxThatImportsBackTheSameData() {
        import("walk.gpx", gpx)
        val exported = ByteArrayOutputStream()
        val out = Uri.parse("content://com.android.providers.downloads.documents/document/out.gpx")
        shadowOf(activity.contentResolver).registerOutputStream(out, exported)
        // The export writes into the ByteArrayOutputStream registered for this URI.
        pick(R.id.action_export_gpx, out)
        assertEquals("GPX exported", ShadowToast.getTextOfLatestToast())
        val text = exported.toString("UTF-8")
        // Passing the text as the message shows the whole output if the check fails.
        assertTrue(text, text.contains("<gpx version=\"1.1\"") && text.contains("xmlns=\"http://www.topografix.com/GPX/1/1\""))
        val before = snapshot()
        // Deletes every row, so only the reimported file can bring the data back.
        runBlocking { dao.trackDao.getAllTracksList().forEach { dao.trackDao.deleteTrack(it) } }
        runBlocking { dao.waypointDao.getAllWaypointsList().forEach { dao.waypointDao.delete(it) } }
        import("out.gpx", text)
        assertEquals(before, snapshot())
    }

    /**
     * Ids are left out because a reimport assigns new ones, and waypoints are sorted by their
     * string form so that row order cannot affect the comparison. Track points are compared with
     * their timestamps.
     */
    private fun snapshot() = runBlocking {
        dao.waypointDao.getAllWaypointsList().map { listOf(it.name, it.description, it.latitude, it.longitude, it.elevation) }.sortedBy { "$it" } +
            dao.trackDao.getAllTracksList().map { t -> listOf(t.name, t.startTime, t.endTime, t.distance, t.totalAscent, t.totalDescent, t.avgSpeed, t.maxSpeed,
                dao.trackDao.getTrackPoints(t.id).map { listOf(it.latitude, it.longitude, it.elevation, it.timestamp) }) }
    }

    @Test fun fileThatIsNotGpxIsRefused() {
        import("notes.txt", "Shopping list: milk, bread")
        assertEquals("Failed to parse GPX file.", ShadowToast.getTextOfLatestToast())
        // Two empty lists print as "[]" each, so "[][]" means no waypoint or track was stored.
        assertEquals("[][]", runBlocking { "" + dao.waypointDao.getAllWaypointsList() + dao.trackDao.getAllTracksList() })
    }
}
