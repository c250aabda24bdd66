package app.track.actions

import com.zenletro.app.ui.tracks.TrackDetailActivity

suspend fun loadTrackCoroutine(activity: TrackDetailActivity, trackId: Long, overview: Boolean) {
    val track = activity.repository.trackDao.getById(trackId)
    // With no track for this id, the screen closes and points are never queried.
    if (track == null) {
        activity.finish()
    } else {
        val trackPoints = activity.repository.trackDao.getTrackPoints(trackId)
        // Binding goes to the UI thread; the overview flag becomes the obscure setting.
        activity.runOnUiThread(
            TrackDetailBinder(
                activity = activity,
                trackId = trackId,
                track = track,
                points = trackPoints,
                obscure = overview,
            )
        )
    }
}
