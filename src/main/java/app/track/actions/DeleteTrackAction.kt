package app.track.actions

import android.widget.Toast
import com.zenletro.app.data.model.Track
import com.zenletro.app.ui.tracks.TrackListActivity

internal suspend fun deleteTrackAction(activity: TrackListActivity, track: Track) {
    // The toast follows the suspending delete, so it shows only once that call returns.
    activity.repository.trackDao.deleteTrack(track)
    Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show()
}
