/*
 * A Kotlin one-argument function that moves the map camera to a given waypoint.
 */
package app.map;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

public final class WaypointCameraAction extends Lambda implements Function1 {
    public final MapActivity activity;

    public WaypointCameraAction(MapActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        Waypoint waypoint = (Waypoint) obj;
        // A null waypoint, or a map that is not ready yet, leaves the camera unchanged; in every
        // case Unit is returned, as Kotlin function types require.
        if (waypoint != null) {
            LatLng latLng = new LatLng(waypoint.getLatitude(), waypoint.getLongitude());
            MapLibreMap map = this.activity.map;
            if (map != null) {
                // Only target and zoom are set, and zoom is fixed at 15 whatever the current zoom
                // is.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(15.0d).build()));
            }
        }
        return Unit.INSTANCE;
    }
}
