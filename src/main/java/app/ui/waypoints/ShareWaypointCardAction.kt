/*
 * Renders a share card for a waypoint and sends it as a JPEG, with a short text line, through the
 * system chooser.
 */
package app.ui.waypoints

import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.zenletro.app.data.model.Waypoint
import app.map2.WaypointCardRenderer
import com.zenletro.app.ui.waypoints.WaypointListActivity

internal suspend fun shareWaypointCardAction(activity: WaypointListActivity, waypoint: Waypoint) {
    // Any exception from building the card, looking up the URI or starting the chooser is caught
    // here and reported as a single toast instead of being propagated.
    runCatching {
        val file = WaypointCardRenderer.buildCard(activity, waypoint, null)
        val uri =
            FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                file
            )
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/jpeg"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, "Check out this find on ZenleTro!")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, "Share Waypoint"))
    }.onFailure {
        Toast.makeText(activity, "Failed to generate share card", Toast.LENGTH_SHORT).show()
    }
}
