/*
 * Reads each file in TrailDataManager.dataFiles from assets, parses it as GeoJSON and stores every
 * trail under the grid key of its centre.
 */
package app.map2

import android.content.Context
import android.util.Log
import com.zenletro.app.data.model.CachedTrail

/**
 * Seeds the trail cache from the GeoJSON files bundled in assets.
 * Runs once; once the seeded flag is set, later calls return at once.
 */
class SeedTrailsTask(
    private val manager: TrailDataManager,
    private val context: Context,
) {
    suspend operator fun invoke() {
        val prefs = context.getSharedPreferences("zenletro", Context.MODE_PRIVATE)
        val seeded = prefs.getBoolean("trails_seeded_v10", false)
        if (seeded) {
            return
        }

        // Wiping the whole cache first also drops trails cached earlier for any grid cell.
        manager.dao.deleteAll()

        var totalLoaded = 0
        for (filename in TrailDataManager.dataFiles) {
            try {
                val json = context.assets.open(filename)
                    .bufferedReader()
                    .use { it.readText() }

                val trails = TrailDataManager.parseGeoJson(json)
                val cached = ArrayList<CachedTrail>()
                for (element in trails) {
                    // Trails whose centre cannot be computed are skipped, not stored.
                    val center = element.centerOf() ?: continue
                    val cellKey = TrailDataManager.gridKey(center.first, center.second)
                    cached.add(element.toCachedTrail(cellKey))
                }
                manager.dao.insertAll(cached)
                totalLoaded += cached.size
            } catch (e: Exception) {
                Log.w("TrailDataManager", "Failed to seed $filename: ${e.message}")
            }
        }

        // The flag is set even when some or all files failed, so failed files are not retried on
        // later calls.
        prefs.edit().putBoolean("trails_seeded_v10", true).apply()
        Log.i("TrailDataManager", "Seeded $totalLoaded AU trails from bundled assets")
    }
}
