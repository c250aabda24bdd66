// Stand-in for MapLibre's RasterDemSource (the native renderer cannot load under Robolectric): an elevation source kept with its TileJSON URL.
package org.maplibre.android.style.sources;

public class RasterDemSource extends Source {
    private final String url;

    public RasterDemSource(String id, String url) {
        super(id);
        this.url = url;
    }

    @Override
    public String getType() {
        return "raster-dem";
    }

    public String getUrl() {
        return url;
    }
}
