// Stand-in for the Overpass API (overpass-api.de, part of the WebServices stand-in): answers a query's way
// statements from the OSM data file. Test-side code, not part of the app.
package com.zenletro.webservices;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * osm.json is a JSON list of ways, each with its tags and its nodes' coordinates (a node may carry an
 * "id"; else it gets way id * 1000 + index):
 * <pre>
 * [{"id": 101, "tags": {"highway": "path", "name": "Ridge Walk", "sac_scale": "hiking"},
 *   "nodes": [{"lat": -33.71, "lon": 150.31}, {"lat": -33.72, "lon": 150.32}]}]
 * </pre>
 * Each way statement of the query, way["key"]["key"="value"]["key"~"regex"](south,west,north,east),
 * selects the ways whose tags pass all its filters and that have a node inside its box; the answer is
 * Overpass JSON with those ways (tags, node ids) and then their nodes. Statements on other element
 * types find nothing (the data holds ways only).
 */
final class OverpassQuery {
    private static final Pattern WAY = Pattern.compile("way((?:\\[[^\\]]*\\])*)\\(\\s*([-\\d.]+)\\s*,\\s*([-\\d.]+)\\s*,\\s*([-\\d.]+)\\s*,\\s*([-\\d.]+)\\s*\\)");
    private static final Pattern FILTER = Pattern.compile("\\[\"([^\"]+)\"(?:(=|~)\"([^\"]*)\")?\\]");

    /** The answer, or null when the query has no way statement. */
    static String answer(String query, JSONArray ways) throws JSONException {
        Matcher statement = WAY.matcher(query);
        JSONArray wayElements = new JSONArray();
        Map<Long, JSONObject> nodes = new LinkedHashMap<>();
        Set<Long> selected = new HashSet<>();
        boolean any = false;
        while (statement.find()) {
            any = true;
            double south = Double.parseDouble(statement.group(2)), west = Double.parseDouble(statement.group(3));
            double north = Double.parseDouble(statement.group(4)), east = Double.parseDouble(statement.group(5));
            for (int i = 0; i < ways.length(); i++) {
                JSONObject way = ways.getJSONObject(i);
                JSONObject tags = way.optJSONObject("tags");
                JSONArray points = way.getJSONArray("nodes");
                boolean inBox = false;
                for (int k = 0; k < points.length(); k++) {
                    JSONObject n = points.getJSONObject(k);
                    inBox |= n.getDouble("lat") >= south && n.getDouble("lat") <= north && n.getDouble("lon") >= west && n.getDouble("lon") <= east;
                }
                if (!inBox || !passes(statement.group(1), tags == null ? new JSONObject() : tags) || !selected.add(way.getLong("id"))) continue;
                JSONArray ids = new JSONArray();
                for (int k = 0; k < points.length(); k++) {
                    JSONObject n = points.getJSONObject(k);
                    long id = n.optLong("id", way.getLong("id") * 1000 + k);
                    ids.put(id);
                    nodes.put(id, new JSONObject().put("type", "node").put("id", id).put("lat", n.getDouble("lat")).put("lon", n.getDouble("lon")));
                }
                wayElements.put(new JSONObject().put("type", "way").put("id", way.getLong("id")).put("nodes", ids).put("tags", tags));
            }
        }
        if (!any) return null;
        for (JSONObject node : nodes.values()) wayElements.put(node);
        return new JSONObject().put("version", 0.6).put("generator", "web services stand-in").put("elements", wayElements).toString();
    }

    private static boolean passes(String filters, JSONObject tags) {
        Matcher f = FILTER.matcher(filters);
        while (f.find()) {
            String value = tags.optString(f.group(1), null);
            if (value == null || "=".equals(f.group(2)) && !value.equals(f.group(3))
                    || "~".equals(f.group(2)) && !Pattern.compile(f.group(3)).matcher(value).find()) return false;
        }
        return true;
    }
}
