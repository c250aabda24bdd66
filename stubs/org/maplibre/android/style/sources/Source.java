// Stand-in for MapLibre's Source (the native renderer cannot load under Robolectric): a style source kept by id.
package org.maplibre.android.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The style-JSON type name of this source ("geojson", "raster", ...). */
    public abstract String getType();
}
