// Stand-in for MapLibre's GeoJsonSource (the native renderer cannot load under Robolectric): keeps its current feature collection.
package org.maplibre.android.style.sources;

import java.util.List;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

public class GeoJsonSource extends Source {
    private FeatureCollection featureCollection;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public GeoJsonSource(String id, String geoJson) {
        super(id);
        setGeoJson(geoJson);
    }

    @Override
    public String getType() {
        return "geojson";
    }

    public void setGeoJson(FeatureCollection features) {
        featureCollection = features;
    }

    public void setGeoJson(String geoJson) {
        featureCollection = FeatureCollection.fromJson(geoJson);
    }

    /** The features the source holds now (all of them: the stand-in ignores the filter argument of the real call). */
    public List<Feature> querySourceFeatures() {
        List<Feature> features = featureCollection.features();
        return features != null ? features : java.util.Collections.emptyList();
    }
}
