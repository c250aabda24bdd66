/*
 * Saves edits to a waypoint by copying it with the form's values and writing the copy through the
 * DAO.
 */
package app.ui.waypoints

import android.widget.EditText
import android.widget.Toast
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.waypoints.WaypointListActivity
import kotlin.jvm.internal.Ref

internal suspend fun updateWaypointAction(
    activity: WaypointListActivity,
    waypoint: Waypoint,
    nameInput: EditText,
    descInput: EditText,
    tags: List<String>,
    typeSpinner: Ref.IntRef,
    photo: Ref.ObjectRef<String?>,
) {
    // An empty name becomes "Waypoint", an index outside tags throws, and a null photo is stored
    // as an empty string.
    activity.repository.waypointDao.update(
        waypoint.copy(
            name = nameInput.text.toString().ifEmpty { "Waypoint" },
            description = descInput.text.toString(),
            category = tags[typeSpinner.element],
            photoUri = photo.element ?: "",
        )
    )
    Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show()
}
