/*
 * Suspending export that loads every waypoint and every track from the activity's repository,
 * pairs each track with its points, writes them through GpxCodec into a stream opened on the uri,
 * and then shows a toast. All reads finish before the stream is opened.
 */
package app.map

import android.net.Uri
import android.widget.Toast
import app.map2.GpxCodec
import com.zenletro.app.ui.map.MapActivity

// Writes all waypoints and tracks as GPX to the given document uri.
class GpxExportJob(private val activity: MapActivity, private val uri: Uri) {

    suspend operator fun invoke() {
        val allWps = this.activity.repository.waypointDao.getAllWaypointsList()
        val allTracks = this.activity.repository.trackDao.getAllTracksList()
        // One query per track; each track pairs its name with its points.
        val tracks = allTracks.map { t ->
            val name = t.name
            val tps = this.activity.repository.trackDao.getTrackPoints(t.id)
            Pair(name, tps)
        }
        // A null stream skips the write; the toast below runs either way.
        val os = this.activity.contentResolver.openOutputStream(this.uri)
        // use closes the stream even if writeGpx throws.
        os?.use { outputStream ->
            GpxCodec.writeGpx(outputStream, allWps, tracks)
        }
        Toast.makeText(this.activity, "GPX exported", Toast.LENGTH_SHORT).show()
    }
}
