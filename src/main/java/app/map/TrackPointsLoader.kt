/*
 * Loads the points of several saved tracks in order, stores each non-empty one with its own color
 * in the activity's savedTracks, then posts one UI-thread runnable carrying the count.
 */
package app.map

import app.tasks.TaskRunnable
import com.zenletro.app.ui.map.MapActivity
import kotlin.jvm.internal.Ref
import org.maplibre.geojson.Point

class TrackPointsLoader(private val ids: List<Long>, private val activity: MapActivity) {

    suspend operator fun invoke() {
        // number of tracks that had points
        val counter = Ref.IntRef()
        for (trackId in this.ids) {
            val id = trackId
            val points = this.activity.repository.trackDao.getTrackPoints(id)
            // Empty tracks are skipped and use no color.
            if (points.isEmpty()) continue
            val coords = ArrayList<Point>(points.size)
            for (tp in points) {
                coords.add(Point.fromLngLat(tp.longitude, tp.latitude))
            }
            val color = this.activity.nextTrackColor()
            this.activity.savedTracks.put(id, Pair(coords, color))
            ++counter.element
        }
        this.activity.runOnUiThread(TaskRunnable(this.activity, 13, counter))
    }
}
