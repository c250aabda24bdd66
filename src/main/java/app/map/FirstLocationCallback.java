/*
 * Handles a single location result, which may be null, for the map screen. It fills lastLocation
 * and the coordinate label only when no location is stored yet. It also centres the camera at zoom
 * 13, unless LocationUpdateCallback has already recorded a first fix.
 */
package app.map;

import android.location.Location;
import android.widget.TextView;

import com.zenletro.app.ui.map.MapActivity;


import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FirstLocationCallback extends Lambda implements Function1 {
    public final MapActivity activity;

    public FirstLocationCallback(MapActivity mapActivity) {
        super(1);
        this.activity = mapActivity;
    }

    @Override
    public Object invoke(Object obj) {
        Location loc = (Location) obj;
        if (loc != null) {
            // An existing location is left untouched, so a fix already stored by
            // LocationUpdateCallback is not overwritten.
            if (this.activity.lastLocation == null) {
                this.activity.lastLocation = loc;
                TextView textView = this.activity.tvCoords;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvCoords");
                    throw null;
                }
                double lat = loc.getLatitude();
                double lng = loc.getLongitude();
                String latHemi = lat >= 0.0d ? "N" : "S";
                String lngHemi = lng >= 0.0d ? "E" : "W";
                // Shows absolute values with a hemisphere letter and six decimals, about 0.1 m of
                // latitude. For example, -33.8688, 151.2093 gives 33.868800S, 151.209300E.
                String coordStr = String.format("%.6f%s, %.6f%s", Double.valueOf(Math.abs(lat)), latHemi, Double.valueOf(Math.abs(lng)), lngHemi);
                Intrinsics.checkNotNullExpressionValue(coordStr, "format(...)");
                textView.setText("\u2316 " + coordStr);
            }
            // This flag is shared with LocationUpdateCallback and only read here, so the first
            // update still loads the sun times.
            if (!this.activity.hasFirstFix) {
                MapLibreMap mapLibreMap = this.activity.map;
                if (mapLibreMap != null) {
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(loc.getLatitude(), loc.getLongitude())).zoom(13.0d).build());
                    // 1000 ms animation, at the same zoom 13 that LocationUpdateCallback uses for
                    // its first fix.
                    mapLibreMap.animateCamera(update, 1000);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
