/*
 * Fetches bushfire incidents from the activity's feeds on the IO dispatcher, then hands the result
 * to a TrackLoadRunnable on the UI thread.
 */
package app.map

import app.map2.BushfireFetchTask
import com.zenletro.app.ui.map.MapActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshTrailsJob(
    private val activity: MapActivity,
) {

    suspend fun run() {
        val state = withContext(Dispatchers.IO) { BushfireFetchTask(activity.bushfireFeeds).fetchIncidents() }
        activity.runOnUiThread(
            TrackLoadRunnable(activity, state, 1),
        )
    }
}
