/*
 * Builds a QR bitmap for the given content on the IO dispatcher and shows it in a dialog titled
 * with the waypoint name; a null bitmap gives a toast and no dialog.
 */
package app.ui.waypoints

import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.waypoints.WaypointListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showWaypointQrDialogAction(
    activity: WaypointListActivity,
    waypoint: Waypoint,
    content: String
) {
    val qrBitmap = withContext(Dispatchers.IO) { generateQrBitmap(activity, content) }
    if (qrBitmap == null) {
        Toast.makeText(activity, "Could not generate QR code", Toast.LENGTH_SHORT).show()
        return
    }
    val imageView = ImageView(activity).apply {
        setImageBitmap(qrBitmap)
        // These padding values are in pixels, not dp.
        setPadding(48, 24, 48, 8)
    }
    // The Close button has no listener, so tapping it simply dismisses the dialog.
    AlertDialog.Builder(activity)
        .setTitle("Share: ${waypoint.name}")
        .setMessage("Have another ZenleTro user scan this QR code to add this waypoint to their map.")
        .setView(imageView)
        .setPositiveButton("Close", null)
        .show()
}
