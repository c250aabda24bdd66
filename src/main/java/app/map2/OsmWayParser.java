/*
 * Turns a JSON map-data response into a list of named trails. parseWays reads the top-level
 * elements array twice. The first pass collects each node's coordinates by id. The second pass
 * keeps ways whose tags look like a path rather than a road and resolves their node ids against
 * that map. Every node is indexed before any way is read, so a way may list nodes that appear
 * after it in the array.
 */
package app.map2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.geometry.LatLng;

public final class OsmWayParser {
    /**
     * Highway tag values that mark a way as a road; a way tagged with any of these is dropped
     * whatever its name.
     */
    public static final Set ROAD_HIGHWAY_TYPES = SetsKt.setOf("motorway", "trunk", "primary", "secondary", "tertiary", "residential", "service", "unclassified", "living_street", "motorway_link", "trunk_link", "primary_link", "secondary_link", "tertiary_link");
    /**
     * Case-insensitive whole-word match for road-style words anywhere in the name, so "Ridge Road"
     * matches but "Broadway" does not.
     */
    public static final Regex ROAD_NAME_PATTERN = new Regex("(?i)\\b(Street|Road|Avenue|Drive|Highway|Freeway|Boulevard|Crescent|Motorway|Bypass|Expressway|Lane|Terrace|Parade|Esplanade|Close|Court|Place)\\b");
    /**
     * Case-insensitive whole-word match; a name with one of these words passes even when it also
     * matches ROAD_NAME_PATTERN, so "Coast Road Walk" is kept.
     */
    public static final Regex TRAIL_NAME_PATTERN = new Regex("(?i)\\b(Trail|Walk|Walking|Hike|Hiking)\\b");
    public long lastUpdated;

    public static final ArrayList<Trail> parseWays(OsmWayParser parser, String json) throws JSONException {
        JSONArray elements = new JSONObject(json).getJSONArray("elements");
        LinkedHashMap nodesById = new LinkedHashMap();
        ArrayList<Trail> trails = new ArrayList<>();
        int nodePassCount = elements.length();
        for (int i = 0; i < nodePassCount; i++) {
            JSONObject element = elements.getJSONObject(i);
            if (Intrinsics.areEqual(element.getString("type"), "node")) {
                // A repeated node id overwrites the earlier coordinates, and a node without lat or
                // lon makes getDouble throw JSONException, which aborts the whole parse.
                nodesById.put(Long.valueOf(element.getLong("id")), new LatLng(element.getDouble("lat"), element.getDouble("lon")));
            }
        }
        int wayPassCount = elements.length();
        for (int j = 0; j < wayPassCount; j++) {
            JSONObject way = elements.getJSONObject(j);
            if (Intrinsics.areEqual(way.getString("type"), "way") && way.has("tags")) {
                JSONObject tags = way.getJSONObject("tags");
                String rawName = tags.optString("name", "");
                String name = StringsKt.trim(rawName).toString();
                // Ways with no name, or a name that is only whitespace, are skipped before any
                // other check.
                if (name.length() != 0) {
                    String highway = tags.optString("highway", "");
                    if (!ROAD_HIGHWAY_TYPES.contains(highway)) {
                        String sacScaleTag = tags.optString("sac_scale", "");
                        Regex trailPattern = TRAIL_NAME_PATTERN;
                        // a trail-like name or a sac_scale tag is required; a road-like name only passes if it also reads as a trail
                        if (trailPattern.containsMatchIn(name) || sacScaleTag.length() > 0) {
                            if (!ROAD_NAME_PATTERN.containsMatchIn(name) || trailPattern.containsMatchIn(name)) {
                                JSONArray nodeIds = way.getJSONArray("nodes");
                                ArrayList points = new ArrayList();
                                int nodeCount = nodeIds.length();
                                for (int k = 0; k < nodeCount; k++) {
                                    // Node ids that are not in the map are skipped without error,
                                    // so a way can come out with fewer points than its node list.
                                    LatLng latLng = (LatLng) nodesById.get(Long.valueOf(nodeIds.getLong(k)));
                                    if (latLng != null) {
                                        points.add(latLng);
                                    }
                                }
                                // A way with fewer than two resolved points cannot form a line and
                                // is dropped.
                                if (points.size() >= 2) {
                                    String sacScaleValue = tags.optString("sac_scale", "");
                                    // Empty tag values become null, so a missing sac_scale or
                                    // surface reaches Trail as null rather than as an empty
                                    // string.
                                    String sacScale = sacScaleValue.length() == 0 ? null : sacScaleValue;
                                    String surfaceValue = tags.optString("surface", "");
                                    String surface = surfaceValue.length() == 0 ? null : surfaceValue;
                                    // The points are copied into a read-only list and wrapped as
                                    // the single element of an outer list.
                                    trails.add(new Trail(name, CollectionsKt.listOf(CollectionsKt.toList(points)), false, sacScale, surface, null));
                                }
                            }
                        }
                    }
                }
            }
        }
        return trails;
    }
}
