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
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Fixes kind to 8, so run() executes command and then always hands control back to executor
     * through scheduleNext().
     */
    public TaskRunnable(TransactionExecutor executor, Runnable command) {
        this.kind = 8;
        this.second = command;
        this.first = executor;
    }

    /**
     * kind picks the branch in run(). first and second must have the types that branch casts to,
     * or run() throws ClassCastException.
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
        String str;
        int i = this.kind;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 0:
                TransactionExecutor serialExecutor = (TransactionExecutor) obj3;
                Runnable runnable = (Runnable) obj2;
                // getClass() on a null executor throws NullPointerException before the command
                // runs.
                serialExecutor.getClass();
                // scheduleNext() sits in finally, so the next queued command still starts when
                // this one throws. The exception still leaves run().
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            case 1:
                ((ResourcesCompat.FontCallback) obj3).onFontRetrieved((Typeface) obj2);
                return;
            case 5:
                String str2 = (String) obj3;
                Violation violation = (Violation) obj2;
                FragmentStrictMode.Policy violationPolicy = FragmentStrictMode.INSTANCE.getDefaultPolicy();
                Intrinsics.checkNotNullParameter(violation, "$violation");
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str2, violation);
                // The violation is logged first and then rethrown, so the thread running this task
                // ends with it and the message is already in the log.
                throw violation;
            case 7:
                MultiInstanceInvalidationClient client = (MultiInstanceInvalidationClient) obj3;
                String[] tables = (String[]) obj2;
                Intrinsics.checkNotNullParameter(client, "this$0");
                Intrinsics.checkNotNullParameter(tables, "$tables");
                InvalidationTracker tracker = client.getInvalidationTracker();
                // Observers get a copy of the table names rather than the caller's array.
                String[] copyOf = Arrays.copyOf(tables, tables.length);
                tracker.getClass();
                Intrinsics.checkNotNullParameter(copyOf, "tables");
                // The pass holds the observer map's lock, so other code that synchronizes on it cannot
                // change the map until every observer has been visited.
                synchronized (tracker.getObserverMap$room_runtime_release()) {
                    Iterator it = tracker.getObserverMap$room_runtime_release().iterator();
                    while (true) {
                        Iterator observerIterator = (Iterator) it;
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
                            value.notifyByTableNames$room_runtime_release(copyOf);
                        }
                    }
                }
                return;
            case 8:
                Runnable command = (Runnable) obj2;
                TransactionExecutor this$02 = (TransactionExecutor) obj3;
                Intrinsics.checkNotNullParameter(command, "$command");
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                try {
                    command.run();
                    return;
                } finally {
                    this$02.scheduleNext();
                }
            case 10:
                Location location2 = (Location) obj3;
                MapActivity this$03 = (MapActivity) obj2;
                Intrinsics.checkNotNullParameter(location2, "$location");
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                LatLng latLng = new LatLng(location2.getLatitude(), location2.getLongitude());
                ArrayList<LatLng> arrayList = this$03.trackPoints;
                // Every fix is kept, and the list only ever grows here.
                arrayList.add(latLng);
                int size = arrayList.size();
                // A line needs two points, so the first fix only updates the camera and overlay
                // and leaves the track source as it was.
                if (size >= 2) {
                    ArrayList arrayList2 = new ArrayList();
                    Iterator<LatLng> it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        LatLng trackPoint = it3.next();
                        arrayList2.add(Point.fromLngLat(trackPoint.getLongitude(), trackPoint.getLatitude()));
                    }
                    Style style = this$03.mapStyle;
                    // If the style is not loaded yet, or "track-source" is missing or is not a
                    // GeoJsonSource, the track is not redrawn for this fix.
                    Source source = style != null ? style.getSource("track-source") : null;
                    GeoJsonSource geoJsonSource = source instanceof GeoJsonSource ? (GeoJsonSource) source : null;
                    if (geoJsonSource != null) {
                        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(Collections.singletonList(Feature.fromGeometry(LineString.fromLngLats(arrayList2)))));
                    }
                }
                // The camera follows over 500 ms only while autoCenter is on and the map exists.
                if (this$03.autoCenter) {
                    MapLibreMap mapLibreMap = this$03.map;
                    if (mapLibreMap != null) {
                        mapLibreMap.animateCamera(CameraUpdateFactory.newLatLng(latLng), 500);
                    }
                }
                // Each null check on a view field in this branch ends in a throw. All these views
                // must be bound before the first location update arrives.
                NavigationArrowOverlay navigationArrowOverlay = this$03.navArrowOverlay;
                if (navigationArrowOverlay == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                    throw null;
                }
                navigationArrowOverlay.setUserLocation(latLng);
                // Everything navigation-related is skipped while navTarget is null.
                if (this$03.navTarget != null) {
                    boolean z = this$03.getSharedPreferences("zenletro", 0).getBoolean("use_imperial", false);
                    NavigationArrowOverlay navigationArrowOverlay2 = this$03.navArrowOverlay;
                    if (navigationArrowOverlay2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                        throw null;
                    }
                    navigationArrowOverlay2.setUseImperial(z);
                    TextView textView = this$03.tvNavDistance;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvNavDistance");
                        throw null;
                    }
                    LatLng navTarget = this$03.navTarget;
                    Intrinsics.checkNotNull(navTarget);
                    textView.setText(FormatUtils.formatDistance(MapActivity.distanceMeters(latLng, navTarget), z));
                    float speed = location2.getSpeed();
                    LatLng navTarget2 = this$03.navTarget;
                    Intrinsics.checkNotNull(navTarget2);
                    // Above 11.1 m/s the arrow overlay is hidden and a location update job is launched.
                    if (speed > 11.1f) {
                        LatLng latLng2 = this$03.navDestination;
                        // A new job starts only when not navigating yet, when no destination is
                        // recorded, or when this fix is more than 200 m from the recorded one.
                        // Fast fixes within 200 m do not launch another job.
                        if (!this$03.navigating || latLng2 == null || MapActivity.distanceMeters(latLng, latLng2) > 200.0d) {
                            this$03.navDestination = latLng;
                            NavigationArrowOverlay navigationArrowOverlay3 = this$03.navArrowOverlay;
                            if (navigationArrowOverlay3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                                throw null;
                            }
                            navigationArrowOverlay3.setVisibility(8);
                            this$03.navigating = true;
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$03), Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> new LocationUpdateJob(latLng, navTarget2, this$03).invoke(c));
                        }
                    } else {
                        // At or below the threshold, an active navigation is cleared and the arrow
                        // comes back.
                        if (this$03.navigating) {
                            this$03.clearNavigation();
                        }
                        NavigationArrowOverlay navigationArrowOverlay4 = this$03.navArrowOverlay;
                        if (navigationArrowOverlay4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                            throw null;
                        }
                        navigationArrowOverlay4.setVisibility(0);
                    }
                }
                TrackingService trackingService = this$03.trackingService;
                if (trackingService != null) {
                    // Elapsed time is measured with the wall clock, so changing the system time
                    // shifts the shown duration.
                    long currentTimeMillis = System.currentTimeMillis() - trackingService.startTimeMillis;
                    boolean z2 = this$03.getSharedPreferences("zenletro", 0).getBoolean("use_imperial", false);
                    // Meters to feet when imperial units are on.
                    double d2 = 3.28084d;
                    if (z2) {
                        TextView textView2 = this$03.tvSpeedValue;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedValue");
                            throw null;
                        }
                        // m/s to mph: 10 m/s shows "22.4".
                        String format = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(location2.getSpeed() * 2.23694f)}, 1));
                        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                        textView2.setText(format);
                        TextView textView3 = this$03.tvSpeedUnit;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedUnit");
                            throw null;
                        }
                        textView3.setText("mph");
                        TextView textView4 = this$03.tvAltValue;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltValue");
                            throw null;
                        }
                        String format2 = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(location2.getAltitude() * 3.28084d)}, 1));
                        Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
                        textView4.setText(format2);
                        TextView textView5 = this$03.tvAltUnit;
                        if (textView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltUnit");
                            throw null;
                        }
                        textView5.setText("ft alt");
                        double d4 = 3.28084d * trackingService.totalDistance;
                        // Below one mile the distance is shown in whole feet. 1000 m is 3280.84
                        // ft, shown as "3281 ft". 2000 m is 6561.68 ft, which divided by 5280
                        // shows "1.24 mi".
                        if (d4 >= 5280.0d) {
                            TextView textView6 = this$03.tvDistValue;
                            if (textView6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String format3 = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(d4 / 5280)}, 1));
                            Intrinsics.checkNotNullExpressionValue(format3, "format(...)");
                            textView6.setText(format3);
                            TextView textView7 = this$03.tvDistUnit;
                            if (textView7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            textView7.setText("mi");
                        } else {
                            TextView textView8 = this$03.tvDistValue;
                            if (textView8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String format4 = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(d4)}, 1));
                            Intrinsics.checkNotNullExpressionValue(format4, "format(...)");
                            textView8.setText(format4);
                            TextView textView9 = this$03.tvDistUnit;
                            if (textView9 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            textView9.setText("ft");
                        }
                    } else {
                        TextView textView10 = this$03.tvSpeedValue;
                        if (textView10 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedValue");
                            throw null;
                        }
                        // m/s to km/h: 10 m/s shows "36.0".
                        String format5 = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(location2.getSpeed() * 3.6f)}, 1));
                        Intrinsics.checkNotNullExpressionValue(format5, "format(...)");
                        textView10.setText(format5);
                        TextView textView11 = this$03.tvSpeedUnit;
                        if (textView11 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSpeedUnit");
                            throw null;
                        }
                        textView11.setText("km/h");
                        TextView textView12 = this$03.tvAltValue;
                        if (textView12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltValue");
                            throw null;
                        }
                        String format6 = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(location2.getAltitude())}, 1));
                        Intrinsics.checkNotNullExpressionValue(format6, "format(...)");
                        textView12.setText(format6);
                        TextView textView13 = this$03.tvAltUnit;
                        if (textView13 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAltUnit");
                            throw null;
                        }
                        textView13.setText("m alt");
                        double d6 = trackingService.totalDistance;
                        // 999 m shows "999 m". 1500 m shows "1.50 km".
                        if (d6 >= 1000.0d) {
                            TextView textView14 = this$03.tvDistValue;
                            if (textView14 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String format7 = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(d6 / 1000)}, 1));
                            Intrinsics.checkNotNullExpressionValue(format7, "format(...)");
                            textView14.setText(format7);
                            TextView textView15 = this$03.tvDistUnit;
                            if (textView15 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            textView15.setText("km");
                        } else {
                            TextView textView16 = this$03.tvDistValue;
                            if (textView16 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistValue");
                                throw null;
                            }
                            String format8 = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(d6)}, 1));
                            Intrinsics.checkNotNullExpressionValue(format8, "format(...)");
                            textView16.setText(format8);
                            TextView textView17 = this$03.tvDistUnit;
                            if (textView17 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvDistUnit");
                                throw null;
                            }
                            textView17.setText("m");
                        }
                    }
                    TextView textView18 = this$03.tvTimeValue;
                    if (textView18 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTimeValue");
                        throw null;
                    }
                    textView18.setText(FormatUtils.formatDuration(currentTimeMillis));
                    TextView textView19 = this$03.tvStepsValue;
                    if (textView19 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStepsValue");
                        throw null;
                    }
                    String stepsText;
                    // When step data is unavailable, a dash is shown instead of a number.
                    if (trackingService.stepsUnavailable) {
                        stepsText = "\u2014";
                    } else {
                        // Steps are estimated as distance over stride, with a default stride of
                        // 0.75 m: 7500 m gives 10000 steps. A stored stride of 0 makes the
                        // quotient Infinity, and the long cast turns that into Long.MAX_VALUE.
                        long steps = (long) (trackingService.totalDistance / this$03.getSharedPreferences("zenletro", 0).getFloat("stride_length", 0.75f));
                        // 9000 steps shows "9,000". 12345 shows "12.3k". 2500000 shows "2.5M".
                        if (steps >= 1000000) {
                            Object[] objArr2 = {Double.valueOf(steps / 1000000.0d)};
                            stepsText = String.format("%.1fM", objArr2);
                        } else if (steps >= 10000) {
                            Object[] objArr3 = {Double.valueOf(steps / 1000.0d)};
                            stepsText = String.format("%.1fk", objArr3);
                        } else {
                            Object[] objArr4 = {Long.valueOf(steps)};
                            stepsText = String.format("%,d", objArr4);
                        }
                    }
                    textView19.setText(stepsText);
                    this$03.updateSunsetHud();
                    String str5 = z2 ? "ft" : "m";
                    // In metric mode the factor becomes 1, so ascent and descent stay in meters.
                    if (!z2) {
                        d2 = 1.0d;
                    }
                    TextView textView20 = this$03.tvAscentValue;
                    if (textView20 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvAscentValue");
                        throw null;
                    }
                    String format9 = String.format("▲ %.0f %s", Arrays.copyOf(new Object[]{Double.valueOf(trackingService.totalAscent * d2), str5}, 2));
                    Intrinsics.checkNotNullExpressionValue(format9, "format(...)");
                    textView20.setText(format9);
                    TextView textView21 = this$03.tvDescentValue;
                    if (textView21 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDescentValue");
                        throw null;
                    }
                    String format10 = String.format("▼ %.0f %s", Arrays.copyOf(new Object[]{Double.valueOf(trackingService.totalDescent * d2), str5}, 2));
                    Intrinsics.checkNotNullExpressionValue(format10, "format(...)");
                    textView21.setText(format10);
                    // Once tracking data is shown, the HUD replaces the stats view.
                    View view = this$03.hudContainer;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("hudContainer");
                        throw null;
                    }
                    view.setVisibility(0);
                    View view2 = this$03.tvStats;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvStats");
                        throw null;
                    }
                    view2.setVisibility(8);
                }
                return;
            case 11:
                Function1 handleResults = (Function1) obj3;
                List results = (List) obj2;
                Intrinsics.checkNotNullParameter(handleResults, "$handleResults");
                Intrinsics.checkNotNullParameter(results, "$results");
                handleResults.invoke(results);
                return;
            case 12:
                MapActivity this$04 = (MapActivity) obj3;
                Ref.ObjectRef result = (Ref.ObjectRef) obj2;
                this$04.refreshSavedTrackSource();
                LatLng latLng3 = (LatLng) result.element;
                MapLibreMap mapLibreMap2;
                // The camera moves to zoom 14 only when the result has a location and the map
                // exists. The saved track source is refreshed either way.
                if (latLng3 != null && (mapLibreMap2 = this$04.map) != null) {
                    mapLibreMap2.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng3).zoom(14.0d).build()));
                    return;
                }
                return;
            case 13:
                MapActivity this$05 = (MapActivity) obj3;
                Ref.IntRef result2 = (Ref.IntRef) obj2;
                this$05.refreshSavedTrackSource();
                // Track ids are persisted after the source is refreshed.
                this$05.persistTrackIds();
                int i4 = result2.element;
                // 1 shows "1 track loaded", 3 shows "3 tracks loaded". A count of 0 or below shows
                // nothing.
                if (i4 > 0) {
                    Toast.makeText(this$05, i4 + " track" + (i4 == 1 ? "" : "s") + " loaded", 0).show();
                    return;
                }
                return;
            case 14:
                MapActivity this$06 = (MapActivity) obj3;
                String str6 = (String) obj2;
                Intrinsics.checkNotNullParameter(this$06, "this$0");
                Intrinsics.checkNotNullParameter(str6, "$error");
                // Stats are hidden before the error toast, which uses the long duration.
                View view3 = this$06.tvStats;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStats");
                    throw null;
                }
                view3.setVisibility(8);
                Toast.makeText(this$06, str6, 1).show();
                return;
            case 15:
                LoadResult result3 = (LoadResult) obj3;
                SplashActivity this$07 = (SplashActivity) obj2;
                Intrinsics.checkNotNullParameter(result3, "$result");
                Intrinsics.checkNotNullParameter(this$07, "this$0");
                // BALANCED and HIGH_ACCURACY both record TRUE, LOW_POWER records FALSE, and any
                // other result leaves checkResult unchanged. Without checkPending, the result is
                // only stored and no screen opens.
                if (!Intrinsics.areEqual(result3, LocationPriority.BALANCED) && !Intrinsics.areEqual(result3, LocationPriority.HIGH_ACCURACY)) {
                    if (Intrinsics.areEqual(result3, LocationPriority.LOW_POWER)) {
                        this$07.checkResult = Boolean.FALSE;
                        if (this$07.checkPending) {
                            this$07.showPurchaseDialog();
                            return;
                        }
                        return;
                    }
                    return;
                }
                this$07.checkResult = Boolean.TRUE;
                if (this$07.checkPending) {
                    this$07.openMapActivity();
                    return;
                }
                return;
        }
    }
}
