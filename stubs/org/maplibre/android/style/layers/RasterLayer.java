// Stand-in for MapLibre's RasterLayer (the native renderer cannot load under Robolectric): a kept raster layer.
package org.maplibre.android.style.layers;

public class RasterLayer extends Layer {
    public RasterLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "raster";
    }

    public RasterLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
