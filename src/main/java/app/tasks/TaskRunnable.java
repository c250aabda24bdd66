/*
 * Wraps a deferred action in a Runnable. An integer kind picks which action run performs, and the
 * two Object fields carry its arguments, cast to whatever types that case expects. The actions
 * are: advancing a transaction executor after a command, handing a font to a callback, failing on
 * a fragment strict-mode violation, notifying local Room observers of changed tables, updating a
 * map screen from a new location, delivering results or toasts, and routing a splash screen by a
 * check result. Each kind must be paired with arguments of the right types in the right slots,
 * because a mismatch only fails, with ClassCastException, when run executes. The map and splash
 * cases change views, which Android allows only on the main thread, so those runnables must be
 * posted there.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.room.InvalidationTracker;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.TransactionExecutor;

import app.map.LocationUpdateJob;
import app.map2.FormatUtils;
import app.map2.LoadResult;
import app.map2.LocationPriority;

import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.map.NavigationArrowOverlay;
import com.zenletro.app.ui.splash.SplashActivity;
import com.zenletro.app.util.TrackingService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

// Runs one of several small tasks; kind selects which one, first and second are its arguments.
public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run. Values with no case make run return without doing anything.
     */
    public final int kind;
    /**
     * For most kinds this holds the receiver (executor, callback, client or activity). For kind 10
     * it holds the Location and for kind 15 the load result, with the activity in second instead.
     */
    public final Object first;
    /**
     * Holds the case's second argument: a command, typeface, violation, table array, result list,
     * Ref holder, error text or activity, depending on kind.
     */
    public final Object second;

    /**
     * Fixes kind at 8 and stores executor and command in the slots that case 8 casts them from, so
     * callers cannot swap them.
     */
    public TaskRunnable(TransactionExecutor executor, Runnable command) {
        this.kind = 8;
        this.second = command;
        this.first = executor;
    }

    /**
     * The argument order is first, kind, second, with the kind between the two payloads, so
     * callers must not read it as kind-first.
     */
    public TaskRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kinds 0, 1, 5, 7, 8 and 10 to 15 match the cases below. Every other kind, including 3 and 4,
     * does nothing.
     */
    @Override
    public final void run() {
        Object obj2 = this.second;
        Object obj3 = this.first;
        // Each handled case returns or throws, so no case falls through into the next one.
        switch (this.kind) {
            case 0:
                TransactionExecutor serialExecutor = (TransactionExecutor) obj3;
                Runnable runnable = (Runnable) obj2;
                // getClass on a null reference throws NullPointerException, so a null executor
                // fails here before the command runs.
                serialExecutor.getClass();
                // The command runs first. scheduleNext in the finally block is reached whether the
                // command returns or throws, and an exception still leaves run after scheduleNext.
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            // Case 1 passes the retrieved typeface straight to the font callback.
            case 1:
                ((ResourcesCompat.FontCallback) obj3).onFontRetrieved((Typeface) obj2);
                return;
            case 5:
                String fragmentName = (String) obj3;
                Violation violation = (Violation) obj2;
                FragmentStrictMode.Policy violationPolicy = FragmentStrictMode.INSTANCE.getDefaultPolicy();
                Intrinsics.checkNotNullParameter(violation, "$violation");
                // The violation is logged with the fragment name and then thrown out of run, so
                // kind 5 never returns normally. The exception reaches whatever thread or handler
                // executes this Runnable.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
                throw violation;
            case 7:
                MultiInstanceInvalidationClient client = (MultiInstanceInvalidationClient) obj3;
                String[] tables = (String[]) obj2;
                Intrinsics.checkNotNullParameter(client, "this$0");
                Intrinsics.checkNotNullParameter(tables, "$tables");
                InvalidationTracker tracker = client.getInvalidationTracker();
                // Observers get a private copy of the names, so later writes to the caller's array
                // do not change what they receive.
                String[] tableNames = Arrays.copyOf(tables, tables.length);
                // The same getClass null check as in case 0: a null tracker throws before the lock
                // is taken.
                tracker.getClass();
                Intrinsics.checkNotNullParameter(tableNames, "tables");
                // The pass holds the observer map's lock, so other code that synchronizes on it cannot
                // change the map until every observer has been visited.
                synchronized (tracker.getObserverMap$room_runtime_release()) {
                    // The iterator comes from the same map object that is locked above, so the
                    // walk and the lock cover the same collection.
                    Iterator observerIterator = tracker.getObserverMap$room_runtime_release().iterator();
                    while (true) {
                        if (!observerIterator.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) observerIterator.next();
                        Intrinsics.checkNotNullExpressionValue(entry, "(observer, wrapper)");
                        InvalidationTracker.Observer key = (InvalidationTracker.Observer) entry.getKey();
                        InvalidationTracker.ObserverWrapper value = (InvalidationTracker.ObserverWrapper) entry.getValue();
                        // Only entries whose key's isRemote returns false get notifyByTableNames called with the
                        // copied table names.
                        if (!key.isRemote$room_runtime_release()) {
                            value.notifyByTableNames$room_runtime_release(tableNames);
                        }
                    }
                }
                return;
            case 8:
                // Same steps as case 0, but the Kotlin non-null checks name the captured
                // parameters in the exception if either one is null.
                Runnable command = (Runnable) obj2;
                TransactionExecutor executor = (TransactionExecutor) obj3;
                Intrinsics.checkNotNullParameter(command, "$command");
                Intrinsics.checkNotNullParameter(executor, "this$0");
                try {
                    command.run();
                    return;
                } finally {
                    executor.scheduleNext();
                }
            case 10:
                Location location = (Location) obj3;
                MapActivity activity = (MapActivity) obj2;
                Intrinsics.checkNotNullParameter(location, "$location");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                ArrayList<LatLng> trackPoints = activity.trackPoints;
                // The point is appended to the activity's own list, so the track grows by one
                // point on every location update and the list is shared with the activity.
                trackPoints.add(latLng);
                int size = trackPoints.size();
                // A LineString needs at least two positions. On the first fix only the list grows
                // and the map source is left untouched.
                if (size >= 2) {
                    ArrayList points = new ArrayList();
                    Iterator<LatLng> trackIterator = trackPoints.iterator();
                    while (trackIterator.hasNext()) {
                        LatLng trackPoint = trackIterator.next();
                        // GeoJSON positions are longitude then latitude, the reverse of LatLng, so
                        // the coordinates are swapped here.
                        points.add(Point.fromLngLat(trackPoint.getLongitude(), trackPoint.getLatitude()));
                    }
                    Style style = activity.mapStyle;
                    // If the style is not loaded yet, or "track-source" is missing or is not a
                    // GeoJsonSource, the line is not drawn. The points stay in trackPoints and are
                    // all drawn on a later update.
                    Source source = style != null ? style.getSource("track-source") : null;
                    GeoJsonSource geoJsonSource = source instanceof GeoJsonSource ? (GeoJsonSource) source : null;
                    if (geoJsonSource != null) {
                        // The whole line is rebuilt from every stored point each time, so the work
                        // grows with the length of the track.
                        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(Collections.singletonList(Feature.fromGeometry(LineString.fromLngLats(points)))));
                    }
                }
                if (activity.autoCenter) {
                    MapLibreMap mapLibreMap = activity.map;
                    if (mapLibreMap != null) {
                        // Centres on the new point over 500 ms, only when auto-centre is on and
                        // the map is ready.
                        mapLibreMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), 500);
                    }
                }
                NavigationArrowOverlay navigationArrowOverlay = activity.navArrowOverlay;
                if (navigationArrowOverlay == null) {
                    // throwUninitializedPropertyAccessException always throws, and the throw null
                    // after it only ends the branch. The same pattern guards every late-set view
                    // below.
                    Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                    throw null;
                }
                navigationArrowOverlay.setUserLocation(latLng);
                // The arrow's unit setting, the distance label and the speed logic all run only
                // while a navigation target is set.
                if (activity.navTarget != null) {
                    // The unit preference is read again on every update, so changing it takes
                    // effect at the next fix.
                    boolean useImperial = activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE).getBoolean("use_imperial", false);
                    NavigationArrowOverlay unitsArrow = activity.navArrowOverlay;
                    if (unitsArrow == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                        throw null;
                    }
                    unitsArrow.setUseImperial(useImperial);
                    TextView navDistanceView = activity.tvNavDistance;
                    if (navDistanceView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvNavDistance");
                        throw null;
                    }
                    LatLng navTarget = activity.navTarget;
                    Intrinsics.checkNotNull(navTarget);
                    // Shows the straight-line distance from the current point to the target in the
                    // chosen units.
                    navDistanceView.setText(FormatUtils.formatDistance(MapActivity.distanceMeters(latLng, navTarget), useImperial));
                    float speed = location.getSpeed();
                    LatLng jobTarget = activity.navTarget;
                    Intrinsics.checkNotNull(jobTarget);
                    // Above 11.1 m/s the arrow overlay is hidden and a location update job is launched.
                    if (speed > 11.1f) {
                        LatLng lastDestination = activity.navDestination;
                        // 11.1 m/s is about 40 km/h (11.1 × 3.6 = 39.96). A job starts when not
                        // yet navigating, when there is no stored destination, or when the user is
                        // more than 200 m from it. For example, navigating and 150 m from the
                        // stored point does nothing.
                        if (!activity.navigating || lastDestination == null || MapActivity.distanceMeters(latLng, lastDestination) > 200.0d) {
                            // Stores the launch position, so the 200 m test above measures
                            // movement since the last launch.
                            activity.navDestination = latLng;
                            NavigationArrowOverlay hiddenArrow = activity.navArrowOverlay;
                            if (hiddenArrow == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                                throw null;
                            }
                            hiddenArrow.setVisibility(View.GONE);
                            activity.navigating = true;
                            // Runs on the main dispatcher in the activity's lifecycle scope, which
                            // is cancelled when the activity is destroyed. The job receives the
                            // current point, the target and the activity.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> new LocationUpdateJob(latLng, jobTarget, activity).invoke(c));
                        }
                    } else {
                        // At or below 11.1 m/s (exactly 11.1 lands here), any running navigation
                        // is cleared and the arrow is shown again.
                        if (activity.navigating) {
                            activity.clearNavigation();
                        }
                        NavigationArrowOverlay shownArrow = activity.navArrowOverlay;
                        if (shownArrow == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                            throw null;
                        }
                        shownArrow.setVisibility(View.VISIBLE);
                    }
                }
                // The HUD is filled only while a tracking service is bound. Without one, the stats
                // views keep their previous values.
                TrackingService trackingService = activity.trackingService;
                if (trackingService != null) {
                    // Elapsed time is the wall clock minus the service's start time in
                    // milliseconds.
                    long elapsedMillis = System.currentTimeMillis() - trackingService.startTimeMillis;
                    boolean useImperial = activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE).getBoolean("use_imperial", false);
                    // Meters to feet when imperial units are on.
                    double heightFactor = 3.28084d;
                    if (useImperial) {
                        TextView speedValueMph = activity.tvSpeedValue;
                        if (speedValueMph == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedValue");
                            throw null;
                        }
                        // 2.23694 mph per m/s. For example, 10 m/s gives "22.4".
                        String speedMphText = String.format("%.1f", Float.valueOf(location.getSpeed() * 2.23694f));
                        Intrinsics.checkNotNullExpressionValue(speedMphText, "format(...)");
                        speedValueMph.setText(speedMphText);
                        TextView speedUnitMph = activity.tvSpeedUnit;
                        if (speedUnitMph == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedUnit");
                            throw null;
                        }
                        speedUnitMph.setText("mph");
                        TextView altValueFeet = activity.tvAltValue;
                        if (altValueFeet == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltValue");
                            throw null;
                        }
                        // For example, an altitude of 100 m becomes 328.084 ft and shows as "328".
                        String altFeetText = String.format("%.0f", Double.valueOf(location.getAltitude() * 3.28084d));
                        Intrinsics.checkNotNullExpressionValue(altFeetText, "format(...)");
                        altValueFeet.setText(altFeetText);
                        TextView altUnitFeet = activity.tvAltUnit;
                        if (altUnitFeet == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltUnit");
                            throw null;
                        }
                        altUnitFeet.setText("ft alt");
                        // The total distance is in meters and is converted to feet before the mile
                        // test.
                        double totalFeet = 3.28084d * trackingService.totalDistance;
                        // 5280 ft is one mile. For example, 2000 m is 6561.68 ft and shows "1.24
                        // mi", while 1000 m is 3280.84 ft and shows "3281 ft".
                        if (totalFeet >= 5280.0d) {
                            TextView distValueMiles = activity.tvDistValue;
                            if (distValueMiles == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String distMilesText = String.format("%.2f", Double.valueOf(totalFeet / 5280));
                            Intrinsics.checkNotNullExpressionValue(distMilesText, "format(...)");
                            distValueMiles.setText(distMilesText);
                            TextView distUnitMiles = activity.tvDistUnit;
                            if (distUnitMiles == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            distUnitMiles.setText("mi");
                        } else {
                            TextView distValueFeet = activity.tvDistValue;
                            if (distValueFeet == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String distFeetText = String.format("%.0f", Double.valueOf(totalFeet));
                            Intrinsics.checkNotNullExpressionValue(distFeetText, "format(...)");
                            distValueFeet.setText(distFeetText);
                            TextView distUnitFeet = activity.tvDistUnit;
                            if (distUnitFeet == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            distUnitFeet.setText("ft");
                        }
                    } else {
                        TextView speedValueKmh = activity.tvSpeedValue;
                        if (speedValueKmh == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedValue");
                            throw null;
                        }
                        // 3.6 km/h per m/s. For example, 10 m/s gives "36.0".
                        String speedKmhText = String.format("%.1f", Float.valueOf(location.getSpeed() * 3.6f));
                        Intrinsics.checkNotNullExpressionValue(speedKmhText, "format(...)");
                        speedValueKmh.setText(speedKmhText);
                        TextView speedUnitKmh = activity.tvSpeedUnit;
                        if (speedUnitKmh == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedUnit");
                            throw null;
                        }
                        speedUnitKmh.setText("km/h");
                        TextView altValueMeters = activity.tvAltValue;
                        if (altValueMeters == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltValue");
                            throw null;
                        }
                        String altMetersText = String.format("%.0f", Double.valueOf(location.getAltitude()));
                        Intrinsics.checkNotNullExpressionValue(altMetersText, "format(...)");
                        altValueMeters.setText(altMetersText);
                        TextView altUnitMeters = activity.tvAltUnit;
                        if (altUnitMeters == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltUnit");
                            throw null;
                        }
                        altUnitMeters.setText("m alt");
                        double totalMeters = trackingService.totalDistance;
                        // For example, 1500 m shows "1.50 km" and 999 m shows "999 m".
                        if (totalMeters >= 1000.0d) {
                            TextView distValueKm = activity.tvDistValue;
                            if (distValueKm == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String distKmText = String.format("%.2f", Double.valueOf(totalMeters / 1000));
                            Intrinsics.checkNotNullExpressionValue(distKmText, "format(...)");
                            distValueKm.setText(distKmText);
                            TextView distUnitKm = activity.tvDistUnit;
                            if (distUnitKm == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            distUnitKm.setText("km");
                        } else {
                            TextView distValueMeters = activity.tvDistValue;
                            if (distValueMeters == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String distMetersText = String.format("%.0f", Double.valueOf(totalMeters));
                            Intrinsics.checkNotNullExpressionValue(distMetersText, "format(...)");
                            distValueMeters.setText(distMetersText);
                            TextView distUnitMeters = activity.tvDistUnit;
                            if (distUnitMeters == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            distUnitMeters.setText("m");
                        }
                    }
                    TextView timeView = activity.tvTimeValue;
                    if (timeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTimeValue");
                        throw null;
                    }
                    // Shows the elapsed tracking time formatted from the milliseconds computed
                    // above.
                    timeView.setText(FormatUtils.formatDuration(elapsedMillis));
                    TextView stepsView = activity.tvStepsValue;
                    if (stepsView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStepsValue");
                        throw null;
                    }
                    String stepsText;
                    // An em dash replaces the count when the service reports that step data is
                    // unavailable.
                    if (trackingService.stepsUnavailable) {
                        stepsText = "\u2014";
                    } else {
                        // Steps are estimated as distance divided by stride length, which defaults
                        // to 0.75 m; the cast drops the fraction. For example, 1500 m gives 2000
                        // steps and shows "2,000", 9000 m gives "12.0k", and 800000 m gives
                        // 1066666 steps and shows "1.1M".
                        long steps = (long) (trackingService.totalDistance / activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE).getFloat("stride_length", 0.75f));
                        if (steps >= 1000000) {
                            stepsText = String.format("%.1fM", Double.valueOf(steps / 1000000.0d));
                        } else if (steps >= 10000) {
                            stepsText = String.format("%.1fk", Double.valueOf(steps / 1000.0d));
                        } else {
                            stepsText = String.format("%,d", Long.valueOf(steps));
                        }
                    }
                    stepsView.setText(stepsText);
                    // The sunset part of the HUD is refreshed on every location update, after the
                    // step count.
                    activity.updateSunsetHud();
                    String heightUnit = useImperial ? "ft" : "m";
                    // The factor keeps 3.28084 for imperial and becomes 1 for metric, so ascent
                    // and descent stay in meters there.
                    if (!useImperial) {
                        heightFactor = 1.0d;
                    }
                    TextView ascentView = activity.tvAscentValue;
                    if (ascentView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvAscentValue");
                        throw null;
                    }
                    // For example, 120 m of ascent shows "▲ 394 ft" in imperial and "▲ 120 m" in
                    // metric.
                    String ascentText = String.format("▲ %.0f %s", Double.valueOf(trackingService.totalAscent * heightFactor), heightUnit);
                    Intrinsics.checkNotNullExpressionValue(ascentText, "format(...)");
                    ascentView.setText(ascentText);
                    TextView descentView = activity.tvDescentValue;
                    if (descentView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDescentValue");
                        throw null;
                    }
                    String descentText = String.format("▼ %.0f %s", Double.valueOf(trackingService.totalDescent * heightFactor), heightUnit);
                    Intrinsics.checkNotNullExpressionValue(descentText, "format(...)");
                    descentView.setText(descentText);
                    View hudView = activity.hudContainer;
                    if (hudView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("hudContainer");
                        throw null;
                    }
                    // Each update shows the HUD and hides the plain stats view, so the two are
                    // never both visible after this runs.
                    hudView.setVisibility(View.VISIBLE);
                    View statsView = activity.tvStats;
                    if (statsView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStats");
                        throw null;
                    }
                    statsView.setVisibility(View.GONE);
                }
                return;
            case 11:
                Function1 handleResults = (Function1) obj3;
                List results = (List) obj2;
                Intrinsics.checkNotNullParameter(handleResults, "$handleResults");
                Intrinsics.checkNotNullParameter(results, "$results");
                // Passes the result list to the callback unchanged.
                handleResults.invoke(results);
                return;
            case 12:
                MapActivity shownTrackActivity = (MapActivity) obj3;
                // The holder's element may be null. In that case only the source refresh happens
                // and the camera stays where it is.
                Ref.ObjectRef trackStart = (Ref.ObjectRef) obj2;
                shownTrackActivity.refreshSavedTrackSource();
                LatLng target = (LatLng) trackStart.element;
                MapLibreMap map;
                if (target != null && (map = shownTrackActivity.map) != null) {
                    // Moves the camera to the stored start point at zoom 14, only when the map is
                    // ready.
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(target).zoom(14.0d).build()));
                    return;
                }
                return;
            case 13:
                MapActivity loadedTracksActivity = (MapActivity) obj3;
                Ref.IntRef loadedCount = (Ref.IntRef) obj2;
                loadedTracksActivity.refreshSavedTrackSource();
                // Track ids are saved after the map source has been refreshed.
                loadedTracksActivity.persistTrackIds();
                int count = loadedCount.element;
                // No toast is shown when nothing was loaded. For example, 1 gives "1 track loaded"
                // and 3 gives "3 tracks loaded".
                if (count > 0) {
                    Toast.makeText(loadedTracksActivity, count + " track" + (count == 1 ? "" : "s") + " loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 14:
                MapActivity errorActivity = (MapActivity) obj3;
                String error = (String) obj2;
                Intrinsics.checkNotNullParameter(errorActivity, "this$0");
                Intrinsics.checkNotNullParameter(error, "$error");
                View statsView = errorActivity.tvStats;
                if (statsView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStats");
                    throw null;
                }
                // The stats view is hidden before the error text is shown as a long toast.
                statsView.setVisibility(View.GONE);
                Toast.makeText(errorActivity, error, Toast.LENGTH_LONG).show();
                return;
            case 15:
                LoadResult result3 = (LoadResult) obj3;
                SplashActivity this$07 = (SplashActivity) obj2;
                Intrinsics.checkNotNullParameter(result3, "$result");
                Intrinsics.checkNotNullParameter(this$07, "this$0");
                // BALANCED or HIGH_ACCURACY sets checkResult to TRUE, and LOW_POWER sets it to
                // FALSE. Any other result leaves checkResult unchanged and does nothing else.
                if (!Intrinsics.areEqual(result3, LocationPriority.BALANCED) && !Intrinsics.areEqual(result3, LocationPriority.HIGH_ACCURACY)) {
                    if (Intrinsics.areEqual(result3, LocationPriority.LOW_POWER)) {
                        this$07.checkResult = Boolean.FALSE;
                        // With a FALSE result, the purchase dialog opens only if a check is
                        // pending. Otherwise the result is only recorded.
                        if (this$07.checkPending) {
                            this$07.showPurchaseDialog();
                            return;
                        }
                        return;
                    }
                    return;
                }
                this$07.checkResult = Boolean.TRUE;
                // With a TRUE result, the map screen opens only if a check is pending. Otherwise
                // the result is only recorded.
                if (this$07.checkPending) {
                    this$07.openMapActivity();
                    return;
                }
                return;
        }
    }
}
