/*
 * Reads a GPX document from a content URI, stores its waypoints and tracks through the repository
 * DAOs, and shows a summary toast. For each track with at least two points it totals distance,
 * ascent, descent and speeds over consecutive point pairs. It then inserts the Track row and its
 * points under the new id, and registers the line in activity.savedTracks with a fresh colour. The
 * first point of the first stored track is kept in a shared Ref and handed to a TaskRunnable on
 * the UI thread once every track is processed.
 */
package app.map

import android.net.Uri
import android.widget.Toast
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import app.map2.GpxCodec
import app.tasks.TaskRunnable
import com.zenletro.app.ui.map.MapActivity
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.Point
import kotlin.jvm.internal.Ref

/**
 * Parses a GPX file from [uri], inserts every <wpt> as a Waypoint and every
 * <trk> as a Track, joins them onto the live screen, and shows a summary toast.
 */
internal suspend fun importGpx(activity: MapActivity, uri: Uri) {
    val gpxDateFormat = GpxCodec.isoFormat
    // A failure to open or parse is logged and turned into null, so both cases reach the same
    // toast below.
    val gpxData = try {
        activity.contentResolver.openInputStream(uri)?.use { GpxCodec.readGpx(it) }
    } catch (e: Exception) {
        android.util.Log.e("GpxHelper", "Failed to parse GPX: ${e.message}", e); null
    }
    if (gpxData == null) {
        Toast.makeText(activity, "Failed to parse GPX file.",
            Toast.LENGTH_LONG).show(); return
    }

    for (wpt in gpxData.waypoints) {
        activity.repository.waypointDao.insert(wpt)
    }
    // Stays null if no track has two or more points; the UI-thread runnable receives it either
    // way.
    val firstPt = Ref.ObjectRef<LatLng?>()
    for (trk in gpxData.tracks) {
        val pts = trk.points
        // Skipped tracks are not stored or drawn, but the toast below still counts them and their
        // points.
        if (pts.size < 2) continue
        var d = 0.0; var a = 0.0; var de = 0.0; var maxSpd = 0f
        var distM = 0.0; var elapsed = 0.0
        for (j in 1 until pts.size) {
            val p1 = pts[j - 1]; val p2 = pts[j]
            // Haversine distance on a sphere of radius 6371000 m, so seg is in metres; a pure
            // 0.001° latitude step gives about 111 m.
            val R = 6371000.0
            val dLat = Math.toRadians(p2.latitude - p1.latitude)
            val dLon = Math.toRadians(p2.longitude - p1.longitude)
            val aa = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                     Math.cos(Math.toRadians(p1.latitude)) * Math.cos(Math.toRadians(p2.latitude)) *
                     Math.sin(dLon / 2) * Math.sin(dLon / 2)
            val seg = R * 2 * Math.atan2(Math.sqrt(aa), Math.sqrt(1 - aa))
            d += seg
            val dAlt = p2.elevation - p1.elevation
            // Each step must exceed 1 m to count, so a run of 0.5 m climbs adds no ascent at all.
            if (dAlt > 1.0) a += dAlt else if (dAlt < -1.0) de -= dAlt
            // Timestamps are milliseconds; pairs 0.1 s apart or less, or out of order, add
            // distance but no speed sample.
            val dtSec = (p2.timestamp - p1.timestamp) / 1000.0
            if (dtSec > 0.1) {
                // For example, 10 m over 2000 ms gives dtSec 2.0 and a speed of 5 m/s.
                val spd = (seg / dtSec).toFloat()
                if (spd > maxSpd) maxSpd = spd
                // spd * dtSec gives back seg up to float rounding, so avgSpd is timed distance
                // over timed seconds.
                distM += spd * dtSec; elapsed += dtSec
            }
        }
        val startMs = pts.first().timestamp
        val endMs   = pts.last().timestamp
        val avgSpd = if (elapsed > 0) (distM / elapsed).toFloat() else 0f
        // startTime falls back to now when the first timestamp is not positive. endTime is null
        // when the first and last timestamps match.
        val track = Track(
            name            = trk.name,
            startTime       = startMs.takeIf { it > 0 } ?: System.currentTimeMillis(),
            endTime         = if (endMs != startMs) endMs else null,
            distance        = d,
            totalAscent     = a,
            totalDescent    = de,
            avgSpeed        = avgSpd,
            maxSpeed        = maxSpd,
        )
        // The returned row id links every point below and keys savedTracks.
        val trackId = activity.repository.trackDao.insertTrack(track)
        for (pt in pts) activity.repository.trackDao.insertTrackPoint(
            pt.copy(trackId = trackId))
        val gjsonpts = ArrayList<Point>(pts.size)
        for (pt in pts) gjsonpts.add(Point.fromLngLat(pt.longitude, pt.latitude))
        activity.savedTracks[trackId] = Pair(gjsonpts, activity.nextTrackColor())
        if (firstPt.element == null) firstPt.element = LatLng(pts.first().latitude, pts.first().longitude)
    }
    // Posted once, after all tracks are stored and registered, so firstPt already holds its final
    // value.
    activity.runOnUiThread(TaskRunnable(
        activity, 12, firstPt))

    val trackPts = ArrayList<TrackPoint>()
    for (t in gpxData.tracks) trackPts.addAll(t.points)
    val wpCount = gpxData.waypoints.size; val trkCount = gpxData.tracks.size
    val sb = StringBuilder()
    // For example, 3 waypoints and one track of 50 points give "3 waypoints, 1 track (50 pts)
    // imported".
    if (wpCount > 0) sb.append("$wpCount waypoints")
    if (wpCount > 0 && trkCount > 0) sb.append(", ")
    if (trkCount > 0) {
        sb.append("$trkCount track${if (trkCount != 1) "s" else ""}")
        sb.append(" (${trackPts.size} pts)")
    }
    sb.append(" imported")
    Toast.makeText(activity, sb.toString(), Toast.LENGTH_SHORT).show()
}
