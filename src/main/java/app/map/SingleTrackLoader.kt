/*
 * Loads one saved track's points from the database, stores them with a fresh color in the
 * activity's savedTracks, then hands the raw points to a UI-thread runnable.
 */
package app.map

import android.widget.Toast
import com.zenletro.app.ui.map.MapActivity
import org.maplibre.geojson.Point

class SingleTrackLoader(private val activity: MapActivity, private val trackId: Long) {

    suspend operator fun invoke() {
        val points = this.activity.repository.trackDao.getTrackPoints(this.trackId)
        // An empty track stores nothing and takes no color.
        if (points.isEmpty()) {
            Toast.makeText(this.activity, "No track points", Toast.LENGTH_SHORT).show()
            return
        }
        val coords = ArrayList<Point>(points.size)
        for (tp in points) {
            coords.add(Point.fromLngLat(tp.longitude, tp.latitude))
        }
        val color = this.activity.nextTrackColor()
        this.activity.savedTracks.put(this.trackId, Pair(coords, color))
        this.activity.runOnUiThread(TrackLoadRunnable(this.activity, points, 2))
    }
}
