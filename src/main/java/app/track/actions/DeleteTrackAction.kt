package app.track.actions

import android.widget.Toast
import com.zenletro.app.data.model.Track
import com.zenletro.app.ui.tracks.TrackListActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteTrackAction(activity: TrackListActivity, track: Track) {
    // The toast follows the suspending delete, so it shows only once that call returns.
    activity.repository.trackDao.deleteTrack(track)
    Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show()
}

/** The coroutine block Java launches for deleteTrackAction; the continuation it passes is unused. */
class DeleteTrackAction(activity: TrackListActivity, track: Track, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit by { deleteTrackAction(activity, track) }
