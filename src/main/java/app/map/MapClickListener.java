/*
 * Handles a single tap on the map by checking, in priority order, what the tap should act on.
 * While route planning is active, every tap becomes a new route point. Otherwise the rendered
 * features under the tap are queried one layer at a time: a waypoint opens an action card dialog
 * built in code, a bushfire circle opens fire details, and a saved track opens its detail screen.
 * The first match wins, and the boolean result tells the map whether the tap was consumed.
 */
package app.map;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletro.app.data.model.BushfireIncident;
import app.map2.BushfireFeeds;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.tracks.TrackDetailActivity;

import java.util.Iterator;
import java.util.List;

import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.geojson.Feature;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MapClickListener implements MapLibreMap.OnMapClickListener {
   public final MapActivity activity;
   public final MapLibreMap map;

   public MapClickListener(MapActivity activity, MapLibreMap map) {
      this.activity = activity;
      this.map = map;
   }

   public final boolean onMapClick(LatLng latLng) {
      MapActivity activity = this.activity;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      MapLibreMap map = this.map;
      Intrinsics.checkNotNullParameter(map, "$map");
      Intrinsics.checkNotNullParameter(latLng, "latLng");
      // Route planning takes every tap, so waypoints, fires and tracks cannot be opened until it
      // ends.
      if (activity.routePlanActive) {
         activity.routePoints.add(latLng);
         activity.updateRoutePlan();
         return true;
      }

      PointF screenPoint = map.getProjection().toScreenLocation(latLng);
      Intrinsics.checkNotNullExpressionValue(screenPoint, "toScreenLocation(...)");
      // Waypoint features carry their id as a string "id" property. It is parsed to a long and
      // matched against the activity's waypoints list. If any step fails (no property, not
      // numeric, no match), the method returns false without trying the fire or track layers.
      List<Feature> features = map.queryRenderedFeatures(screenPoint, new String[]{"waypoints-layer"});
      Intrinsics.checkNotNullExpressionValue(features, "queryRenderedFeatures(...)");
      String featureId;
      // Only the first returned feature is used when several overlap.
      if (!features.isEmpty()) {
         featureId = features.get(0).getStringProperty("id");
         if (featureId == null) {
            return false;
         }

         Long parsedId = StringsKt.toLongOrNull(featureId);
         if (parsedId == null) {
            return false;
         }

         long waypointId = parsedId;
         WaypointMarker waypoint = null;
         Iterator waypointIterator = activity.waypoints.iterator();

         while(waypointIterator.hasNext()) {
            WaypointMarker candidate = (WaypointMarker)waypointIterator.next();
            if (candidate.id == waypointId) {
               waypoint = candidate;
               break;
            }
         }

         if (waypoint == null) {
            return false;
         }

         float density = activity.getResources().getDisplayMetrics().density;
         LinearLayout card = new LinearLayout(activity);
         card.setOrientation(1);
         // The card is 88% of the screen width with wrapping height; on a 1080 px wide display
         // that is 950 px.
         ViewGroup.LayoutParams cardParams = new ViewGroup.LayoutParams((int)((float)card.getResources().getDisplayMetrics().widthPixels * 0.88F), -2);
         card.setLayoutParams(cardParams);
         GradientDrawable background = new GradientDrawable();
         background.setColor(-252513545);
         float radius = 20.0F * density;
         background.setCornerRadius(radius);
         card.setBackground(background);
         // Clipping to the background outline keeps the action rows inside the rounded corners.
         card.setClipToOutline(true);
         card.setElevation(radius);
         card.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
         LinearLayout content = new LinearLayout(activity);
         content.setOrientation(1);
         int horizontalPadding = (int)(24.0F * density);
         content.setPadding(horizontalPadding, (int)(20.0F * density), horizontalPadding, (int)(16.0F * density));
         TextView titleView = new TextView(activity);
         String category = waypoint.category;
         StringBuilder titleText = new StringBuilder();
         titleText.append(MapActivity.categoryEmoji(category));
         titleText.append(' ');
         titleText.append(waypoint.name);
         titleView.setText(titleText.toString());
         titleView.setTextSize(17.0F);
         titleView.setTextColor(-14935010);
         titleView.setTypeface((Typeface)null, 1);
         content.addView(titleView);
         TextView coordinatesView = new TextView(activity);
         LatLng location = waypoint.location;
         double latitude = location.getLatitude();
         double longitude = location.getLongitude();
         String latHemisphere;
         // Hemisphere letters replace the sign, so latitude -33.5 and longitude 151.2 print as
         // "33.500000S, 151.200000E"; zero counts as N and E.
         if (latitude >= 0.0) {
            latHemisphere = "N";
         } else {
            latHemisphere = "S";
         }

         String lngHemisphere;
         if (longitude >= 0.0) {
            lngHemisphere = "E";
         } else {
            lngHemisphere = "W";
         }

         coordinatesView.setText(category + "  \u00b7  " + String.format("%.6f%s, %.6f%s", Double.valueOf(Math.abs(latitude)), latHemisphere, Double.valueOf(Math.abs(longitude)), lngHemisphere));
         coordinatesView.setTextSize(12.0F);
         coordinatesView.setTextColor(-7434605);
         coordinatesView.setTypeface(Typeface.MONOSPACE);
         coordinatesView.setPadding(0, (int)(density * 4.0F), 0, 0);
         content.addView(coordinatesView);
         String description = waypoint.description;
         // The description row is added only when the text is non-empty. The photo row below is
         // likewise added only when a photo URI is set.
         if (description.length() > 0) {
            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            descriptionView.setTextSize(14.0F);
            descriptionView.setTextColor(-12829629);
            descriptionView.setPadding(0, (int)(density * 10.0F), 0, 0);
            content.addView(descriptionView);
         }

         card.addView(content);
         Dialog dialog = new Dialog(activity);
         // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
         dialog.requestWindowFeature(1);
         // Each row gets a MapActionTask holding the chosen waypoint and an action code from 0 to
         // 5, in the order shown. Delete alone uses a different colour, and Close passes true for
         // the flag and UnitLambda as its action.
         MapActivity.addDialogRow(card, activity, density, dialog, "Navigate", -16745729, false, new MapActionTask(activity, 0, waypoint));
         if (waypoint.photoUri.length() > 0) {
            MapActivity.addDialogRow(card, activity, density, dialog, "View Photo", -16745729, false, new MapActionTask(activity, 1, waypoint));
         }

         MapActivity.addDialogRow(card, activity, density, dialog, "Share Card", -16745729, false, new MapActionTask(activity, 2, waypoint));
         MapActivity.addDialogRow(card, activity, density, dialog, "Share QR", -16745729, false, new MapActionTask(activity, 3, waypoint));
         MapActivity.addDialogRow(card, activity, density, dialog, "Edit", -16745729, false, new MapActionTask(activity, 4, waypoint));
         MapActivity.addDialogRow(card, activity, density, dialog, "Delete", -50384, false, new MapActionTask(activity, 5, waypoint));
         MapActivity.addDialogRow(card, activity, density, dialog, "Close", -16745729, true, UnitLambda.INSTANCE);
         dialog.setContentView(card);
         Window window = dialog.getWindow();
         if (window != null) {
            // A transparent window background lets the card's rounded corners and elevation show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
         }

         dialog.show();
         return true;
      } else {
         features = map.queryRenderedFeatures(screenPoint, new String[]{"fire-circle-layer"});
         Intrinsics.checkNotNullExpressionValue(features, "queryRenderedFeatures(...)");
         if (!features.isEmpty()) {
            featureId = features.get(0).getStringProperty("id");
            if (featureId == null) {
               return false;
            }

            Object found = null;
            // Fire circles are matched by comparing their string "id" with each incident id from
            // the activity's BushfireFeeds.
            Iterator incidentIterator = ((BushfireFeeds)activity.getBushfireFeeds()).getIncidents().iterator();

            while(incidentIterator.hasNext()) {
               Object candidate = incidentIterator.next();
               if (Intrinsics.areEqual(((BushfireIncident)candidate).getId(), featureId)) {
                  found = candidate;
                  break;
               }
            }

            BushfireIncident incident = (BushfireIncident)found;
            if (incident != null) {
               activity.showFireDetails(incident);
            }

            // The tap counts as consumed once a fire circle is hit, even if no incident with that
            // id is found.
            return true;
         } else {
            // tracks are thin, so query a small box around the tap
            float x = screenPoint.x;
            float y = screenPoint.y;
            // A 48 by 48 pixel box centred on the tap, 24 px on each side.
            RectF touchArea = new RectF(x - 24.0F, y - 24.0F, x + 24.0F, y + 24.0F);
            features = map.queryRenderedFeatures(touchArea, new String[]{"saved-track-layer"});
            Intrinsics.checkNotNullExpressionValue(features, "queryRenderedFeatures(...)");
            if (!features.isEmpty()) {
               featureId = features.get(0).getStringProperty("track_id");
               Long trackId = null;
               if (featureId != null) {
                  trackId = StringsKt.toLongOrNull(featureId);
               }

               if (trackId != null) {
                  // The track id is passed as the "track_id" long extra. The screen is opened
                  // through trackListLauncher, so any result reaches the callback registered with
                  // that launcher.
                  Intent intent = new Intent(activity, TrackDetailActivity.class).putExtra("track_id", trackId.longValue());
                  activity.trackListLauncher.launch(intent);
                  return true;
               }
            }

            // Reached when nothing was hit, or when the track id is missing or not numeric.
            return false;
         }
      }
   }
}
