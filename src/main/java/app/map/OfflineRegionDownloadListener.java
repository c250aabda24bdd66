/*
 * Handles the confirm button of an offline-download dialog by registering a MapLibre offline
 * region. On a click it builds a tile-pyramid definition from the stored style URI, bounds and
 * zoom range at the screen's pixel density, and it encodes the region name as UTF-8 metadata. It
 * then passes three activity-bound callbacks, wrapped in one RegionCreateCallback, to
 * OfflineManager.createOfflineRegion. All state is fixed in the constructor; the listener only
 * reads it.
 */
package app.map;

import android.content.DialogInterface;

import com.zenletro.app.ui.map.MapActivity;

import app.map2.RegionCreateCallback;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class OfflineRegionDownloadListener implements DialogInterface.OnClickListener {
    public final MapActivity activity;
    public final LatLngBounds bounds;
    public final int maxZoom;
    public final int minZoom;
    public final String regionName;
    public final String styleUri;

    public OfflineRegionDownloadListener(MapActivity mapActivity, String styleUri, LatLngBounds latLngBounds, int minZoom, int maxZoom, String regionName) {
        this.activity = mapActivity;
        this.styleUri = styleUri;
        this.bounds = latLngBounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.regionName = regionName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MapActivity activity = this.activity;
        // These Kotlin null checks throw NullPointerException at once if a captured value is null,
        // before any offline region is requested.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String styleUri = this.styleUri;
        Intrinsics.checkNotNullParameter(styleUri, "$styleUri");
        LatLngBounds bounds = this.bounds;
        Intrinsics.checkNotNullParameter(bounds, "$bounds");
        String regionName = this.regionName;
        Intrinsics.checkNotNullParameter(regionName, "$regionName");
        double latitudeNorth = bounds.latitudeNorth;
        double latitudeSouth = bounds.latitudeSouth;
        double longitudeEast = bounds.longitudeEast;
        double longitudeWest = bounds.longitudeWest;
        // The three callbacks are built first and handed together to RegionCreateCallback; how
        // each one is used is decided there.
        DownloadProgressCallback downloadProgressCallback = new DownloadProgressCallback(activity);
        DeferredInitAction regionStatusCallback = new DeferredInitAction(activity, 1);
        MapCallback mapCallback = new MapCallback(activity, 3);
        OfflineManager instance = OfflineManager.getInstance(activity);
        // The bounds are rebuilt from their four edges in north, east, south, west order, the
        // argument order LatLngBounds.from expects.
        LatLngBounds from = LatLngBounds.from(latitudeNorth, longitudeEast, latitudeSouth, longitudeWest);
        // The display density sets the pixel ratio of the stored tiles, so a denser screen
        // downloads tiles at a higher ratio.
        float density = activity.getResources().getDisplayMetrics().density;
        int minZoomLevel = this.minZoom;
        int maxZoomLevel = this.maxZoom;
        OfflineTilePyramidRegionDefinition offlineTilePyramidRegionDefinition = new OfflineTilePyramidRegionDefinition(styleUri, from, minZoomLevel, maxZoomLevel, density);
        // The region name is stored as metadata bytes in the Charsets.UTF_8 charset. Reading it back
        // needs the same charset.
        byte[] bytes = regionName.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        // The region is created asynchronously; the rest of the flow, download included, goes
        // through the wrapped callbacks.
        instance.createOfflineRegion(offlineTilePyramidRegionDefinition, bytes, new RegionCreateCallback(downloadProgressCallback, regionStatusCallback, mapCallback));
    }
}
