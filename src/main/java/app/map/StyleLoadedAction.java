/*
 * Runs each time a map style finishes loading and brings the map back to a working state. It drops
 * the pending load-failure listener, records the style and lets the activity add its layers. It
 * then configures the map UI, restores or defaults the camera, reopens previously displayed tracks
 * and requests the last known location. Map listeners and the waypoint observer are set up on the
 * first load only, guarded by waypointsLoaded; later loads just refresh the waypoint source.
 * Overlays and trail visibility are refreshed last so they draw on the new style.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import data.Repository;
import app.map2.LocationTracker;
import com.zenletro.app.ui.map.MapActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Style;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class StyleLoadedAction extends Lambda implements Function1 {
   public final MapActivity activity;

   public StyleLoadedAction(MapActivity activity) {
      super(1);
      this.activity = activity;
   }

   public final Object invoke(Object arg) {
      Style style = (Style)arg;
      Intrinsics.checkNotNullParameter(style, "style");
      MapActivity activity = this.activity;
      MapView.OnDidFailLoadingMapListener lastMapLoadFailListener = activity.mapLoadFailListener;
      if (lastMapLoadFailListener != null) {
         MapView mapView = activity.mapView;
         if (mapView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mapView");
            throw null;
         }
         // Once the style has loaded, the failure listener is removed and the field cleared, so a
         // later load starts without it.
         mapView.removeOnDidFailLoadingMapListener(lastMapLoadFailListener);
      }

      activity.mapLoadFailListener = null;
      activity.mapStyle = style;
      MapActivity.applyStyleLayers(activity, style);
      MapLibreMap map = activity.map;
      if (map != null) {
         map.getUiSettings().setCompassEnabled(false);
         map.getUiSettings().setLogoEnabled(false);
         map.getUiSettings().setAttributionEnabled(false);
         // Zoom is bounded to 3–22, which is why a saved zoom below 3 is rejected below.
         map.setMinZoomPreference(3.0);
         map.setMaxZoomPreference(22.0);
         SharedPreferences prefs = activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE);
         // Float.MIN_VALUE, the smallest positive float, marks a latitude that was never saved.
         // The camera is restored only when a latitude was saved and the saved zoom is at least 3;
         // otherwise it moves to a fixed default target at zoom 5.
         float savedLat = prefs.getFloat("cam_lat", Float.MIN_VALUE);
         float savedLng = prefs.getFloat("cam_lng", Float.MIN_VALUE);
         float savedZoom = prefs.getFloat("cam_zoom", -1.0F);
         double targetZoom;
         if (savedLat != Float.MIN_VALUE && savedZoom >= 3.0F) {
            targetZoom = (double)savedZoom;
            LatLng savedTarget = new LatLng((double)savedLat, (double)savedLng);
            map.moveCamera(CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(savedTarget).zoom(targetZoom).build()));
            activity.cameraRestored = true;
            activity.autoCenter = false;
         } else {
            targetZoom = 5.0;
            LatLng defaultTarget = new LatLng(-25.2744, 133.7751);
            map.moveCamera(CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(defaultTarget).zoom(targetZoom).build()));
         }

         String[] delimiters;
         // Tracks are reopened from preferences only when none are loaded yet. The stored value is
         // a comma-separated list of ids, and entries that are not numbers are dropped, so
         // "12,abc,15" gives [12, 15]. An empty string gives no ids, so showTracks is not called.
         if (activity.savedTracks.isEmpty()) {
            String storedIds = prefs.getString("displayed_track_ids", "");
            String ids;
            if (storedIds == null) {
               ids = "";
            } else {
               ids = storedIds;
            }

            delimiters = new String[]{","};
            List parts = StringsKt.split(ids, delimiters, false, 0);

            ArrayList trackIds = new ArrayList();
            Iterator partIterator = parts.iterator();

            while(partIterator.hasNext()) {
               Long trackId = StringsKt.toLongOrNull((String)partIterator.next());
               if (trackId != null) {
                  trackIds.add(trackId);
               }
            }

            long[] idArray = CollectionsKt.toLongArray(trackIds);
            if (idArray.length != 0) {
               activity.showTracks(idArray);
            }
         }

         LocationTracker locationHelper = activity.locationHelper;
         if (locationHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationHelper");
            throw null;
         }

         // Asks for the last known location and passes the handling, along with the map, to
         // MoveToLocationOnceHandler.
         locationHelper.requestLastLocation(new MoveToLocationOnceHandler(activity, map));
         // The map keeps its listeners across style loads: they are added on the first load only
         // (waypointsLoaded turns true below), so one long-press opens one dialog.
         if (!activity.waypointsLoaded) {
            map.addOnMapLongClickListener(new MapLongClickListener(activity));
            map.addOnMoveListener(new CameraMoveListener(activity, map, prefs));
            map.addOnCameraIdleListener(new CameraIdleListener(activity));
            map.addOnMapClickListener(new MapClickListener(activity, map));
         }
      }

      // This step and those after it run even when map is null.
      activity.requestLocationPermission();
      if (activity.waypointsLoaded) {
         activity.refreshWaypointSource();
      } else {
         activity.waypointsLoaded = true;
         Repository repository = activity.repository;
         if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repository");
            throw null;
         }

         // The waypoint LiveData is observed with the activity as lifecycle owner. MapCallback
         // with code 1, wrapped in ObserverCallbackWrapper, handles the emitted values.
         LiveData allWaypoints = repository.waypointDao.getAllWaypoints();
         MapCallback callback = new MapCallback(activity, 1);
         allWaypoints.observe(activity, new ObserverCallbackWrapper(callback, 0));
      }

      activity.refreshTrailVisibility();
      activity.refreshAllOverlays();
      return Unit.INSTANCE;
   }
}
