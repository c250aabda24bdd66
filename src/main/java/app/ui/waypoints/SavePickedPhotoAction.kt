/*
 * Copies a picked photo on the IO dispatcher through SavePhotoCoroutine. It then passes the saved
 * path to the activity's photoPickCallback, back in the caller's context.
 */
package app.ui.waypoints

import android.net.Uri
import com.zenletro.app.ui.waypoints.WaypointListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun savePickedPhotoAction(activity: WaypointListActivity, uri: Uri) {
    val path = withContext(Dispatchers.IO, SavePhotoCoroutine(activity, uri, null) as suspend CoroutineScope.() -> String?)
    // An unreadable URI (no saved path) and a missing callback are both silently ignored.
    if (path != null) {
        activity.photoPickCallback?.invoke(path)
    }
}
