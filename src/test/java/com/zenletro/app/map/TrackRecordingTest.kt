package com.zenletro.app.map

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.zenletro.app.testing.resetDatabase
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** fabRecord on the map: the service records fixes fed to Android's location provider. */
@RunWith(RobolectricTestRunner::class)
class TrackRecordingTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: TrackingService
    private lateinit var activity: MapActivity

    /** Room runs on its own threads: let them finish and the main looper catch up. */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @After
    fun tearDown() = resetDatabase()

    @Before
    fun startRecording() {
        resetDatabase()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric starts no service on bindService: the map is handed this one's binder.
        service = Robolectric.buildService(TrackingService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TrackingService::class.java), service.onBind(Intent()))
        activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        settle()
        activity.fabRecord.performClick()
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        settle()
    }

    private fun feed(vararg altitudes: Double) {
        val manager = app.getSystemService(LocationManager::class.java) as LocationManager
        altitudes.forEachIndexed { i, altitude ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = -33.0 + i * 0.001; longitude = 151.0; this.altitude = altitude; speed = 1.5f
                accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            settle()
        }
    }

    @Test
    fun fixesAddPointsHudAndStats() {
        assertTrue(service.isRecording)
        assertEquals("Recording Track", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        val trackId = service.currentTrackId
        feed(100.0, 110.0, 120.0, 115.0)

        assertEquals(4, runBlocking { service.repository.trackDao.getTrackPoints(trackId) }.size)
        assertEquals("333", activity.tvDistValue.text.toString())
        assertEquals("▲ 20 m", activity.tvAscentValue.text.toString())
        assertEquals("▼ 5 m", activity.tvDescentValue.text.toString())

        activity.fabRecord.performClick()
        settle()
        val track = runBlocking { service.repository.trackDao.getById(trackId) }!!
        assertFalse(track.isRecording)
        assertEquals(333.0, track.distance, 1.0)
        assertEquals(20.0, track.totalAscent, 0.001)
        assertEquals(5.0, track.totalDescent, 0.001)
        assertEquals(1.5f, track.avgSpeed, 0.001f)
    }

    @Test
    fun stopWithOnePointDeletesTheTrack() {
        val trackId = service.currentTrackId
        feed(100.0)
        activity.fabRecord.performClick()
        settle()
        assertNull(runBlocking { service.repository.trackDao.getById(trackId) })
    }
}
