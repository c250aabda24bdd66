package app.map

import com.zenletro.app.ui.map.MapActivity
import org.maplibre.android.maps.Style

/**
 * Bounds are passed south, west, north, east, matching the trail data manager's argument order.
 */
class CacheTrailsJob(
    private val activity: MapActivity,
    private val south: Double,
    private val west: Double,
    private val north: Double,
    private val east: Double,
    private val mercatorZ: Double,
    private val style: Style,
    private val centreLat: Double,
    private val centreLon: Double,
) {

    suspend fun run() {
        // Show what is already cached first, then refresh with newly fetched data.
        val cached = activity.trailCacheStore.loadTrailsInBounds(
            south, west, north, east, mercatorZ,
        )
        activity.renderTrails(
            cached,
            style,
        )

        // A null result leaves the cached trails drawn above on the map.
        val fresh = activity.trailCacheStore.ensureGridCached(
            south, west, north, east,
            centreLat, centreLon, mercatorZ,
        )

        if (fresh != null) {
            activity.renderTrails(
                fresh,
                style,
            )
        }
    }
}
