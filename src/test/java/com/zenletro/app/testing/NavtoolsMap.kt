package com.zenletro.app.testing

import android.Manifest
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.zenletro.app.ui.map.MapActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

/** Main-looper turns with short waits between them, for work on Room's and Dispatchers.IO's threads. */
fun settle(until: (() -> Boolean)? = null) {
    for (i in 0 until (if (until == null) 10 else 100)) {
        shadowOf(Looper.getMainLooper()).idle()
        if (until?.invoke() == true) return
        Thread.sleep(50)
    }
}

/** MapActivity started directly (tests begin behind the licence check), location allowed, a rotation-vector sensor present. */
fun startMap(): MapActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
    return Robolectric.buildActivity(MapActivity::class.java).setup().get().also { settle() }
}

/** A GPS fix handed to Android's location provider (the fused client stand-in reads it). */
fun feedFix(lat: Double, lng: Double, speed: Float = 1f) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; this.speed = speed; accuracy = 5f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    settle()
}
