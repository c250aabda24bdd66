package app.track.actions

import app.map.TrackingRunnable
import com.zenletro.app.ui.tracks.TrackDetailActivity

suspend fun deleteTrackCoroutine(activity: TrackDetailActivity, trackId: Long) {
    activity.repository.trackDao.deleteTrackById(trackId)
    // The UI follow-up runs on the main thread after the delete.
    activity.runOnUiThread(
        TrackingRunnable(
            activity = activity,
            trackId = trackId,
            type = 1,
        )
    )
}
