// Stand-in for MapLibre's HillshadeLayer (the native renderer cannot load under Robolectric): a kept hillshade layer.
package org.maplibre.android.style.layers;

public class HillshadeLayer extends Layer {
    public HillshadeLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @Override
    public String getType() {
        return "hillshade";
    }

    public HillshadeLayer withProperties(PropertyValue<?>... values) {
        setProperties(values);
        return this;
    }
}
