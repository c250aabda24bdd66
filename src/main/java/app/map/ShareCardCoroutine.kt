/*
 * Looks up a waypoint by the marker's id, renders it into an image card file and opens a share
 * chooser for that image through a content URI from the app's FileProvider.
 */
package app.map

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import app.map2.WaypointCardRenderer
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.map.MapActivity
import java.io.File

class ShareCardCoroutine(private val activity: MapActivity, private val waypointRef: WaypointMarker, private val title: String?) {

    suspend operator fun invoke() {
        try {
            val wp: Waypoint? = this.activity.repository.waypointDao.getById(this.waypointRef.id)
            // A waypoint missing from the database ends the call quietly, with no toast.
            if (wp == null) return
            val cardFile: File = WaypointCardRenderer.buildCard(this.activity, wp, this.title)
            // getUriForFile throws if no provider with this authority covers the card file, which
            // lands in the catch below.
            val fileUri: Uri = FileProvider.getUriForFile(this.activity, this.activity.packageName + ".fileprovider", cardFile)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.setType("image/jpeg")
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // grant read access to the shared file
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            this.activity.startActivity(Intent.createChooser(shareIntent, "Share Waypoint Card"))
        } catch (e: Exception) {
            Toast.makeText(this.activity, "Could not generate share card", Toast.LENGTH_SHORT).show()
        }
    }
}
