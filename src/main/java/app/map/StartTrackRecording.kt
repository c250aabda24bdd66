/*
 * Starts recording a new Walk or Drive track. It inserts a Track row flagged as recording, and if
 * a TrackingService is bound, it first flushes stats for the service's current track. It then
 * points the service at the new id and zeroes its running totals. Finally it empties the on-map
 * track line and sets a MapCallback as the service's state listener.
 */
package app.map

import com.zenletro.app.data.model.Track
import app.map2.updateTrackStats
import com.zenletro.app.ui.map.MapActivity
import kotlinx.coroutines.launch
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.FeatureCollection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Inserts a fresh Track row, resets TrackingService live state, clears the
 *  GeoJSON, and attaches the recording listener. */
internal suspend fun startTrackRecording(activity: MapActivity, isDrive: Boolean) {
    val mode = if (isDrive) "Drive" else "Walk"
    val date = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date())
    val track = Track(name = "$mode — $date", isRecording = true)
    val trackId = activity.repository.trackDao.insertTrack(track)
    // Reset TrackingService state
    activity.trackingService?.let { svc ->
        val s = svc.speedSampleCount.let { n -> if (n > 0) (svc.speedSum / n).toFloat() else 0f }
        // Stats are written with the old totals, where speedSum 30 over 10 samples gives 3.0; join
        // waits for that write before the fields below are reset.
        svc.serviceScope.launch { svc.updateTrackStats(s) }.join()
        svc.currentTrackId = trackId
        svc.totalDistance = 0.0; svc.totalAscent = 0.0; svc.totalDescent = 0.0
        svc.maxSpeed = 0f; svc.speedSum = 0.0; svc.speedSampleCount = 0
        svc.startTimeMillis = System.currentTimeMillis()
        svc.lastLocation = null; svc.lastAltitude = null
    }
    activity.trackPoints.clear()
    (activity.mapStyle?.getSource("track-source") as? GeoJsonSource)
        ?.setGeoJson(FeatureCollection.fromFeatures(emptyList()))
    // Set last, after the service state and map source are reset.
    activity.trackingService?.stateListener = MapCallback(activity, 0)
}
