// Stand-in for the six state bushfire feeds the app names (part of the WebServices stand-in): each feed
// rendered in its own format from the incident data file. Test-side code, not part of the app.
package com.zenletro.webservices;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * incidents.json is a JSON list of incidents, each served by the feed of its "state":
 * <pre>
 * [{"id": "nsw-1", "state": "NSW", "title": "Mount Example Fire", "type": "Bush Fire",
 *   "lat": -33.71, "lon": 150.31, "level": "Watch and Act", "status": "Being controlled",
 *   "location": "Mount Example", "description": "Fire on the ridge.", "sizeHa": 120.5,
 *   "radiusKm": 1.5, "ageMinutes": 30}]
 * </pre>
 * Only id, state, lat and lon are required. type defaults to "Bush Fire" ("Planned Burn" marks a
 * planned burn); level is the alert level text (default "Advice"); status the control status text;
 * radiusKm, when given, adds an outline: a closed 8-point ring at that distance (the app takes the
 * mean of its vertices as the position); the update time is "updated" (ISO 8601 instant) or else
 * ageMinutes (default 0) before the request.
 */
final class FeedRenderer {
    /** Feed host -&gt; state; the formats are those of the app's parser for each state's feed. */
    static final Map<String, String> FEEDS = Map.of("www.rfs.nsw.gov.au", "NSW", "emergency.vic.gov.au", "VIC",
            "www.qfes.qld.gov.au", "QLD", "data.cem.sa.gov.au", "SA", "www.emergency.wa.gov.au", "WA", "www.fire.tas.gov.au", "TAS");

    static String render(String host, JSONArray incidents) throws JSONException {
        String state = FEEDS.get(host);
        JSONArray features = new JSONArray();
        for (int i = 0; i < incidents.length(); i++) {
            JSONObject inc = incidents.getJSONObject(i);
            if (inc.getString("state").equals(state)) features.put(feature(state, inc));
        }
        return new JSONObject().put(state.equals("TAS") ? "incidents" : "features", features).put("type", state.equals("TAS") ? null : "FeatureCollection").toString();
    }

    private static JSONObject feature(String state, JSONObject inc) throws JSONException {
        String title = inc.optString("title", "Bushfire Incident"), type = inc.optString("type", "Bush Fire");
        String level = inc.optString("level", "Advice"), status = inc.optString("status", ""), location = inc.optString("location", "");
        Instant updated = inc.has("updated") ? Instant.parse(inc.getString("updated")) : Instant.now().minusSeconds(60 * inc.optLong("ageMinutes", 0));
        double lat = inc.getDouble("lat"), lon = inc.getDouble("lon");
        JSONObject geometry = outline(inc, lat, lon);
        JSONObject p = new JSONObject().put("id", inc.get("id").toString());
        switch (state) {
            case "NSW":   // NSW RFS major incidents: GeoJSON with RSS item fields, position and outline in a collection
                JSONArray members = new JSONArray().put(point(lat, lon));
                if (geometry.getString("type").equals("Polygon")) members.put(geometry);
                geometry = new JSONObject().put("type", "GeometryCollection").put("geometries", members);
                p = new JSONObject().put("guid", inc.get("id").toString()).put("title", title).put("category", level).put("location", location)
                        .put("pubDate", date("EEE, dd MMM yyyy HH:mm:ss z", ZoneId.of("GMT"), updated)).put("status", status)
                        .put("description", inc.optString("description").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br />"))
                        .put("size", inc.has("sizeHa") ? inc.getDouble("sizeHa") + " ha" : null);
                break;
            case "VIC":   // VIC emergency GeoJSON carrying CAP alert fields
                String severity = level.toLowerCase(Locale.ROOT).contains("emergency") ? "Extreme" : level.toLowerCase(Locale.ROOT).contains("watch") ? "Severe" : "Moderate";
                p.put("cap", new JSONObject().put("category", type).put("event", title).put("severity", severity)).put("name", title)
                        .put("status", status).put("location", location).put("sizeInHa", inc.opt("sizeHa"))
                        .put("updated", date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", ZoneOffset.UTC, updated));
                break;
            case "WA":    // WA incidents GeoJSON with an incident type
                p.put("type", type).put("name", title).put("alert_level", level).put("location", location)
                        .put("updated", date("yyyy-MM-dd'T'HH:mm:ss'Z'", ZoneOffset.UTC, updated));
                break;
            case "TAS":   // TAS incident list: flat entries with their own coordinates
                return new JSONObject().put("IncidentId", inc.get("id").toString()).put("IncidentName", title).put("IncidentType", type)
                        .put("AlertLevel", level).put("Location", location).put("Latitude", lat).put("Longitude", lon)
                        .put("LastUpdate", date("yyyy-MM-dd HH:mm:ss", ZoneId.systemDefault(), updated));
            default:      // QLD, SA: plain GeoJSON alerts
                p.put("title", title).put("AlertLevel", level).put("fireStatus", status).put("location", location)
                        .put("updated", date("yyyy-MM-dd'T'HH:mm:ss'Z'", ZoneOffset.UTC, updated));
        }
        return new JSONObject().put("type", "Feature").put("properties", p).put("geometry", geometry);
    }

    private static JSONObject point(double lat, double lon) throws JSONException {
        return new JSONObject().put("type", "Point").put("coordinates", new JSONArray().put(lon).put(lat));
    }

    /** A Point, or with radiusKm a Polygon: 8 points that far from the centre, closed. */
    private static JSONObject outline(JSONObject inc, double lat, double lon) throws JSONException {
        if (!inc.has("radiusKm")) return point(lat, lon);
        JSONArray ring = new JSONArray();
        for (int k = 0; k <= 8; k++) {
            double angle = Math.PI * 2 * (k % 8) / 8, degrees = inc.getDouble("radiusKm") / 111.32;
            ring.put(new JSONArray().put(lon + degrees * Math.sin(angle) / Math.cos(Math.toRadians(lat))).put(lat + degrees * Math.cos(angle)));
        }
        return new JSONObject().put("type", "Polygon").put("coordinates", new JSONArray().put(ring));
    }

    private static String date(String pattern, ZoneId zone, Instant t) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).withZone(zone).format(t);
    }
}
