/*
 * Turns rotation-vector sensor readings into a compass heading on the shared MapActivity, using
 * the activity's rotationMatrix and orientationValues arrays as scratch space that each event
 * overwrites. The heading turns the navigation arrow while that overlay is active, and also
 * rotates the map camera when compass rotation is on.
 */
package app.map;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.map.NavigationArrowOverlay;

import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.maps.MapLibreMap;
import kotlin.jvm.internal.Intrinsics;

public final class CompassSensorListener implements SensorEventListener {
   public final MapActivity activity;

   public CompassSensorListener(MapActivity activity) {
      this.activity = activity;
   }

   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
      Intrinsics.checkNotNullParameter(sensor, "sensor");
   }

   public final void onSensorChanged(SensorEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // 11 is Sensor.TYPE_ROTATION_VECTOR; events from any other sensor type are ignored.
      if (event.sensor.getType() == 11) {
         MapActivity activity = this.activity;
         SensorManager.getRotationMatrixFromVector(activity.rotationMatrix, event.values);
         SensorManager.getOrientation(activity.rotationMatrix, activity.orientationValues);
         // orientationValues[0] is the azimuth in radians, in the range -π to π; adding 360 before
         // the modulo maps it to 0–360 degrees, so -90° becomes 270°.
         float bearing = ((float)Math.toDegrees((double)activity.orientationValues[0]) + 360.0F) % 360.0F;
         NavigationArrowOverlay overlay = activity.navArrowOverlay;
         if (overlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
            throw null;
         }

         // The overlay must already be initialised even when it is inactive, because the field is
         // checked before the active flag is read.
         if (overlay.active) {
            if (overlay == null) {
               Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
               throw null;
            }

            overlay.setUserBearing(bearing);
            View overlayView = activity.navArrowOverlay;
            if (overlayView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
               throw null;
            }

            overlayView.invalidate();
         }

         // The camera bearing is set to the heading, so the direction faced is up on the map.
         if (activity.compassRotation) {
            MapLibreMap map = activity.map;
            if (map != null) {
               map.moveCamera(CameraUpdateFactory.bearingTo((double)bearing));
            }
         }
      }

   }
}
