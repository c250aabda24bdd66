/*
 * Processes each continuous location update for the map screen. It drops inaccurate fixes, smooths
 * small moves into activity.smoothedLat and smoothedLng, stores the result as lastLocation and
 * shows it in the coordinate label. The first accepted fix sets hasFirstFix, loads or fetches the
 * day's sunrise and sunset, and centres the camera at zoom 13. Later fixes make the camera follow
 * once autoCenter is on. The smoothing state, hasFirstFix and lastLocation live on MapActivity and
 * are shared with FirstLocationCallback.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.widget.TextView;

import com.zenletro.app.ui.map.MapActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class LocationUpdateCallback extends Lambda implements Function1 {
    public final MapActivity activity;

    public LocationUpdateCallback(MapActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        Location loc = (Location) obj;
        Intrinsics.checkNotNullParameter(loc, "loc");
        // Fixes with an accuracy worse than 100 m are ignored
        if (!loc.hasAccuracy() || !(loc.getAccuracy() > 100.0f)) {
            Double prevLat = this.activity.smoothedLat;
            Double prevLng = this.activity.smoothedLng;
            Location location = loc;
            // With no previous smoothed point, the raw fix is used as it is.
            if (prevLat == null || prevLng == null) {
                this.activity.smoothedLat = Double.valueOf(loc.getLatitude());
                this.activity.smoothedLng = Double.valueOf(loc.getLongitude());
            } else {
                float[] dist = new float[1];
                Location.distanceBetween(prevLat.doubleValue(), prevLng.doubleValue(), loc.getLatitude(), loc.getLongitude(), dist);
                // A jump of more than 500 m restarts smoothing from the new fix
                if (dist[0] > 500.0f) {
                    this.activity.smoothedLat = Double.valueOf(loc.getLatitude());
                    this.activity.smoothedLng = Double.valueOf(loc.getLongitude());
                } else {
                    double lastLat = prevLat.doubleValue();
                    // Moves 40% of the way toward the new fix: a previous 10.0000 and a new
                    // 10.0010 give 10.0004. Repeated identical fixes converge on that point.
                    this.activity.smoothedLat = Double.valueOf((loc.getLatitude() - lastLat) * 0.4d + lastLat);
                    double lastLng = prevLng.doubleValue();
                    this.activity.smoothedLng = Double.valueOf((loc.getLongitude() - lastLng) * 0.4d + lastLng);
                    // A copy carries the smoothed coordinates, so the Location passed in is not
                    // modified, and the copy keeps its other fields such as speed, accuracy and
                    // time.
                    location = new Location(loc);
                    Double newLat = this.activity.smoothedLat;
                    Intrinsics.checkNotNull(newLat);
                    location.setLatitude(newLat.doubleValue());
                    Double newLng = this.activity.smoothedLng;
                    Intrinsics.checkNotNull(newLng);
                    location.setLongitude(newLng.doubleValue());
                }
            }
            // This holds the raw fix on the first point or after a jump, and the smoothed copy
            // otherwise.
            this.activity.lastLocation = location;
            TextView textView = this.activity.tvCoords;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCoords");
                throw null;
            }
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            String latHemi = lat >= 0.0d ? "N" : "S";
            String lngHemi = lng >= 0.0d ? "E" : "W";
            String coordStr = String.format("%.6f%s, %.6f%s", Double.valueOf(Math.abs(lat)), latHemi, Double.valueOf(Math.abs(lng)), lngHemi);
            Intrinsics.checkNotNullExpressionValue(coordStr, "format(...)");
            textView.setText("\u2316 " + coordStr);
            if (!this.activity.hasFirstFix) {
                this.activity.hasFirstFix = true;
                // The day key uses the device's default time zone. Locale.US keeps the digits
                // ASCII whatever the device locale is.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                fmt.setTimeZone(TimeZone.getDefault());
                String today = fmt.format(new Date());
                SharedPreferences prefs = this.activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE);
                // Sun times are cached per day; fetch them only when the cache is from another day
                if (Intrinsics.areEqual(prefs.getString("sun_cache_date_v2", ""), today)) {
                    this.activity.sunriseMs = prefs.getLong("sun_sunrise_ms", 0L);
                    this.activity.sunsetMs = prefs.getLong("sun_sunset_ms", 0L);
                    // A cached sunset of 0 means none was stored, so the HUD is not updated.
                    if (this.activity.sunsetMs > 0) {
                        this.activity.updateSunsetHud();
                    }
                } else {
                    final Location fix = location;
                    // The fetch runs in the lifecycle scope and receives the prefs, the day key
                    // and this fix.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> SunTimesFetchKt.fetchSunTimes(this.activity, prefs, today, fix, continuation));
                }
                MapLibreMap mapLibreMap = this.activity.map;
                if (mapLibreMap != null) {
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(13.0d).build());
                    mapLibreMap.animateCamera(update, 1000);
                }
            } else {
                // getSpeed is in m/s, so 4.0 is 14.4 km/h. Once on, autoCenter is never switched
                // off in this callback.
                if (!this.activity.autoCenter && location.getSpeed() > 4.0f) {
                    this.activity.autoCenter = true;
                }
                if (this.activity.autoCenter) {
                    MapLibreMap followMap = this.activity.map;
                    if (followMap != null) {
                        // newLatLng pans over 500 ms without changing the zoom.
                        CameraUpdate followUpdate = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                        followMap.animateCamera(followUpdate, 500);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
