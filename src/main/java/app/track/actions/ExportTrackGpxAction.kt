/*
 * Exports one track's recorded points as a GPX file and offers it through the system share sheet.
 * Points come from the track DAO, the private writer saves them on the IO dispatcher, and the file
 * becomes a content URI that is sent to a chooser. A failed write ends with a toast instead of a
 * share.
 */
package app.track.actions

import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import app.map2.GpxCodec
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.ui.tracks.TrackListActivity
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportTrackGpxAction(activity: TrackListActivity, track: Track) {
    val points = activity.repository.trackDao.getTrackPoints(track.id)
    // File work runs off the main thread, while the toast and startActivity below run back in the
    // caller's context.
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
        // Lets the receiving app read the content URI without needing its own storage permission.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    activity.startActivity(Intent.createChooser(intent, "Share Track GPX"))
}

/** Writes the track as a GPX file under cache/share_gpx (a FileProvider path); null when writing fails. */
private fun writeGpxFile(activity: TrackListActivity, track: Track, points: List<TrackPoint>): File? = try {
    // The name depends only on the track id, so exporting the same track again overwrites the
    // earlier file; for example, id 7 gives track_7.gpx.
    val file = File(File(activity.cacheDir, "share_gpx").apply { mkdirs() }, "track_${track.id}.gpx")
    file.outputStream().use { GpxCodec.writeGpx(it, emptyList(), listOf(Pair(track.name, points))) }
    file
} catch (e: Exception) {
    null
}

/** The coroutine block Java launches for exportTrackGpxAction; the continuation it passes is unused. */
class ExportTrackGpxAction(activity: TrackListActivity, track: Track, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit by { exportTrackGpxAction(activity, track) }
