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

/**
 * Turns OSM JSON, an elements array of nodes and ways, into Trail objects.
 */
public final class OsmWayParser {
    public static final Set ROAD_HIGHWAY_TYPES = SetsKt.setOf("motorway", "trunk", "primary", "secondary", "tertiary", "residential", "service", "unclassified", "living_street", "motorway_link", "trunk_link", "primary_link", "secondary_link", "tertiary_link");
    public static final Regex ROAD_NAME_PATTERN = new Regex("(?i)\\b(Street|Road|Avenue|Drive|Highway|Freeway|Boulevard|Crescent|Motorway|Bypass|Expressway|Lane|Terrace|Parade|Esplanade|Close|Court|Place)\\b");
    public static final Regex TRAIL_NAME_PATTERN = new Regex("(?i)\\b(Trail|Walk|Walking|Hike|Hiking)\\b");
    public long lastUpdated;

    /**
     * Nodes are collected in a first pass because a way may reference nodes listed after it.
     * Throws JSONException if elements is missing or a node lacks id, lat or lon.
     */
    public static final ArrayList<Trail> parseWays(OsmWayParser parser, String str) throws JSONException {
        JSONArray jSONArray = new JSONObject(str).getJSONArray("elements");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        ArrayList<Trail> arrayList = new ArrayList<>();
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            if (Intrinsics.areEqual((Object) jSONObject.getString("type"), (Object) "node")) {
                // A repeated node id keeps the last coordinates seen.
                linkedHashMap.put(Long.valueOf(jSONObject.getLong("id")), new LatLng(jSONObject.getDouble("lat"), jSONObject.getDouble("lon")));
            }
        }
        int length2 = jSONArray.length();
        for (int i2 = 0; i2 < length2; i2++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
            // Ways without tags are skipped.
            if (Intrinsics.areEqual((Object) jSONObject2.getString("type"), (Object) "way") && jSONObject2.has("tags")) {
                JSONObject jSONObject3 = jSONObject2.getJSONObject("tags");
                String optString = jSONObject3.optString("name", "");
                String obj = StringsKt.trim((CharSequence) optString).toString();
                // Ways with a missing or blank name are skipped.
                if (obj.length() != 0) {
                    String optString2 = jSONObject3.optString("highway", "");
                    // A way tagged with a road highway type is never a trail, whatever its name.
                    if (!ROAD_HIGHWAY_TYPES.contains(optString2)) {
                        String optString3 = jSONObject3.optString("sac_scale", "");
                        Regex trailPattern = TRAIL_NAME_PATTERN;
                        // a trail-like name or a sac_scale tag is required; a road-like name only passes if it also reads as a trail
                        if (trailPattern.containsMatchIn(obj) || optString3.length() > 0) {
                            // Example: "Smith Street" with a sac_scale tag is dropped, while "Bay
                            // Road Walk" is kept because "Walk" matches.
                            if (!ROAD_NAME_PATTERN.containsMatchIn(obj) || trailPattern.containsMatchIn(obj)) {
                                JSONArray jSONArray2 = jSONObject2.getJSONArray("nodes");
                                ArrayList arrayList2 = new ArrayList();
                                int length3 = jSONArray2.length();
                                for (int i3 = 0; i3 < length3; i3++) {
                                    // Node ids absent from the response are skipped rather than
                                    // failing the whole way.
                                    LatLng latLng = (LatLng) linkedHashMap.get(Long.valueOf(jSONArray2.getLong(i3)));
                                    if (latLng != null) {
                                        arrayList2.add(latLng);
                                    }
                                }
                                // A way needs at least two resolved points to form a line.
                                if (arrayList2.size() >= 2) {
                                    String sacScaleValue = jSONObject3.optString("sac_scale", "");
                                    // Empty tag values are stored as null.
                                    String sacScale = sacScaleValue.length() == 0 ? null : sacScaleValue;
                                    String surfaceValue = jSONObject3.optString("surface", "");
                                    String surface = surfaceValue.length() == 0 ? null : surfaceValue;
                                    arrayList.add(new Trail(obj, CollectionsKt.listOf(CollectionsKt.toList(arrayList2)), false, sacScale, surface, null));
                                }
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }
}
