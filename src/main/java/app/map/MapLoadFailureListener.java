/*
 * Falls back to another tile source when the map fails to load. It removes the activity's stored
 * failure listener and clears it, then shows a toast on the UI thread and switches the base map to
 * the fallback source.
 */
package app.map;

import android.widget.Toast;

import app.map2.TileSource;

import com.zenletro.app.ui.map.MapActivity;

import org.maplibre.android.maps.MapView;

import kotlin.jvm.internal.Intrinsics;

public final class MapLoadFailureListener implements MapView.OnDidFailLoadingMapListener {
    public final TileSource fallbackSource;
    public final MapActivity activity;
    public final TileSource source;

    public MapLoadFailureListener(MapActivity activity, TileSource source, TileSource fallbackSource) {
        this.activity = activity;
        this.source = source;
        this.fallbackSource = fallbackSource;
    }

    @Override
    public final void onDidFailLoadingMap(String errorMessage) {
        final MapActivity activity =  this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        final TileSource source = this.source;
        Intrinsics.checkNotNullParameter(source, "$source");
        final TileSource fallbackSource = this.fallbackSource;
        Intrinsics.checkNotNullParameter(fallbackSource, "$fallbackSource");
        // The stored listener is removed before the fallback is applied, so a later failure is not
        // reported to it again.
        MapView.OnDidFailLoadingMapListener listener = activity.mapLoadFailListener;
        if (listener != null) {
            MapView mapView = activity.mapView;
            // mapView is declared without an initial value; reading it before it is set throws
            // UninitializedPropertyAccessException instead of continuing.
            if (mapView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mapView");
                throw null;
            }
            mapView.removeOnDidFailLoadingMapListener(listener);
        }
        // The field is cleared even when no listener was registered.
        activity.mapLoadFailListener = null;
        // Shows, for example, "Satellite failed to load, showing Street" and then calls setBaseMap
        // with false as its second argument.
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, source.getDisplayName() + " failed to load, showing " + fallbackSource.getDisplayName(), Toast.LENGTH_SHORT).show();
            activity.setBaseMap(fallbackSource, false);
        });
    }
}
