package app.map

import com.zenletro.app.ui.map.MapActivity

/** Looks up [WaypointMarker.id] in the DB and opens the detail dialog. */
internal suspend fun focusWaypoint(activity: MapActivity, request: WaypointMarker) {
    // A missing row returns quietly and no dialog opens.
    val waypoint = activity.repository.waypointDao.getById(request.id) ?: return
    activity.showWaypointDialog(request.location, waypoint)
}
