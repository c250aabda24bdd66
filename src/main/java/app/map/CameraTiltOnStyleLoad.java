/*
 * Runs once a map style finishes loading: it stores the style on the activity, reapplies layers,
 * the location component and overlays, then animates the camera back to a saved position. The tilt
 * of that position is replaced by one chosen from the activity's 3D flag.
 */
package app.map;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;

public final class CameraTiltOnStyleLoad implements Style.OnStyleLoaded {
    public final MapActivity activity;
    public final MapLibreMap map;
    /**
     * Supplies the target, zoom and bearing to restore; its own tilt is ignored.
     */
    public final CameraPosition position;

    public CameraTiltOnStyleLoad(MapActivity activity, MapLibreMap mapLibreMap, CameraPosition cameraPosition) {
        this.activity = activity;
        this.map = mapLibreMap;
        this.position = cameraPosition;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        MapActivity activity = this.activity;
        activity.mapStyle = style;
        // Layers and overlays are set up before the camera moves, so they exist in the new style
        // when the animation starts.
        MapActivity.applyStyleLayers(activity, style);
        activity.enableLocationComponent(style, false);
        activity.refreshAllOverlays();
        // Tilt the camera in 3D mode, keep it flat otherwise
        double tilt = activity.is3D ? 70.0d : 0.0d;
        CameraPosition cameraPosition = this.position;
        CameraPosition cameraPositionBuild = new CameraPosition.Builder().target(cameraPosition.target).zoom(cameraPosition.zoom).tilt(tilt).bearing(cameraPosition.bearing).build();
        // The move lasts 1200 ms; for example, in 3D mode the camera keeps its centre and zoom but
        // ends at a 70 degree tilt.
        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuild), 1200);
    }
}
