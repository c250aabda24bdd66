/*
 * Passes the given map style to the activity's loadRadarFrames.
 */
package app.map

import com.zenletro.app.ui.map.MapActivity
import org.maplibre.android.maps.Style

class StyleSetup(private val activity: MapActivity, private val mapStyle: Style) {

    suspend operator fun invoke() {
        this.activity.loadRadarFrames(this.mapStyle)
    }
}
