/*
 * Posted camera step. It rebuilds the saved camera position with a tilt chosen from activity.is3D,
 * animates to it, and then refreshes the 3D button.
 */
package com.zenletro.app.tasks;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.maps.MapLibreMap;

/**
 * Written for the first commit, which names it but lacks it (app/map/Terrain3dToggleCoroutine).
 * Kind 6: the 3D toggle's fallback when the style JSON cannot be rewritten; it only tilts the
 * camera (70° in 3D, flat otherwise) over 1000 ms, as the tilt-only path of MapMenuClickListener.
 */
public final class MapTaskRunnable implements Runnable {
    public final MapActivity activity;
    public final MapLibreMap map;
    public final CameraPosition position;
    public final int kind;

    public MapTaskRunnable(MapActivity activity, MapLibreMap map, CameraPosition position, int kind) {
        this.activity = activity;
        this.map = map;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // is3D is read when the runnable runs, not when it was built, so the tilt follows the
        // flag's latest value.
        double tilt = this.activity.is3D ? 70.0d : 0.0d;
        // Target, zoom and bearing come from the saved position, so only the tilt changes.
        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(this.position.target).zoom(this.position.zoom).tilt(tilt).bearing(this.position.bearing).build()), 1000);
        // Called right after the animation starts, not when it ends, so the button reflects is3D
        // at once.
        this.activity.updateFab3D();
    }
}
