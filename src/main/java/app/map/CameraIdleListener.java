/*
 * Runs each time the map camera comes to rest and does three things in order on the shared
 * MapActivity. It re-sizes and relabels the scale bar for the new latitude and zoom. It saves the
 * camera target and zoom to the app preferences, where StyleLoadedAction reads them back on a
 * later style load. In vector 3D mode it animates a flattened camera back to a 70 degree tilt.
 * Trail visibility is refreshed first, and each step re-reads activity.map and skips itself when
 * the map or camera position is null.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.map.ScaleBarView;

import java.util.Iterator;

import kotlin.Pair;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class CameraIdleListener implements MapLibreMap.OnCameraIdleListener {
   public final MapActivity activity;

   public CameraIdleListener(MapActivity activity) {
      this.activity = activity;
   }

   public final void onCameraIdle() {
      MapActivity activity = this.activity;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.refreshTrailVisibility();
      MapLibreMap map = activity.map;
      if (map != null) {
         CameraPosition position = map.getCameraPosition();
         if (position != null) {
            LatLng target = position.target;
            // A null target falls back to latitude 0, where the cosine factor is 1 and the
            // equatorial resolution is used.
            double latitude;
            if (target != null) {
               latitude = target.getLatitude();
            } else {
               latitude = 0.0;
            }

            ScaleBarView scaleBar = activity.scaleBar;
            if (scaleBar == null) {
               Intrinsics.throwUninitializedPropertyAccessException("scaleBar");
               throw null;
            }

            double zoom = position.zoom;
            // ground resolution in metres per pixel at this latitude and zoom
            double metersPerPixel = Math.cos(Math.toRadians(latitude)) * 156543.03392 / Math.pow(2.0, zoom);
            // Length in metres the bar would cover at its drawn width. For example, at latitude 0
            // and zoom 10 the resolution is 156543.03392 / 1024 ≈ 152.87 m/px, so a 100 px bar
            // covers about 15,287 m.
            double barMeters = (double)scaleBar.barWidth * metersPerPixel;
            Iterator candidates = CollectionsKt.listOf(new Double[]{1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0, 5000.0, 10000.0, 20000.0, 50000.0, 100000.0}).iterator();
            Object nearest = null;
            // pick the round distance closest to the bar's natural length
            if (candidates.hasNext()) {
               nearest = candidates.next();
               if (candidates.hasNext()) {
                  double bestDistance = Math.abs(((Number)nearest).doubleValue() - barMeters);

                  do {
                     Object candidate = candidates.next();
                     double distance = Math.abs(((Number)candidate).doubleValue() - barMeters);
                     // Only a strictly smaller distance replaces the best, so on a tie the
                     // earlier, smaller candidate wins. Continuing the example, 15,287 m is 5,287
                     // from 10,000 and 4,713 from 20,000, so 20,000 is chosen.
                     if (Double.compare(bestDistance, distance) > 0) {
                        bestDistance = distance;
                        nearest = candidate;
                     }
                  } while(candidates.hasNext());
               }
            }

            Double nearestValue = (Double)nearest;
            if (nearestValue != null) {
               barMeters = nearestValue;
            }

            Pair labelled;
            // Values of 1000 m or more are shown in kilometres, printed without a decimal when
            // whole, so 20,000 m gives "20 km". Smaller values are truncated to whole metres, such
            // as "50 m".
            if (barMeters >= 1000.0) {
               double km = barMeters / 1000.0;
               long wholeKm = (long)km;
               String kmText;
               if (km == wholeKm) {
                  kmText = String.valueOf(wholeKm);
               } else {
                  kmText = String.valueOf(km);
               }

               labelled = new Pair(barMeters, kmText + " km");
            } else {
               long wholeMeters = (long)barMeters;
               labelled = new Pair(barMeters, wholeMeters + " m");
            }

            double labelledMeters = ((Number)labelled.getFirst()).doubleValue();
            scaleBar.text = (String)labelled.getSecond();
            // The bar is redrawn at the length the rounded distance actually spans, so its width
            // changes instead of the label showing an unround distance; in the example this is
            // 20,000 / 152.87 ≈ 130.8 px.
            scaleBar.barLength = (float)(labelledMeters / metersPerPixel);
            scaleBar.invalidate();
         }
      }

      map = activity.map;
      if (map != null) {
         CameraPosition position = map.getCameraPosition();
         if (position != null) {
            LatLng target = position.target;
            if (target != null) {
               // Values are stored as floats, so the restored position loses some precision; the
               // keys match those read back when a style loads.
               SharedPreferences.Editor editor = activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE).edit().putFloat("cam_lat", (float)target.getLatitude());
               editor.putFloat("cam_lng", (float)target.getLongitude()).putFloat("cam_zoom", (float)position.zoom).apply();
            }
         }
      }

      // Raster 3D keeps its own 45 degree tilt under a 60 degree pitch limit, so only vector 3D is
      // re-tilted here.
      if (activity.is3D && activity.mapSource.isVectorStyle()) {
         map = activity.map;
         if (map != null) {
            CameraPosition position = map.getCameraPosition();
            // In vector 3D mode, a tilt that has dropped below 65 is animated back to 70, keeping the
            // target, zoom and bearing.
            if (position != null && position.tilt < 65.0) {
               map = activity.map;
               if (map != null) {
                  map.animateCamera(CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(position.target).zoom(position.zoom).tilt(70.0).bearing(position.bearing).build()));
               }
            }
         }
      }

   }
}
