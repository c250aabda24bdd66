package app.track.actions

import com.zenletro.app.ui.tracks.TrackDetailActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun loadTrackCoroutine(activity: TrackDetailActivity, trackId: Long, imperial: Boolean) {
    val track = activity.repository.trackDao.getById(trackId)
    // With no track for this id, the screen closes and points are never queried.
    if (track == null) {
        activity.finish()
    } else {
        val trackPoints = activity.repository.trackDao.getTrackPoints(trackId)
        // Binding goes to the UI thread; imperial is the imperial-units setting.
        activity.runOnUiThread(
            TrackDetailBinder(
                activity,
                track,
                imperial,
                trackPoints,
                trackId,
            )
        )
    }
}

/** The coroutine block Java launches for loadTrackCoroutine; the continuation it passes is unused. */
class LoadTrackCoroutine(activity: TrackDetailActivity, trackId: Long, imperial: Boolean, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit by { loadTrackCoroutine(activity, trackId, imperial) }
