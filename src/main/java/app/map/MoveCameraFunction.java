/*
 * Function that animates the map activity's camera to a given Location at street-level zoom. It
 * reads the activity's map on each call, so it can be created before the map exists.
 */
package app.map;

import android.location.Location;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MoveCameraFunction extends Lambda implements Function1 {
    public MoveCameraFunction(MapActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        Location location = (Location) p1;
        // A null location or a map that is not ready yet leaves the camera unchanged. Unit is
        // returned in every case.
        if (location != null) {
            MapLibreMap localMap =  this.activity.map;
            if (localMap != null) {
                // Zoom 16 is closer than the zoom 13 used for the first automatic centring.
                CameraPosition cp = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(16.0).build();
                CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
                localMap.animateCamera(cu);
            }
        }
        return Unit.INSTANCE;
    }

    public final MapActivity activity;
}
