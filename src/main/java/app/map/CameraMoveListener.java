/*
 * Tracks drag gestures on the MapLibre map for the map activity. A drag start clears the
 * activity's autoCenter flag, and a drag end saves the camera's centre and zoom into the given
 * SharedPreferences. The activity, map and preferences are fixed at construction.
 */
package app.map;

import android.content.SharedPreferences;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.gestures.MoveGestureDetector;
import org.maplibre.android.maps.MapLibreMap;

import kotlin.jvm.internal.Intrinsics;

public final class CameraMoveListener implements MapLibreMap.OnMoveListener {
    public final MapActivity activity;
    public final MapLibreMap map;
    public final SharedPreferences prefs;

    @Override
    public final void onMoveBegin(MoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        // Runs at the start of every drag, before any onMove or onMoveEnd call, so the flag is
        // already false while the camera is being dragged.
        this.activity.autoCenter = false;
    }

    @Override
    public final void onMove(MoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
    }

    @Override
    public final void onMoveEnd(MoveGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        CameraPosition cp = this.map.getCameraPosition();
        Intrinsics.checkNotNullExpressionValue(cp, "getCameraPosition(...)");
        LatLng center = cp.target;
        // The position is saved only when the camera has a target. Coordinates and zoom are
        // narrowed from double to float, keeping about seven significant digits, and apply()
        // writes in the background.
        if (center != null) {
            this.prefs.edit().putFloat("cam_lat", (float)center.getLatitude())
                    .putFloat("cam_lng", (float)center.getLongitude())
                    .putFloat("cam_zoom", (float)cp.zoom).apply();
        }
    }

    public CameraMoveListener(MapActivity activity, MapLibreMap map, SharedPreferences prefs) {
        this.activity = activity;
        this.map = map;
        this.prefs = prefs;
    }
}
