// Stand-in for MapLibre's Style (the native renderer cannot load under Robolectric): sources, layers and images kept in memory, in draw order.
package org.maplibre.android.maps;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HillshadeLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.RasterDemSource;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.android.style.sources.TileSet;

public class Style {
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private boolean fullyLoaded;

    Style(Builder builder) {
        // Nothing is fetched: a style given by URI starts with no base sources or layers.
        if (builder.json != null) parse(builder.json);
        for (Source source : builder.sources) addSource(source);
        for (Layer layer : builder.layers) addLayer(layer);
    }

    void loaded() {
        fullyLoaded = true;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    /**
     * A duplicate id throws IllegalStateException here, where MapLibre throws
     * CannotAddSourceException.
     */
    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) throw new IllegalStateException("source id in use: " + source.getId());
        sources.put(source.getId(), source);
    }

    public boolean removeSource(String id) {
        return sources.remove(id) != null;
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) if (layer.getId().equals(id)) return layer;
        return null;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    public void addLayerAbove(Layer layer, String above) {
        Layer other = getLayer(above);
        addLayerAt(layer, other != null ? layers.indexOf(other) + 1 : layers.size());
    }

    public void addLayerBelow(Layer layer, String below) {
        Layer other = getLayer(below);
        addLayerAt(layer, other != null ? layers.indexOf(other) : layers.size());
    }

    private void addLayerAt(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) throw new IllegalStateException("layer id in use: " + layer.getId());
        layers.add(index, layer);
    }

    public boolean removeLayer(String id) {
        return layers.remove(getLayer(id));
    }

    public Bitmap getImage(String id) {
        return images.get(id);
    }

    public void addImage(String id, Bitmap image) {
        images.put(id, image);
    }

    /** The style document of what the style holds now: its sources (GeoJSON with their data) and layers in draw order. */
    public String getJson() {
        try {
            JSONObject sourcesJson = new JSONObject();
            for (Source source : sources.values()) {
                JSONObject json = new JSONObject().put("type", source.getType());
                if (source instanceof GeoJsonSource) {
                    json.put("data", new JSONObject(org.maplibre.geojson.FeatureCollection.fromFeatures(((GeoJsonSource) source).querySourceFeatures()).toJson()));
                } else if (source instanceof RasterSource) {
                    TileSet tileSet = ((RasterSource) source).getTileSet();
                    json.put("tiles", new JSONArray(tileSet.getTiles())).put("tileSize", ((RasterSource) source).getTileSize())
                            .put("minzoom", tileSet.getMinZoom()).put("maxzoom", tileSet.getMaxZoom());
                } else if (source instanceof RasterDemSource) {
                    json.put("url", ((RasterDemSource) source).getUrl());
                }
                sourcesJson.put(source.getId(), json);
            }
            JSONArray layersJson = new JSONArray();
            for (Layer layer : layers) {
                JSONObject json = new JSONObject().put("id", layer.getId()).put("type", layer.getType())
                        .put("layout", new JSONObject().put("visibility", layer.getVisibility().value));
                if (layer.getSourceId() != null) json.put("source", layer.getSourceId());
                if (layer.getMinZoom() > 0) json.put("minzoom", layer.getMinZoom());
                layersJson.put(json);
            }
            return new JSONObject().put("version", 8).put("sources", sourcesJson).put("layers", layersJson).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the sources and layers of a style document into this style. */
    private void parse(String json) {
        try {
            JSONObject style = new JSONObject(json);
            JSONObject sourcesJson = style.optJSONObject("sources");
            if (sourcesJson != null) {
                for (Iterator<String> ids = sourcesJson.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject source = sourcesJson.getJSONObject(id);
                    switch (source.optString("type")) {
                        case "geojson":
                            Object data = source.opt("data");
                            // Data given as a URL string, or missing, becomes an empty collection
                            // here, where MapLibre loads the URL.
                            addSource(new GeoJsonSource(id, data instanceof JSONObject ? data.toString() : "{\"type\":\"FeatureCollection\",\"features\":[]}"));
                            break;
                        case "raster":
                            // A raster source given by a TileJSON url rather than a tiles array
                            // gets an empty tile list here; MapLibre fetches that url.
                            JSONArray tiles = source.optJSONArray("tiles");
                            String[] urls = new String[tiles != null ? tiles.length() : 0];
                            for (int i = 0; i < urls.length; i++) urls[i] = tiles.getString(i);
                            TileSet tileSet = new TileSet("2.1.0", urls);
                            tileSet.setMinZoom((float) source.optDouble("minzoom", 0));
                            tileSet.setMaxZoom((float) source.optDouble("maxzoom", 22));
                            addSource(new RasterSource(id, tileSet, source.optInt("tileSize", 512)));
                            break;
                        case "raster-dem":
                            addSource(new RasterDemSource(id, source.optString("url")));
                            break;
                        default:
                            // Vector and other source types are kept only as an id and type,
                            // without their URLs or tiles.
                            addSource(new OtherSource(id, source.optString("type")));
                    }
                }
            }
            JSONArray layersJson = style.optJSONArray("layers");
            for (int i = 0; layersJson != null && i < layersJson.length(); i++) {
                JSONObject layerJson = layersJson.getJSONObject(i);
                String id = layerJson.getString("id");
                String sourceId = layerJson.optString("source", null);
                Layer layer;
                switch (layerJson.optString("type")) {
                    case "line": layer = new LineLayer(id, sourceId); break;
                    case "circle": layer = new CircleLayer(id, sourceId); break;
                    case "fill": layer = new FillLayer(id, sourceId); break;
                    case "symbol": layer = new SymbolLayer(id, sourceId); break;
                    case "raster": layer = new RasterLayer(id, sourceId); break;
                    case "hillshade": layer = new HillshadeLayer(id, sourceId); break;
                    default: layer = new OtherLayer(id, sourceId, layerJson.optString("type"));
                }
                // Only visibility and minzoom are read from a layer; its paint properties, filter
                // and maxzoom are dropped, where MapLibre applies them all.
                JSONObject layout = layerJson.optJSONObject("layout");
                if (layout != null && layout.has("visibility")) layer.setProperties(PropertyFactory.visibility(layout.getString("visibility")));
                layer.setMinZoom((float) layerJson.optDouble("minzoom", 0));
                addLayer(layer);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad style JSON: " + e.getMessage(), e);
        }
    }

    /** A source of a type the app never builds itself, read from a style document. */
    private static final class OtherSource extends Source {
        private final String type;

        OtherSource(String id, String type) {
            super(id);
            this.type = type;
        }

        @Override
        public String getType() {
            return type;
        }
    }

    /** A layer of a type the app never builds itself (background, fill-extrusion, ...), read from a style document. */
    private static final class OtherLayer extends Layer {
        private final String type;

        OtherLayer(String id, String sourceId, String type) {
            super(id, sourceId);
            this.type = type;
        }

        @Override
        public String getType() {
            return type;
        }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        private String json;
        private final List<Source> sources = new ArrayList<>();
        private final List<Layer> layers = new ArrayList<>();

        /** The URI is not fetched (see the constructor). */
        public Builder fromUri(String uri) {
            return this;
        }

        public Builder fromJson(String json) {
            this.json = json;
            return this;
        }

        public Builder withSource(Source source) {
            sources.add(source);
            return this;
        }

        public Builder withLayer(Layer layer) {
            layers.add(layer);
            return this;
        }
    }
}
