/*
 * Shared helpers that start the map screen under Robolectric, hand it a tracking-service binder
 * and GPS locations, serve a temporary folder over a local web server, and wait for background
 * work. Robolectric's main looper runs only when a test idles it, while Room and Dispatchers.IO
 * work runs on real threads. For that reason settle and waitFor alternate looper turns with real
 * sleeps. settle never fails on its own, while waitFor fails the test when it times out.
 */
package com.zenletro.app.testing

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.zenletro.app.ui.map.MapActivity
import com.zenletro.app.util.TrackingService
import com.zenletro.webservices.HostRedirect
import com.zenletro.webservices.WebServices
import org.junit.Assert.assertTrue
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration

/** Main-looper turns with short waits between them, for work on Room's and Dispatchers.IO's threads: ten, or until the condition holds (at most 100); then one more turn. */
fun settle(until: (() -> Boolean)? = null) {
    // Without a condition it always runs 10 rounds, about 0.5 s of sleeps. With one, it stops at
    // the first round where the condition holds, or after 100 rounds (about 5 s) without failing,
    // leaving the caller's own assertion to report it.
    for (i in 0 until (if (until == null) 10 else 100)) {
        shadowOf(Looper.getMainLooper()).idle()
        if (until?.invoke() == true) break
        Thread.sleep(50)
    }
    // A last turn delivers anything that background threads posted during the final sleep or after
    // the condition first held.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper (and lets IO threads work) until the condition holds, for at most about the given seconds. */
fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
    // With the default 20 seconds this is 400 rounds. Each round moves the looper clock 20 ms, so
    // delayed posts up to 8 s ahead can fire, and the sleeps add 20 s of real time.
    repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(50)
    }
    // Checks once more, so a condition met during the last round still passes.
    assertTrue("timed out waiting for $what", condition())
}

/** MapActivity started directly (tests begin behind the licence check), location allowed unless told otherwise, a rotation-vector sensor present. */
fun mapController(intent: Intent? = null, locationAllowed: Boolean = true): ActivityController<MapActivity> {
    val app = RuntimeEnvironment.getApplication()
    // Without the grant, the map starts with no location permission.
    if (locationAllowed) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    // Registered before the activity starts, so the screen finds a rotation-vector sensor.
    shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
    // setup() runs create through resume and makes the screen visible; settle then lets its first
    // background work finish.
    return Robolectric.buildActivity(MapActivity::class.java, intent).setup().also { settle() }
}

fun startMap(locationAllowed: Boolean = true): MapActivity = mapController(locationAllowed = locationAllowed).get()

/** Robolectric starts no service on bindService: the map is handed this one's binder. */
fun bindTrackingService(): TrackingService {
    val app = RuntimeEnvironment.getApplication()
    // A real service instance whose onBind binder is registered for the TrackingService component,
    // so a bindService call from the map connects to it.
    val service = Robolectric.buildService(TrackingService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TrackingService::class.java), service.onBind(Intent()))
    return service
}

/** A GPS fix handed to Android's location provider (the fused client stand-in reads it). */
fun feedFix(lat: Double, lng: Double, speed: Float = 1f, altitude: Double? = null) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    // Accuracy is fixed at 5 m, and the location is stamped with the current wall clock and the
    // elapsed-realtime clock.
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; this.speed = speed; accuracy = 5f
        // Altitude is set only when one is given; otherwise the location has no altitude.
        if (altitude != null) this.altitude = altitude
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    settle()
}

/** The web-services stand-in serving this folder on a free loopback port, with the app's hosts sent to it. */
fun startWebServices(folder: File): WebServices = WebServices.start(folder, 0).also { HostRedirect.install(it.baseUrl()) }

/** A temporary folder that the web-services stand-in serves through each test (see [startWebServices]). */
class WebServicesRule : TemporaryFolder() {
    lateinit var server: WebServices

    /**
     * super.before() creates the root folder first, so the server starts on a folder that exists.
     */
    override fun before() { super.before(); server = startWebServices(root) }

    /**
     * The server stops before super.after() deletes the folder it serves.
     */
    override fun after() { server.stop(); super.after() }
}
