// Stand-in for MapLibre's TileSet (the native renderer cannot load under Robolectric): tile URL templates and zoom range.
package org.maplibre.android.style.sources;

public class TileSet {
    private final String[] tiles;
    private float minZoom = 0f;
    private float maxZoom = 22f;

    public TileSet(String tilejson, String... tiles) {
        this.tiles = tiles;
    }

    public String[] getTiles() {
        return tiles;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
