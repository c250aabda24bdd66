package app.map

import com.zenletro.app.ui.map.MapActivity
import org.maplibre.android.maps.Style

/**
 * Bounds are passed max before min, matching the trail data manager's argument order.
 */
class CacheTrailsJob(
    private val activity: MapActivity,
    private val latMax: Double,
    private val latMin: Double,
    private val lonMax: Double,
    private val lonMin: Double,
    private val mercatorZ: Double,
    private val style: Style,
    private val minLatV: Double,
    private val maxLatV: Double,
) {

    suspend fun run() {
        // Show what is already cached first, then refresh with newly fetched data.
        val cached = activity.trailDataManager.loadTrailsInBounds(
            latMax, latMin, lonMax, lonMin, mercatorZ,
        )
        MapActivity.updateTrailGeoJson(
            activity,
            cached,
            style,
        )

        // A null result leaves the cached trails drawn above on the map.
        val fresh = activity.trailDataManager.ensureGridCached(
            latMax, latMin, lonMax, lonMin,
            minLatV, maxLatV, mercatorZ,
        )

        if (fresh != null) {
            MapActivity.updateTrailGeoJson(
                activity,
                fresh,
                style,
            )
        }
    }
}
