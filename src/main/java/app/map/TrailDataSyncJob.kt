/*
 * Runs a SeedTrailsTask against the activity's trail cache on the IO dispatcher and suspends until
 * it finishes.
 */
package app.map

import app.map2.SeedTrailsTask
import com.zenletro.app.ui.map.MapActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrailDataSyncJob(
    private val activity: MapActivity,
) {

    suspend fun run() {
        withContext(Dispatchers.IO) { SeedTrailsTask(activity.trailCacheStore, activity)() }
    }
}
