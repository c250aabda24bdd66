/*
 * Handles taps on the map screen's buttons, choosing behaviour from the action code given at
 * construction and reading or changing MapActivity's public fields directly. Codes 0 to 9 cover
 * the SOS sheet, ending navigation, route-plan undo, clear and finish, the fire alert card and
 * details, centring on the user, starting or stopping track recording, and the compass-rotation
 * toggle; any other code toggles 3D view. Several branches open dialogs whose
 * MapDialogClickListener or ShareOptionListener carry their own action codes. Heavier work runs in
 * coroutines on the activity's lifecycle scope or the service's scope.
 */
package app.map;

import android.app.AlertDialog;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.devpulse.zenletro.R;
import com.google.android.material.button.MaterialButton;
import com.zenletro.app.data.model.BushfireIncident;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.map.NavigationArrowOverlay;
import com.zenletro.app.util.TrackingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.map2.LocationTracker;
import app.map2.LocationUpdateCallback;
import app.map2.UpdateTrackStatsTask;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.HillshadeLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.FeatureCollection;

public final class MapMenuClickListener implements View.OnClickListener {
    public final int action;

    public final MapActivity activity;

    public MapMenuClickListener(MapActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        // Stays 0 unless the 3D branch below switches 3D on, so turning 3D off animates back to a
        // flat camera.
        double tilt = 0.0;
        switch (action) {
            case 0: {
                // SOS: show the current fix, or offer an emergency call when there is none
                Location location = this.activity.lastLocation;
                // With no fix, the dialog offers only a call through MapDialogClickListener action
                // 1, since there are no coordinates to show or share.
                if (location == null) {
                    new AlertDialog.Builder(this.activity).setTitle("SOS \u2014 no GPS fix yet")
                            .setMessage("Haven't got a GPS fix yet. Step into clearer sky if possible and wait a few seconds.\n\nIf this is life-threatening, dial 000 now \u2014 they can often triangulate from the call itself.")
                            .setPositiveButton("Call 000", new MapDialogClickListener(this.activity, 1)).setNegativeButton("Close", null).show();
                } else {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Degrees-minutes-seconds text from formatDms, with the flag true for latitude
                    // and false for longitude; it appears in both the dialog and the shared text.
                    String coordinates = MapActivity.formatDms(latitude, true) + "   " + MapActivity.formatDms(longitude, false);
                    boolean hasAccuracy = location.hasAccuracy();
                    String altitude = "\u2014";
                    // Accuracy and altitude are cast to int, which truncates rather than rounds:
                    // an accuracy of 4.9 m shows as "±4 m". A missing value shows as an em dash.
                    String accuracy = hasAccuracy ? "\u00b1" + (int) location.getAccuracy() + " m" : "\u2014";
                    if (location.hasAltitude()) {
                        altitude = (int) location.getAltitude() + " m";
                    }
                    // Fix age in milliseconds from the location's timestamp. For example, 1500
                    // gives "just now", 45000 gives "45s ago", and 125000 gives "2m ago", because
                    // integer division drops the remaining seconds.
                    long age = System.currentTimeMillis() - location.getTime();
                    String fixAge;
                    if (age < 2000L) {
                        fixAge = "just now";
                    } else if (age < 60000L) {
                        fixAge = age / 1000 + "s ago";
                    } else {
                        fixAge = age / 60000 + "m ago";
                    }
                    // Locale.US keeps a dot as the decimal separator, so the link and the decimal
                    // line look the same on any device; %.6f gives six decimal places, for example
                    // -33.868820.
                    String mapsUrl = String.format(Locale.US, "https://maps.google.com/?q=%.6f,%.6f",
                            latitude, longitude);
                    String decimal = String.format(Locale.US, "%.6f, %.6f",
                            Double.valueOf(latitude), Double.valueOf(longitude));
                    String details = "Accuracy " + accuracy + "  \u2022  Altitude " + altitude + "  \u2022  Fix " + fixAge;
                    // shareText is the fuller text handed to both Copy (ShareOptionListener mode
                    // 0) and Share (mode 1); the dialog message built below is a separate padded
                    // layout of the same values.
                    String shareText = "I need help \u2014 my location:\n" + decimal + "\n" + coordinates + "\n" + details + "\n" + mapsUrl + "\n";
                    String latitudeLine = String.format("LATITUDE    %.6f",
                            Double.valueOf(latitude));
                    String longitudeLine = String.format("LONGITUDE   %.6f",
                            Double.valueOf(longitude));
                    String accuracyLine = "Accuracy   " + accuracy;
                    String altitudeLine = "Altitude   " + altitude;
                    String fixLine = "Last fix   " + fixAge;
                    String message = latitudeLine + "\n" + longitudeLine + "\n\n" + coordinates + "\n\n" + accuracyLine + "\n" + altitudeLine + "\n" + fixLine + "\n";
                    // Call 000 here goes through MapDialogClickListener action 2, which dials the
                    // same number as action 1.
                    new AlertDialog.Builder(this.activity).setTitle("\ud83c\udd98 Your location").setMessage(message)
                            .setPositiveButton("Call 000", new MapDialogClickListener(this.activity, 2))
                            .setNeutralButton("Copy", new ShareOptionListener(this.activity, shareText, 0))
                            .setNegativeButton("Share", new ShareOptionListener(this.activity, shareText, 1)).show();
                }
                return;
            }
            case 1: {
                // Ends navigation by clearing the target, deactivating and hiding the arrow
                // overlay, hiding the target card and then calling clearNavigation.
                this.activity.navTarget = null;
                NavigationArrowOverlay navArrowOverlay = this.activity.navArrowOverlay;
                navArrowOverlay.setActive(false);
                navArrowOverlay.setVisibility(View.GONE);
                this.activity.cardNavTarget.setVisibility(View.GONE);
                this.activity.clearNavigation();
                TrackingService trackingService = this.activity.trackingService;
                // The HUD is hidden only when no tracking service is bound or it is not recording;
                // during a recording it stays visible.
                if (trackingService == null || !trackingService.isRecording) {
                    this.activity.hudContainer.setVisibility(View.GONE);
                }
                return;
            }
            case 2: {
                ArrayList routePoints = this.activity.routePoints;
                // Undo removes only the last waypoint. On an empty list nothing happens and the
                // plan is not redrawn.
                if (!routePoints.isEmpty()) {
                    routePoints.remove(CollectionsKt.getLastIndex(routePoints));
                    this.activity.updateRoutePlan();
                }
                return;
            }
            case 3:
                // Removes every waypoint and redraws the now-empty plan.
                this.activity.routePoints.clear();
                this.activity.updateRoutePlan();
                return;
            case 4: {
                // Leaves planning mode and hides its bar before deciding whether a summary can be
                // shown.
                this.activity.routePlanActive = false;
                this.activity.routePlanBar.setVisibility(View.GONE);
                ArrayList routePoints = this.activity.routePoints;
                // A route needs at least two points to form a segment; with zero or one point the
                // plan's layers are simply removed.
                if (routePoints.size() < 2) {
                    this.activity.removeRoutePlanLayers();
                } else {
                    double totalDistance = 0.0;
                    // zipWithNext pairs consecutive points, so n waypoints give n-1 segments, and
                    // each straight-line distance in metres from Location.distanceBetween is
                    // summed. Points A, B, C with AB 1200 m and BC 800 m give 2000 m.
                    for (Pair segment : (List<Pair>) CollectionsKt.zipWithNext(routePoints)) {
                        LatLng from = (LatLng) segment.getFirst();
                        LatLng to = (LatLng) segment.getSecond();
                        float[] results = new float[1];
                        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(),
                                to.getLongitude(), results);
                        totalDistance += (double) results[0];
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle("Route Summary");
                    int size = routePoints.size();
                    // Metres are shown as kilometres to two decimals, so 2000 m gives "2.00 km".
                    // Keep on Map just closes the dialog; Clear Route sends action 3, which
                    // removes the plan layers.
                    builder.setMessage(size + " waypoints\nTotal distance: "
                            + String.format("%.2f", totalDistance / 1000.0) + " km")
                            .setPositiveButton("Keep on Map", null).setNegativeButton("Clear Route", new MapDialogClickListener(this.activity, 3))
                            .show();
                }
                return;
            }
            case 5:
                this.activity.cardFireAlert.setVisibility(View.GONE);
                return;
            case 6:
                BushfireIncident selectedFire = this.activity.selectedFire;
                // Details open only when a fire has been selected; otherwise the tap does nothing.
                if (selectedFire != null) {
                    this.activity.showFireDetails(selectedFire);
                    return;
                }
                return;
            case 7: {
                LocationTracker locationHelper = this.activity.locationHelper;
                // With permission, this turns on auto-centring and enables the location component
                // if a style is already loaded. It then asks for the last known location through
                // FirstLocationCallback. Without permission it only requests permission.
                if (locationHelper.hasLocationPermission()) {
                    this.activity.autoCenter = true;
                    Style mapStyle = this.activity.mapStyle;
                    if (mapStyle != null) {
                        this.activity.enableLocationComponent(mapStyle, true);
                    }
                    this.activity.locationHelper.requestLastLocation(new FirstLocationCallback(this.activity));
                    return;
                }
                this.activity.requestLocationPermission();
                return;
            }
            case 8: {
                TrackingService trackingService = this.activity.trackingService;
                // Acts as a toggle: a bound service that is recording means stop; anything else
                // means start.
                if (trackingService != null && trackingService.isRecording) {
                    Long currentTrackId = trackingService.currentTrackId;
                    // A non-positive id is treated as no track, so neither deletion nor
                    // toggleTrack runs for it below.
                    if (currentTrackId.longValue() <= 0L) {
                        currentTrackId = null;
                    }
                    ArrayList trackPoints = this.activity.trackPoints;
                    // The point count is read here, before trackPoints.clear() further down; read
                    // afterwards it would always be 0 and every recording would count as
                    // cancelled.
                    int size = trackPoints.size();
                    TrackingService recorder = this.activity.trackingService;
                    if (recorder != null) {
                        // Stop recording: drop location updates, save stats and leave the foreground
                        recorder.isRecording = false;
                        LocationTracker recorderLocationHelper = recorder.locationHelper;
                        // Updates are removed only when a callback is registered, and the field is
                        // then nulled so a later stop finds nothing left to remove.
                        LocationUpdateCallback updateCallback = recorderLocationHelper.updateCallback;
                        if (updateCallback != null) {
                            recorderLocationHelper.client.removeLocationUpdates(updateCallback);
                        }
                        recorderLocationHelper.updateCallback = null;
                        int speedSampleCount = recorder.speedSampleCount;
                        // Guards against division by zero: with no samples the average is 0, and a
                        // speedSum of 30.0 over 12 samples gives 2.5.
                        float averageSpeed = speedSampleCount > 0 ? (float) (recorder.speedSum / speedSampleCount) : 0.0F;
                        UpdateTrackStatsTask statsTask = new UpdateTrackStatsTask(recorder, averageSpeed);
                        // UpdateTrackStatsTask saves the stats with the computed average, launched
                        // in the service's own scope before the service is stopped.
                        BuildersKt.launch(recorder.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> statsTask.invoke(continuation));
                        // Passes 1, the STOP_FOREGROUND_REMOVE flag, so the foreground
                        // notification is removed, then asks the service to stop itself.
                        recorder.stopForeground(1);
                        recorder.stopSelf();
                    }
                    trackPoints.clear();
                    Style mapStyle = this.activity.mapStyle;
                    // Clears the drawn track: if the style is loaded and its "track-source" is a
                    // GeoJsonSource, that source gets an empty feature collection.
                    Source source = mapStyle != null ? mapStyle.getSource("track-source") : null;
                    GeoJsonSource geoJsonSource = source instanceof GeoJsonSource ? (GeoJsonSource) source : null;
                    if (geoJsonSource != null) {
                        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(CollectionsKt.emptyList()));
                    }
                    this.activity.updateRecordButton(RecordingState.IDLE);
                    // Fewer than two points counts as no movement. The track with this id, if any,
                    // is deleted through DeleteTrackJob in the activity's lifecycle scope.
                    if (size < 2) {
                        if (currentTrackId != null) {
                            long longValue = currentTrackId.longValue();
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> new DeleteTrackJob(this.activity, longValue).run(continuation));
                        }
                        Toast.makeText(this.activity, "Recording cancelled (no movement)", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(this.activity, "Track saved", Toast.LENGTH_SHORT).show();
                    if (currentTrackId != null) {
                        this.activity.toggleTrack(currentTrackId.longValue());
                        return;
                    }
                    return;
                }
                LocationTracker locationHelper = this.activity.locationHelper;
                // Starting requires location permission; without it, only the permission request
                // is made. With it, StartRecordingJob runs in the lifecycle scope.
                if (!locationHelper.hasLocationPermission()) {
                    this.activity.requestLocationPermission();
                    return;
                }
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> new StartRecordingJob(this.activity).run(continuation));
                return;
            }
            case 9: {
                // ^= true flips the flag and the if tests the new value. Turning rotation on only
                // tints the button accent with a white icon.
                if (this.activity.compassRotation ^= true) {
                    MaterialButton fabRotate = this.activity.fabRotate;
                    fabRotate.setBackgroundTintList(ContextCompat.getColorStateList(this.activity, R.color.accent));
                    this.activity.fabRotate.setIconTint(ContextCompat.getColorStateList(this.activity, android.R.color.white));
                    return;
                }
                // Turning rotation off snaps the bearing back to 0 (north-up) when the map exists,
                // then restores the white button with the primary-colour icon.
                MapLibreMap map = this.activity.map;
                if (map != null) {
                    map.moveCamera(CameraUpdateFactory.bearingTo(0.0d));
                }
                this.activity.fabRotate.setBackgroundTintList(ContextCompat.getColorStateList(this.activity, R.color.white));
                this.activity.fabRotate.setIconTint(ContextCompat.getColorStateList(this.activity, R.color.primary));
                return;
            }
            default: {
                MapActivity mapActivity = this.activity;
                // The 3D flag is flipped first and flipped back on either early return below, so
                // it only changes when both the style and the map exist.
                mapActivity.is3D = !mapActivity.is3D;
                Style mapStyle = this.activity.mapStyle;
                if (mapStyle == null) {
                    this.activity.is3D = !this.activity.is3D;
                    return;
                }
                MapLibreMap map = this.activity.map;
                if (map == null) {
                    this.activity.is3D = !this.activity.is3D;
                    return;
                }
                CameraPosition cameraPosition = map.getCameraPosition();
                // For a non-vector source, 3D shows the hillshade layer if the style has one and
                // tilts to 45 degrees, while off hides it and tilts to 0. Target, zoom and bearing
                // are kept and the camera animates over 1000 ms.
                if (!this.activity.mapSource.isVectorStyle()) {
                    HillshadeLayer hillshadeLayer = null;
                    Layer layer = mapStyle.getLayer("hillshade-layer");
                    if (layer instanceof HillshadeLayer) {
                        hillshadeLayer = (HillshadeLayer) layer;
                    }
                    if (hillshadeLayer != null) {
                        hillshadeLayer.setProperties(PropertyFactory.visibility(this.activity.is3D ? "visible" : "none"));
                    }
                    if (this.activity.is3D) {
                        tilt = 45.0d;
                    }
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(cameraPosition.target).zoom(cameraPosition.zoom).tilt(tilt).bearing(cameraPosition.bearing).build()), 1000);
                    map.setMaxPitchPreference(60.0d);
                    this.activity.updateFab3D();
                    return;
                }
                String str = null;
                try {
                    // For vector styles, the current style JSON is read for the terrain change; a
                    // failure is logged and handled like a null result.
                    str = mapStyle.getJson();
                } catch (Exception e) {
                    Log.w("MapActivity", "getJson() failed: " + e.getMessage());
                }
                // Without JSON only the camera moves, to 70 degrees for 3D or 0 otherwise, and the
                // style is left as it is.
                if (str == null) {
                    if (this.activity.is3D) {
                        tilt = 70.0d;
                    }
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(cameraPosition.target).zoom(cameraPosition.zoom).tilt(tilt).bearing(cameraPosition.bearing).build()), 1000);
                    this.activity.updateFab3D();
                    return;
                }
                // Terrain3dToggleCoroutine receives the JSON, the map and the saved camera, and
                // runs on the default dispatcher rather than the main thread.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new Terrain3dToggleCoroutine(str, this.activity, map, cameraPosition, null));
                return;
            }
        }
    }
}
