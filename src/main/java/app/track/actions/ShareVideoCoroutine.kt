/*
 * Builds an MP4 of a track and offers it through a share chooser. When there are at least two
 * points, TrackMapRenderer draws a map on the IO dispatcher; otherwise the map result is null.
 * ShareVideoRenderer then runs as a block on the Default dispatcher and writes the video file from
 * the map result, track, points, unit setting and strideM. The file is shared as a content URI, a
 * failure shows a toast, and the finally block restores the button. ShareVideoCoroutine wraps the
 * function so that Java can launch it.
 */
package app.track.actions

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import app.map2.OsmMapResult
import app.map2.ShareVideoRenderer
import app.map2.TrackMapRenderer
import com.google.android.material.button.MaterialButton
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.ui.tracks.TrackDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun shareVideoCoroutine(
    activity: TrackDetailActivity,
    track: Track,
    points: List<TrackPoint>,
    imperial: Boolean,
    strideM: Double,
    shareButton: MaterialButton
) {
    try {
        // An empty or single-point list skips map rendering. For example, points.size == 1 gives
        // mapResult = null, which is passed unchanged to ShareVideoRenderer.
        val mapResult: OsmMapResult? = if (points.size < 2) {
            null
        } else {
            withContext(Dispatchers.IO) {
                TrackMapRenderer(points).render()
            }
        }
        // The cast lets withContext run the renderer as its block, and this function suspends
        // until the file comes back.
        val file: File = withContext(
            Dispatchers.Default,
            ShareVideoRenderer(
                strideM,
                activity,
                track,
                mapResult,
                points,
                null,
                imperial,
            ) as suspend CoroutineScope.() -> File
        )
        val uri: Uri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            file
        )
        activity.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND)
                    .apply {
                        type = "video/mp4"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        putExtra(Intent.EXTRA_TEXT, "Check out my trail on ZenleTro!")
                        // This grants the receiving app read access to the content URI, so it
                        // can open the video.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    },
                "Share Track Video"
            )
        )
    } catch (e: Throwable) {
        Toast.makeText(activity, "Failed to generate video", Toast.LENGTH_SHORT).show()
    } finally {
        // Restore the button whether sharing succeeded or failed
        shareButton.setEnabled(true)
        shareButton.setText("Share Track Video")
    }
}

/** The coroutine block Java launches for shareVideoCoroutine (arguments in the Java call's order). */
class ShareVideoCoroutine(
    strideM: Double, shareButton: MaterialButton, track: Track, activity: TrackDetailActivity, points: List<TrackPoint>,
    continuation: Continuation<*>?, imperial: Boolean,
) : suspend (CoroutineScope) -> Unit by { shareVideoCoroutine(activity, track, points, imperial, strideM, shareButton) }
