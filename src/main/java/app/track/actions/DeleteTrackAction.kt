package app.track.actions

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.zenletro.app.data.model.Track
import com.zenletro.app.ui.tracks.TrackListActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteTrackAction(activity: TrackListActivity, track: Track) {
    // The toast follows the suspending delete, so it shows only once that call returns.
    activity.repository.trackDao.deleteTrack(track)
    Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show()
    // The map drops the deleted track from its shown tracks when the list closes.
    activity.setResult(Activity.RESULT_OK, Intent().putExtra("delete_track_id", track.id))
}

/** The coroutine block Java launches for deleteTrackAction; the continuation it passes is unused. */
class DeleteTrackAction(activity: TrackListActivity, track: Track, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit by { deleteTrackAction(activity, track) }
