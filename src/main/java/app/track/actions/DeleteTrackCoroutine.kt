/*
 * Removes a stored track by id and then hands follow-up work to the UI thread;
 * DeleteTrackCoroutine exposes the suspend function as a block that Java can launch.
 */
package app.track.actions

import app.map.TrackingRunnable
import com.zenletro.app.ui.tracks.TrackDetailActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun deleteTrackCoroutine(activity: TrackDetailActivity, trackId: Long) {
    activity.repository.trackDao.deleteTrackById(trackId)
    // This is posted only after the delete call has returned.
    activity.runOnUiThread(
        TrackingRunnable(
            activity,
            trackId,
            1,
        )
    )
}

/** The coroutine block Java launches for deleteTrackCoroutine; the continuation it passes is unused. */
class DeleteTrackCoroutine(activity: TrackDetailActivity, trackId: Long, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit by { deleteTrackCoroutine(activity, trackId) }
