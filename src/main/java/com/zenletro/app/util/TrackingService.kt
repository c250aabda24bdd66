/*
 * Builds the totals of a recorded GPS track from the fixes handed to recordLocation, keeping them
 * in mutable fields that callers read and reset through TrackingBinder. Each fix while isRecording
 * is true adds distance, climb, descent and speed statistics. It then queues the fix for storage
 * on serviceScope and tells onLocationUpdate. Finally it compares the speed with DRIVING_SPEED_MPS
 * and posts a StateNotifier only when the walking or driving state changes. onCreate must run
 * before anything uses repository or locationHelper, because both are lateinit.
 */
package com.zenletro.app.util

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.map2.InsertTrackPointTask
import app.map2.LocationTracker
import app.map2.StateNotifier
import app.map2.TrackingBinder
import data.Repository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * GPS track recording. MapActivity starts it in the foreground and binds it through TrackingBinder;
 * the recording state below is reset by the caller for each new track, and each fix handed to
 * recordLocation adds a track_points row and the totals that are saved on stop.
 */
class TrackingService : Service() {

    /**
     * While this is false, recordLocation ignores every fix, so a fix that arrives after stopping
     * changes no total.
     */
    @JvmField var isRecording = false
    /** Id of the tracks row being recorded; 0 when none. */
    @JvmField var currentTrackId = 0L
    @JvmField var startTimeMillis = 0L
    /** Metres. */
    @JvmField var totalDistance = 0.0
    @JvmField var totalAscent = 0.0
    @JvmField var totalDescent = 0.0
    /** m/s. */
    @JvmField var maxSpeed = 0f
    /**
     * Only fixes that report a speed add to this sum and count. For example, samples of 1.0 and
     * 3.0 m/s give 4.0 / 2 = 2.0 m/s.
     */
    @JvmField var speedSum = 0.0
    @JvmField var speedSampleCount = 0
    /**
     * Null before the first fix, so the first fix of a track adds no distance.
     */
    @JvmField var lastLocation: Location? = null
    /**
     * Kept apart from lastLocation, so a fix without altitude neither resets it nor counts as a
     * climb. The next fix with altitude compares against the last fix that had one.
     */
    @JvmField var lastAltitude: Double? = null
    /** True while moving at driving speed, where steps are not counted. */
    @JvmField var stepsUnavailable = false
    /** Told true on a change to driving, false on a change back to walking. */
    @JvmField var stateListener: ((Boolean) -> Any?)? = null
    /** Told each recorded fix after the totals include it. */
    @JvmField var onLocationUpdate: ((Location) -> Any?)? = null
    /** Work starts on the main thread at once, so it reads the state as it is at launch. */
    @JvmField val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    lateinit var repository: Repository
    lateinit var locationHelper: LocationTracker

    @JvmField val recordLocation: (Location) -> Unit = { location ->
        if (isRecording) {
            // Adds the straight-line metres from the previous fix to this one.
            lastLocation?.let { totalDistance += it.distanceTo(location) }
            if (location.hasAltitude()) {
                lastAltitude?.let { previous ->
                    val climb = location.altitude - previous
                    // Descent is kept positive by subtracting a negative climb. For example,
                    // altitudes of 100, 110 and 105 give an ascent of 10 and a descent of 5.
                    if (climb > 0) totalAscent += climb else totalDescent -= climb
                }
                lastAltitude = location.altitude
            }
            if (location.hasSpeed()) {
                speedSum += location.speed
                speedSampleCount++
                maxSpeed = maxOf(maxSpeed, location.speed)
            }
            lastLocation = location
            // Launched rather than run inline, so recordLocation returns at once. The
            // SupervisorJob keeps the scope usable after one launched task fails.
            serviceScope.launch { InsertTrackPointTask(this@TrackingService, location).invoke() }
            onLocationUpdate?.invoke(location)
            // Location.getSpeed returns 0 when a fix has no speed, so such a fix counts as
            // walking. A fix at 12 m/s is above 11.1, so it counts as driving.
            val driving = location.speed > DRIVING_SPEED_MPS
            // Acts only on a change of state; a run of driving fixes posts a single notifier.
            if (driving != stepsUnavailable) {
                stepsUnavailable = driving
                // Posted to the main looper with code 0 for driving and 1 for walking, so the
                // listener runs after the current work instead of inside it.
                Handler(Looper.getMainLooper()).post(StateNotifier(this, if (driving) 0 else 1))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        repository = Repository(this)
        locationHelper = LocationTracker(this)
    }

    /**
     * Each bind gets a new binder that wraps this same service instance and its state.
     */
    override fun onBind(intent: Intent): IBinder = TrackingBinder(this)

    companion object {
        /** 40 km/h, the speed the map also treats as driving. */
        const val DRIVING_SPEED_MPS = 11.1f
    }
}
