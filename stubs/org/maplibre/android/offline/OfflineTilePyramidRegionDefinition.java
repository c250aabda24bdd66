// Stand-in for MapLibre's OfflineTilePyramidRegionDefinition (the native renderer cannot load under Robolectric):
// a style, bounds and zoom range, with the count of the Web Mercator tiles they cover.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;

    /**
     * pixelRatio is dropped here; MapLibre's definition keeps it and returns it from
     * getPixelRatio.
     */
    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public String getStyleURL() {
        return styleURL;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    int firstZoom() {
        return (int) Math.floor(minZoom);
    }

    int lastZoom() {
        return (int) Math.ceil(maxZoom);
    }

    /** Tiles of one zoom level that the bounds touch. */
    long tileCount(int zoom) {
        int n = 1 << zoom;
        long columns = tileX(bounds.longitudeEast, n) - tileX(bounds.longitudeWest, n) + 1;
        long rows = tileY(bounds.latitudeSouth, n) - tileY(bounds.latitudeNorth, n) + 1;
        return Math.max(0, columns) * Math.max(0, rows);
    }

    /** Tiles of the whole zoom range. */
    public long getTileCount() {
        long count = 0;
        for (int zoom = firstZoom(); zoom <= lastZoom(); zoom++) count += tileCount(zoom);
        return count;
    }

    private static int tileX(double longitude, int n) {
        return Math.max(0, Math.min(n - 1, (int) Math.floor((longitude + 180) / 360 * n)));
    }

    private static int tileY(double latitude, int n) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.max(0, Math.min(n - 1, (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n)));
    }
}
