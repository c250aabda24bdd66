/*
 * Checks track recording through the tracking service and the map. The setup starts from an empty
 * database, binds the service, opens the map and presses record. It then idles past the service's
 * delayed start of location updates, so fixes fed later reach it. The feed helper sends fixes
 * about 111 m apart due north at walking speed. The tests check the HUD and the route line during
 * recording, the saved totals after a stop, deleting a one-point track, and a mode change
 * splitting the recording into two tracks.
 */
package com.zenletro.app.map

import android.os.Looper
import com.zenletro.app.testing.bindTrackingService
import com.zenletro.app.testing.feedFix
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.ui.map.MapActivity
import com.zenletro.app.util.TrackingService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.LineString
import java.time.Duration

/** fabRecord on the map: the service records fixes fed to Android's location provider. */
@RunWith(RobolectricTestRunner::class)
class TrackRecordingTest {
    private lateinit var service: TrackingService
    private lateinit var activity: MapActivity

    @After
    fun tearDown() = resetDatabase()

    @Before
    fun startRecording() {
        resetDatabase()
        service = bindTrackingService()
        activity = startMap()
        activity.fabRecord.performClick()
        settle()
        // 600 ms passes the 500 ms delay before the service asks for location updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        settle()
    }

    private fun feed(vararg altitudes: Double) {
        altitudes.forEachIndexed { i, altitude ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // Each step of 0.001° of latitude is about 111 m.
            feedFix(-33.0 + i * 0.001, 151.0, speed = 1.5f, altitude = altitude)
        }
    }

    @Test
    fun fixesAddPointsHudAndStats() {
        assertTrue(service.isRecording)
        assertEquals("Recording Track", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        val trackId = service.currentTrackId
        feed(100.0, 110.0, 120.0, 115.0)

        assertEquals(4, runBlocking { service.repository.trackDao.getTrackPoints(trackId) }.size)
        // Three legs of about 111 m make roughly 333 m, shown in whole metres.
        assertEquals("333", activity.tvDistValue.text.toString())
        // The climb from 100 to 110 to 120 adds 20 m, and the drop to 115 gives the 5 m descent.
        assertEquals("▲ 20 m", activity.tvAscentValue.text.toString())
        assertEquals("▼ 5 m", activity.tvDescentValue.text.toString())
        val line = (activity.mapStyle!!.getSource("track-source") as GeoJsonSource).querySourceFeatures().single().geometry() as LineString
        assertEquals(4, line.coordinates().size)

        activity.fabRecord.performClick()
        settle()
        val track = runBlocking { service.repository.trackDao.getById(trackId) }!!
        assertFalse(track.isRecording)
        assertEquals(333.0, track.distance, 1.0)
        assertEquals(20.0, track.totalAscent, 0.001)
        assertEquals(5.0, track.totalDescent, 0.001)
        // Every fix has speed 1.5, so the average is 1.5 too.
        assertEquals(1.5f, track.avgSpeed, 0.001f)
    }

    @Test
    fun stopWithOnePointDeletesTheTrack() {
        val trackId = service.currentTrackId
        feed(100.0)
        activity.fabRecord.performClick()
        settle()
        // A track with only one point holds no distance, so stopping removes it from the database.
        assertNull(runBlocking { service.repository.trackDao.getById(trackId) })
    }

    @Test
    fun aDetectedModeChangeSavesTheFirstTrackThenStartsAnother() {
        val first = service.currentTrackId
        feed(100.0, 110.0)
        // Reporting a mode change closes the current track and starts a new one while recording
        // goes on.
        activity.onTransportModeDetected(true)
        settle { service.currentTrackId != first }
        val dao = service.repository.trackDao
        // The first track keeps its single leg of about 111 m; the new one starts with no
        // distance.
        assertEquals(111.0, runBlocking { dao.getById(first) }!!.distance, 1.0)
        assertEquals(0.0, runBlocking { dao.getById(service.currentTrackId) }!!.distance, 0.0)
    }
}
