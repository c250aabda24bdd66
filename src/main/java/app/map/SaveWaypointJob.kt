package app.map

import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.map.MapActivity
import kotlin.jvm.internal.Ref
import org.maplibre.android.geometry.LatLng

/**
 * Inserts or updates a [Waypoint] row based on [isEdit].  When editing, only
 * name, description and category plus photoUri are updated; latitude,
 * longitude and createdAt are left intact on the existing row.
 */
internal suspend fun saveWaypoint(
    isEdit: Boolean,
    existing: Waypoint?,
    activity: MapActivity,
    name: String,
    notes: String,
    group: String,
    iconHolder: Ref.ObjectRef<String>,
    location: LatLng,
) {
    // If isEdit is true but existing is null, a new row is inserted instead.
    if (isEdit && existing != null) {
        activity.repository.waypointDao.update(
            existing.copy(name = name, description = notes, category = group, photoUri = iconHolder.element)
        )
    } else {
        // Location supplies the coordinates. Fields not passed keep the Waypoint constructor
        // defaults.
        val waypoint = Waypoint(
            name      = name,
            description = notes,
            latitude  = location.latitude,
            longitude = location.longitude,
            category  = group,
            photoUri  = iconHolder.element,
        )
        activity.repository.waypointDao.insert(waypoint)
    }
}
