/*
 * Moves the map camera to a waypoint passed to invoke. It always returns Unit.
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

public final class FocusWaypointCallback extends Lambda
implements Function1 {
    public final MapActivity activity;

    public FocusWaypointCallback(MapActivity mapActivity) {
        super(1);
        this.activity = mapActivity;
    }

    @Override
    public final Object invoke(Object object) {
        Waypoint waypoint = (Waypoint)object;
        // A null waypoint, or a null map field, leaves the camera where it is. Otherwise the
        // camera animates to the waypoint's coordinates at zoom 15.
        if (waypoint != null) {
            LatLng target = new LatLng(waypoint.getLatitude(), waypoint.getLongitude());
            MapLibreMap mapLibreMap = this.activity.map;
            if (mapLibreMap != null) {
                mapLibreMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(target).zoom(15.0).build()));
            }
        }
        return Unit.INSTANCE;
    }
}
