/*
 * Replaces the map's style with one built from a JSON string and hands the saved camera position
 * to CameraTiltOnStyleLoad for when the new style has loaded. It then refreshes the 3D button.
 */
package app.map;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;

public final class StyleChangeRunnable implements Runnable {
    public final MapLibreMap map;

    public final String styleJson;

    public final MapActivity activity;

    public final CameraPosition cameraPosition;

    public StyleChangeRunnable(MapLibreMap mapLibreMap, String str, MapActivity mapActivity, CameraPosition cameraPosition) {
        this.map = mapLibreMap;
        this.styleJson = str;
        this.activity = mapActivity;
        this.cameraPosition = cameraPosition;
    }

    @Override
    public final void run() {
        // setStyle returns before the new style finishes loading, so updateFab3D runs without
        // waiting for the load callback.
        this.map.setStyle(new Style.Builder().fromJson(this.styleJson), new CameraTiltOnStyleLoad(this.activity, this.map, this.cameraPosition));
        this.activity.updateFab3D();
    }
}
