package app.map

import com.zenletro.app.ui.map.MapActivity

/** Deletes [WaypointMarker.id] from the DB. */
internal suspend fun deleteWaypoint(activity: MapActivity, request: WaypointMarker) {
    // Only id is used; request.location plays no part here.
    activity.repository.waypointDao.deleteById(request.id)
}
