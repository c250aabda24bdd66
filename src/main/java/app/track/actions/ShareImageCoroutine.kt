/*
 * Renders a track to an image file, exposes it through the app's FileProvider and opens a share
 * chooser for it. TrackDetailLoader produces the file from the track, its points, the unit setting
 * and strideM. That file becomes a content URI, which goes into an ACTION_SEND intent. Any failure
 * ends in a short toast, and the share button is re-enabled in the finally block whatever the
 * outcome. ShareImageCoroutine wraps the function as a launchable block and takes its arguments in
 * a different order.
 */
package app.track.actions

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import app.map2.TrackDetailLoader
import com.google.android.material.button.MaterialButton
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.ui.tracks.TrackDetailActivity
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun shareImageCoroutine(
    activity: TrackDetailActivity,
    track: Track,
    points: List<TrackPoint>,
    imperial: Boolean,
    strideM: Double,
    shareButton: MaterialButton
) {
    try {
        val file: File = TrackDetailLoader.loadTrackDetail(
            activity,
            track,
            points,
            imperial,
            strideM,
        )
        // The authority must match the provider declared for this package. getUriForFile throws
        // IllegalArgumentException if the file lies outside that provider's configured paths, and
        // the catch below turns this into a toast.
        val uri: Uri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            file
        )
        activity.startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND)
                    .apply {
                        type = "image/jpeg"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        putExtra(Intent.EXTRA_TEXT, "Check out my trail on ZenleTro!")
                        // This grants the receiving app read access to the content URI; without
                        // it the chosen app cannot open the image.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    },
                "Share Track"
            )
        )
    } catch (e: Throwable) {
        Toast.makeText(activity, "Failed to generate image", Toast.LENGTH_SHORT).show()
    } finally {
        // Restore the button whether sharing succeeded or failed
        shareButton.setEnabled(true)
        shareButton.setText("Share Track")
    }
}

/** The coroutine block Java launches for shareImageCoroutine (arguments in the Java call's order). */
class ShareImageCoroutine(
    strideM: Double, shareButton: MaterialButton, track: Track, activity: TrackDetailActivity, points: List<TrackPoint>,
    continuation: Continuation<*>?, imperial: Boolean,
) : suspend (CoroutineScope) -> Unit by { shareImageCoroutine(activity, track, points, imperial, strideM, shareButton) }
