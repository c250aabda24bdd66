package app.map

import com.zenletro.app.ui.map.MapActivity

/** Deletes [WaypointMarker.waypointId] from the DB. */
internal suspend fun deleteWaypoint(activity: MapActivity, request: WaypointMarker) {
    // Only waypointId is used; request.location plays no part here.
    activity.repository.waypointDao.deleteById(request.waypointId)
}
