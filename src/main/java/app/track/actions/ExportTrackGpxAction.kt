package app.track.actions

import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.zenletro.app.data.model.Track
import com.zenletro.app.ui.tracks.TrackListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportTrackGpxAction(activity: TrackListActivity, track: Track) {
    val points = activity.repository.trackDao.getTrackPoints(track.id)
    // Writing the GPX runs on the IO dispatcher; a null file means the write failed, so nothing is
    // shared.
    val file = withContext(Dispatchers.IO) { writeGpxFile(activity, track, points) }
    if (file == null) {
        Toast.makeText(activity, "Failed to export GPX", Toast.LENGTH_SHORT).show()
        return
    }
    val uri =
        FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            file
        )
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "application/gpx+xml"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app cannot open the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    activity.startActivity(Intent.createChooser(intent, "Share Track GPX"))
}
