/*
 * Rewrites a map style JSON string to turn 3D terrain on or off according to the activity's is3D
 * flag, then posts a StyleChangeRunnable to the UI thread with the new JSON and saved camera
 * position. In 3D mode it picks or registers a terrain source, sets a terrain block with
 * exaggeration 1.8 and appends a sky layer once. In 2D mode it drops the terrain block and filters
 * out the 3D-only layers. Any exception is logged and a MapTaskRunnable is posted instead.
 */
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
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

public final class Terrain3dToggleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MapLibreMap map;
    public final CameraPosition position;
    public final MapActivity activity;
    public final String styleJson;

    public Terrain3dToggleCoroutine(String styleJson, MapActivity mapActivity, MapLibreMap mapLibreMap, CameraPosition cameraPosition, Continuation continuation) {
        super(2, continuation);
        this.styleJson = styleJson;
        this.activity = mapActivity;
        this.map = mapLibreMap;
        this.position = cameraPosition;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a copy bound to the given continuation and runs it straight away; the result of
        // invokeSuspend is ignored.
        Terrain3dToggleCoroutine coroutine = (Terrain3dToggleCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new Terrain3dToggleCoroutine(this.styleJson, this.activity, this.map, this.position, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        boolean hasSky;
        ResultKt.throwOnFailure(result);
        try {
            JSONObject style = new JSONObject(this.styleJson);
            // Source choice order: "terrain-rgb" if present, else "terrain", else "terrain-dem".
            // For example, a style whose sources hold "terrain" but not "terrain-rgb" ends up with
            // "terrain".
            String terrainSource = "terrain-rgb";
            if (this.activity.is3D) {
                JSONObject sources = style.optJSONObject("sources");
                if (sources == null || !sources.has(terrainSource)) {
                    if (sources == null || !sources.has("terrain")) {
                        terrainSource = "terrain-dem";
                        // Register a DEM source when the style has none
                        if (sources != null) {
                            JSONObject demSource = new JSONObject();
                            demSource.put("type", "raster-dem");
                            demSource.put("url", "https://maps.example/tiles/terrain-rgb/tiles.json");
                            // The new source is a raster DEM described by a tile JSON URL, with
                            // 256-pixel tiles.
                            demSource.put("tileSize", 256);
                            sources.put("terrain-dem", demSource);
                        }
                    } else {
                        terrainSource = "terrain";
                    }
                }
                JSONObject terrain = new JSONObject();
                terrain.put("source", terrainSource);
                terrain.put("exaggeration", 1.8d);
                // put replaces any terrain block the style already had, so toggling 3D twice does
                // not stack entries.
                style.put("terrain", terrain);
                JSONArray layers = style.optJSONArray("layers");
                if (layers != null) {
                    // Scans layer indices 0 to length-1 for an id of "sky-3d" and stops at the
                    // first hit; with zero layers the loop never runs and hasSky stays false.
                    Iterable indices = RangesKt.until(0, layers.length());
                    hasSky = false;
                    if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                        Iterator it = indices.iterator();
                        while (it.hasNext()) {
                            // getJSONObject throws if an entry is not an object, which lands in
                            // the catch and triggers the fallback runnable.
                            if (Intrinsics.areEqual(layers.getJSONObject(((IntIterator) it).nextInt()).optString("id"), "sky-3d")) {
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
                        // The sun position is the pair [0.0, 0.0].
                        JSONArray sunPosition = new JSONArray();
                        sunPosition.put(0.0d);
                        sunPosition.put(0.0d);
                        skyPaint.put("sky-atmosphere-sun", sunPosition);
                        skyPaint.put("sky-atmosphere-sun-intensity", 15);
                        skyPaint.put("sky-atmosphere-color", "rgba(135, 196, 240, 1.0)");
                        skyPaint.put("sky-atmosphere-halo-color", "rgba(255, 255, 255, 0.5)");
                        skyLayer.put("paint", skyPaint);
                        // The sky layer is appended at the end of the layer list.
                        layers.put(skyLayer);
                    }
                }
            } else {
                // Removing a missing key is a no-op, so this is safe to run on a style already in
                // 2D.
                style.remove("terrain");
                // Strip the 3D-only layers when switching back to 2D
                JSONArray layers = style.optJSONArray("layers");
                if (layers != null) {
                    // Builds a new array keeping every layer whose id is not "hillshade-3d" or
                    // "sky-3d"; a layer with no id reads as "" and is kept. Example: [background,
                    // hillshade-3d, roads, sky-3d] becomes [background, roads].
                    Set excludedIds = SetsKt.setOf(new String[]{"hillshade-3d", "sky-3d"});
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
            // The whole edited style is serialised back to a string for the runnable.
            String string = style.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            // The style change is posted to the UI thread, where the map calls are made.
            this.activity.runOnUiThread(new StyleChangeRunnable(this.map, string, this.activity, this.position));
        } catch (Exception e) {
            Log.w("MapActivity", "3D toggle JSON error: " + e.getMessage());
            // On failure, such as malformed JSON, the same activity, map and position go to
            // MapTaskRunnable with the argument 6.
            this.activity.runOnUiThread(new MapTaskRunnable(this.activity, this.map, this.position, 6));
        }
        return Unit.INSTANCE;
    }
}
