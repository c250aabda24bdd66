/*
 * Starts a new recording: it inserts a track marked as recording and named with the current local
 * date and time, starts and binds the tracking service, and schedules a TrackingRunnable for the
 * new track id 500 ms later.
 */
package app.map

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.zenletro.app.data.model.Track
import com.zenletro.app.ui.map.MapActivity
import com.zenletro.app.util.TrackingService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StartRecordingJob(
    private val activity: MapActivity,
) {

    suspend fun run() {
        val now = System.currentTimeMillis()
        val name = "Track ${SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(now))}"
        val trackId = activity.repository.trackDao.insertTrack(Track(name = name, isRecording = true))

        val serviceIntent = Intent(activity, TrackingService::class.java)
        ContextCompat.startForegroundService(activity, serviceIntent)
        // BIND_AUTO_CREATE plus the earlier foreground start lets the activity reach the service
        // through its serviceConnection.
        activity.bindService(serviceIntent, activity.serviceConnection, Context.BIND_AUTO_CREATE)

        // Give the service time to bind before polling it for points.
        activity.mapView.postDelayed(
            TrackingRunnable(activity, trackId, 0),
            500,
        )
        // Empties the activity's in-memory point list for the new recording.
        activity.trackPoints.clear()
    }
}
