/*
 * Loads radar frames into the given map style by delegating to the activity.
 */
package app.map

import com.zenletro.app.ui.map.MapActivity
import org.maplibre.android.maps.Style

class ApplyStyleJob(
    private val activity: MapActivity,
    private val style: Style,
) {

    suspend fun run() {
        activity.loadRadarFrames(style)
    }
}
