/*
 * Removes a waypoint through the repository's waypoint DAO, then confirms with a short toast after
 * the suspend delete returns.
 */
package app.ui.waypoints

import android.widget.Toast
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.waypoints.WaypointListActivity

internal suspend fun deleteWaypointAction(activity: WaypointListActivity, waypoint: Waypoint) {
    activity.repository.waypointDao.delete(waypoint)
    Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show()
}
