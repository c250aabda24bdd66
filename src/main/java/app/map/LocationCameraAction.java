/*
 * Animates the given map to a device location at street-level zoom 18; a null location leaves the
 * camera untouched.
 */
package app.map;

import android.location.Location;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LocationCameraAction extends Lambda implements Function1 {
   public final MapLibreMap map;

   public LocationCameraAction(MapLibreMap map) {
      super(1);
      this.map = map;
   }

   public final Object invoke(Object arg) {
      Location location = (Location)arg;
      if (location != null) {
         double latitude = location.getLatitude();
         // Only target and zoom are set on the builder, so tilt and bearing are not carried over
         // from the current camera.
         CameraPosition.Builder builder = (new CameraPosition.Builder()).target(new LatLng(latitude, location.getLongitude())).zoom(18.0);
         this.map.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
      }

      return Unit.INSTANCE;
   }
}
