package app.map;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import data.TrailDaoHolder;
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

/**
 * Runs every time a map style finishes loading. It applies the layers, sets up the camera and the
 * listeners, and starts waypoint loading only once.
 */
public final class StyleLoadedAction extends z4.k_2 implements y4.l_2 {
   public final MapActivity activity;

   public StyleLoadedAction(MapActivity activity) {
      super(1);
      this.activity = activity;
   }

   public final Object invoke(Object arg) {
      Style style = (Style)arg;
      x4.j_2.k(style, "style");
      MapActivity activity = this.activity;
      // The load-failure listener is detached now that a style has loaded. The field is cleared
      // afterwards so a later load finds nothing to remove.
      MapView.OnDidFailLoadingMapListener lastMapLoadFailListener = activity.mapLoadFailListener;
      if (lastMapLoadFailListener != null) {
         MapView mapView = activity.mapView;
         if (mapView == null) {
            x4.j_2.U("mapView");
            throw null;
         }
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
         // Zoom stays between 3 and 22. The saved-camera check below uses the same lower bound of
         // 3.
         map.setMinZoomPreference(3.0);
         map.setMaxZoomPreference(22.0);
         SharedPreferences prefs = activity.getSharedPreferences("zenletro", 0);
         float savedLat = prefs.getFloat("cam_lat", Float.MIN_VALUE);
         float savedLng = prefs.getFloat("cam_lng", Float.MIN_VALUE);
         float savedZoom = prefs.getFloat("cam_zoom", -1.0F);
         double targetZoom;
         // Float.MIN_VALUE marks an absent latitude and -1 marks an absent zoom. A saved zoom
         // below 3 also falls back to the default view at zoom 5.
         if (savedLat != Float.MIN_VALUE && savedZoom >= 3.0F) {
            targetZoom = (double)savedZoom;
            LatLng savedTarget = new LatLng((double)savedLat, (double)savedLng);
            map.moveCamera(CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(savedTarget).zoom(targetZoom).build()));
            // These flags are set only when a saved camera is restored.
            activity.cameraRestored = true;
            activity.autoCenter = false;
         } else {
            targetZoom = 5.0;
            LatLng defaultTarget = new LatLng(-25.2744, 133.7751);
            map.moveCamera(CameraUpdateFactory.newCameraPosition((new CameraPosition.Builder()).target(defaultTarget).zoom(targetZoom).build()));
         }

         String[] delimiters;
         // Stored track ids are read only while savedTracks is empty. The stored value is a
         // comma-separated list of ids.
         if (activity.savedTracks.isEmpty()) {
            String storedIds = prefs.getString("displayed_track_ids", "");
            String ids;
            if (storedIds == null) {
               ids = "";
            } else {
               ids = storedIds;
            }

            delimiters = new String[]{","};
            String delimiter = delimiters[0];
            List parts;
            if (delimiter.length() == 0) {
               h5.c_2 ranges = h5.j_2.G0(ids, delimiters, false, 0);
               g5.g_2 rangeIterable = new g5.g_2(ranges);
               ArrayList collected = new ArrayList(n4.j_2.C1(rangeIterable));
               Iterator rangeIterator = ranges.iterator();

               while(rangeIterator.hasNext()) {
                  collected.add(h5.j_2.T0(ids, (e5.c_2)rangeIterator.next()));
               }

               parts = collected;
            } else {
               parts = h5.j_2.O0(0, ids, delimiter, false);
            }

            ArrayList trackIds = new ArrayList();
            Iterator partIterator = parts.iterator();

            while(partIterator.hasNext()) {
               Long trackId = h5.h_2.q0((String)partIterator.next());
               // Entries that give a null id are skipped. showTracks runs only when at least one
               // id remains.
               if (trackId != null) {
                  trackIds.add(trackId);
               }
            }

            long[] idArray = n4.n_2.a2(trackIds);
            if (idArray.length != 0) {
               activity.showTracks(idArray);
            }
         }

         LocationTracker locationHelper = activity.locationHelper;
         if (locationHelper == null) {
            x4.j_2.U("locationHelper");
            throw null;
         }

         locationHelper.requestLastLocation(new MoveToLocationOnceHandler(activity, map));
         map.addOnMapLongClickListener(new MapLongClickListener(activity));
         map.addOnMoveListener(new CameraMoveListener(activity, map, prefs));
         map.addOnCameraIdleListener(new CameraIdleListener(activity));
         map.addOnMapClickListener(new MapClickListener(activity, map));
      }

      activity.requestLocationPermission();
      // The waypoint observer is registered only once. Later style loads only refresh the waypoint
      // source.
      if (activity.waypointsLoaded) {
         activity.refreshWaypointSource();
      } else {
         activity.waypointsLoaded = true;
         TrailDaoHolder repository = activity.repository;
         if (repository == null) {
            x4.j_2.U("repository");
            throw null;
         }

         LiveData allWaypoints = repository.waypointDao.getAllWaypoints();
         MapCallback callback = new MapCallback(activity, 1);
         allWaypoints.observe(activity, new ObserverCallbackWrapper(callback, 0));
      }

      activity.refreshTrailVisibility();
      MapActivity.redrawTrackOverlay(activity);
      return m4.h_2.a;
   }
}
