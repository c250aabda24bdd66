/*
 * Builds a track's shareable image file. When the track has at least two points, a map of it is
 * first rendered from OpenStreetMap tiles on the IO dispatcher. The image renderer then runs as an
 * IO block with that map result, which may be null, and its File is returned.
 */
package app.map2

import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.ui.tracks.TrackDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object TrackDetailLoader {
    suspend fun loadTrackDetail(
        activity: TrackDetailActivity,
        track: Track,
        points: List<TrackPoint>,
        imperialUnits: Boolean,
        stepLengthMeters: Double
    ): File {
        val osmMapResult = if (points.size < 2) null as OsmMapResult? else withContext(Dispatchers.IO) { TrackMapRenderer(points).render() }

        return withContext(Dispatchers.IO,
            ShareImageRenderer(stepLengthMeters, activity, track, osmMapResult, points, null, imperialUnits) as suspend CoroutineScope.() -> File)
    }
}
