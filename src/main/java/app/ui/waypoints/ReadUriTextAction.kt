package app.ui.waypoints

import android.net.Uri
import com.zenletro.app.ui.waypoints.WaypointListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun readUriTextAction(activity: WaypointListActivity, uri: Uri) {
    val text = withContext(Dispatchers.IO, SavePhotoCoroutine(activity, uri, null) as suspend CoroutineScope.() -> String?)
    // Unreadable URIs and a missing callback are both silently ignored.
    if (text != null) {
        activity.photoPickCallback?.invoke(text)
    }
}
