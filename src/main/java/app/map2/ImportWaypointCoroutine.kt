/*
 * Stores the waypoint through the repository's DAO, shows a short toast naming the given title,
 * then passes the waypoint to the callback.
 */
package app.map2

import android.content.Context
import android.widget.Toast
import com.zenletro.app.data.model.Waypoint
import data.Repository

internal suspend fun importWaypoint(
    db: Repository,
    waypoint: Waypoint,
    context: Context,
    title: String,
    onImported: (Waypoint) -> Unit
) {
    db.waypointDao.insert(waypoint)
    Toast.makeText(
        context,
        "Imported '$title'", Toast.LENGTH_SHORT
    ).show()
    onImported(waypoint)
}
