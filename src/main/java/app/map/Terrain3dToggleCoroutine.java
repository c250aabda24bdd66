package app.map;

import android.util.Log;

import com.zenletro.app.tasks.MapTaskRunnable;
import com.zenletro.app.ui.map.MapActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.maps.MapLibreMap;

/**
 * Rewrites the style JSON to match the current is3D flag and posts the result to the UI thread to
 * be applied.
 */
public final class Terrain3dToggleCoroutine extends s4.g_2 implements y4.p_2 {
    public final MapLibreMap map;
    public final CameraPosition position;
    public final MapActivity activity;
    public final String styleJson;

    public Terrain3dToggleCoroutine(String styleJson, MapActivity mapActivity, MapLibreMap mapLibreMap, CameraPosition cameraPosition, q4.e_2 continuation) {
        super(continuation);
        this.styleJson = styleJson;
        this.activity = mapActivity;
        this.map = mapLibreMap;
        this.position = cameraPosition;
    }

    @Override
    public final Object a(Object scope, Object continuation) {
        Terrain3dToggleCoroutine coroutine = (Terrain3dToggleCoroutine) d((i5.w_2) scope, (q4.e_2) continuation);
        m4.h_2 unit = m4.h_2.a;
        coroutine.g(unit);
        return unit;
    }

    @Override
    public final q4.e_2 d(Object scope, q4.e_2 continuation) {
        return new Terrain3dToggleCoroutine(this.styleJson, this.activity, this.map, this.position, continuation);
    }

    @Override
    public final Object g(Object result) {
        boolean hasSky;
        w1.g_2.n1(result);
        try {
            // Works on a parsed copy. styleJson itself is never changed.
            JSONObject style = new JSONObject(this.styleJson);
            String terrainSource = "terrain-rgb";
            if (this.activity.is3D) {
                JSONObject sources = style.optJSONObject("sources");
                // Source order: an existing terrain-rgb, then terrain, otherwise a new terrain-dem
                // source.
                if (sources == null || !sources.has(terrainSource)) {
                    if (sources == null || !sources.has("terrain")) {
                        terrainSource = "terrain-dem";
                        // Register a DEM source when the style has none
                        if (sources != null) {
                            JSONObject demSource = new JSONObject();
                            demSource.put("type", "raster-dem");
                            demSource.put("url", "https://maps.example/tiles/terrain-rgb/tiles.json");
                            demSource.put("tileSize", 256);
                            sources.put("terrain-dem", demSource);
                        }
                    } else {
                        terrainSource = "terrain";
                    }
                }
                JSONObject terrain = new JSONObject();
                terrain.put("source", terrainSource);
                // Heights are drawn at 1.8 times their true scale.
                terrain.put("exaggeration", 1.8d);
                // Replaces any terrain block the style already has.
                style.put("terrain", terrain);
                JSONArray layers = style.optJSONArray("layers");
                if (layers != null) {
                    Iterable indices = x4.j_2.X(0, layers.length());
                    hasSky = false;
                    // Stops at the first layer whose id is sky-3d. With no layers, hasSky stays
                    // false.
                    if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                        Iterator it = indices.iterator();
                        while (it.hasNext()) {
                            if (x4.j_2.b(layers.getJSONObject(((e5.b_2) it).b()).optString("id"), "sky-3d")) {
                                hasSky = true;
                                break;
                            }
                        }
                    }
                    // Add the sky layer only once
                    if (!hasSky) {
                        JSONObject skyLayer = new JSONObject();
                        skyLayer.put("id", "sky-3d");
                        skyLayer.put("type", "sky");
                        JSONObject skyPaint = new JSONObject();
                        skyPaint.put("sky-type", "atmosphere");
                        JSONArray sunPosition = new JSONArray();
                        sunPosition.put(0.0d);
                        sunPosition.put(0.0d);
                        skyPaint.put("sky-atmosphere-sun", sunPosition);
                        skyPaint.put("sky-atmosphere-sun-intensity", 15);
                        skyPaint.put("sky-atmosphere-color", "rgba(135, 196, 240, 1.0)");
                        skyPaint.put("sky-atmosphere-halo-color", "rgba(255, 255, 255, 0.5)");
                        skyLayer.put("paint", skyPaint);
                        // The sky layer goes at the end of the layer list.
                        layers.put(skyLayer);
                    }
                }
            } else {
                // Has no effect when the style has no terrain.
                style.remove("terrain");
                // Strip the 3D-only layers when switching back to 2D
                JSONArray layers = style.optJSONArray("layers");
                if (layers != null) {
                    // Layers with either id are dropped. All other layers keep their order.
                    Set excludedIds = w1.g_2.f1(new String[]{"hillshade-3d", "sky-3d"});
                    JSONArray keptLayers = new JSONArray();
                    int length = layers.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject layer = layers.getJSONObject(i);
                        if (!excludedIds.contains(layer.optString("id"))) {
                            keptLayers.put(layer);
                        }
                    }
                    style.put("layers", keptLayers);
                }
            }
            String string = style.toString();
            x4.j_2.j(string, "toString(...)");
            // The style is applied on the UI thread, with the saved camera position passed along.
            this.activity.runOnUiThread(new StyleChangeRunnable(this.map, string, this.activity, this.position));
        } catch (Exception e) {
            Log.w("MapActivity", "3D toggle JSON error: " + e.getMessage());
            this.activity.runOnUiThread(new MapTaskRunnable(this.activity, this.map, this.position, 6));
        }
        return m4.h_2.a;
    }
}
