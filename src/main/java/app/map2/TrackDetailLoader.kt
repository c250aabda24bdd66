package app.map2

import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.ui.tracks.TrackDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TrackDetailLoader {
    suspend fun loadTrackDetail(
        activity: TrackDetailActivity,
        track: Track,
        points: List<TrackPoint>,
        locked: Boolean,
        timeMs: Double
    ): Any {
        // Fewer than two points give no map, but the share image is still rendered with a null
        // map.
        val osmMapResult = if (points.size < 2) null as OsmMapResult? else withContext(Dispatchers.IO) { TrackMapRenderer(points).render() }

        return withContext(Dispatchers.IO) {
            ShareImageRenderer(timeMs, activity, track, osmMapResult, points, locked).render()
        }
    }
}
