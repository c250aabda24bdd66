/*
 * Centres the camera on the first non-null location it receives and ignores later ones. It keeps
 * the shared hasCenteredOnLocation flag on the activity for this, and it moves the map given at
 * construction.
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

public final class MoveToLocationOnceHandler extends Lambda implements Function1 {
    public MoveToLocationOnceHandler(MapActivity activity, MapLibreMap map) {
        super(1);
        this.activity = activity;
        this.map = map;
    }

    @Override
    public final Object invoke(Object p1) {
        Location loc = (Location) p1;
        // The flag is set before the animation starts, so only the first fix moves the camera, and
        // every later call is ignored until something clears the flag.
        if (loc != null && !this.activity.hasCenteredOnLocation) {
            this.activity.hasCenteredOnLocation = true;
            CameraUpdate update = CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(new LatLng(loc.getLatitude(), loc.getLongitude())).zoom(13.0).build());
            // The animation lasts 1000 ms and ends at zoom 13.
            this.map.animateCamera(update, 1000);
        }
        return Unit.INSTANCE;
    }

    public final MapActivity activity;
    public final MapLibreMap map;
}
