package app.ui.waypoints

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun readUriTextAction(activity: WaypointListActivity, uri: Uri) {
    val text = withContext(Dispatchers.IO) { readUriText(activity, uri) }
    // Unreadable URIs and a missing callback are both silently ignored.
    if (text != null) {
        activity.photoPickCallback?.invoke(text)
    }
}
