package app.ui.waypoints

import android.widget.EditText
import android.widget.Toast
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.waypoints.WaypointListActivity
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun updateWaypointAction(
    activity: WaypointListActivity,
    waypoint: Waypoint,
    nameInput: EditText,
    descInput: EditText,
    tags: List<String>,
    typeSpinner: Ref.IntRef,
    photo: Ref.ObjectRef<String?>,
) {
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

/** The coroutine block Java launches for updateWaypointAction; the continuation it passes is unused. */
class UpdateWaypointAction(
    activity: WaypointListActivity, waypoint: Waypoint, nameInput: EditText, descInput: EditText, tags: List<String>,
    typeSpinner: Ref.IntRef, photo: Ref.ObjectRef<String?>, continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit by { updateWaypointAction(activity, waypoint, nameInput, descInput, tags, typeSpinner, photo) }
