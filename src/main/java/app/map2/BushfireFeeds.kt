/*
 * Downloads bushfire feed text over HTTP and turns GeoJSON-style JSON into BushfireIncident lists.
 * fetchText returns the raw body. Each parse method walks an array of entries, reduces each
 * entry's geometry through parseGeometry to one point plus an optional outline, and builds
 * incidents tagged with the caller's sourceId. Every parser drops an entry whose resolved position
 * is (0.0, 0.0) with no outline, so that coordinate acts as a no-location marker. The parsers
 * differ in the keys they read, how they filter for fire-related entries, and whether bad input
 * throws or quietly ends parsing.
 */
package app.map2

import android.content.Context
import com.zenletro.app.data.model.BushfireIncident
import com.zenletro.app.ui.map.MapActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashSet
import org.json.JSONArray
import org.json.JSONObject
import org.maplibre.android.geometry.LatLng

class BushfireFeeds(context: MapActivity) {

    companion object {
        val sources = listOf(
            Feed("NSW", "https://www.rfs.nsw.gov.au/feeds/majorIncidents.json", FeedFormat.NSW_RFS_GEOJSON),
            Feed("VIC", "https://emergency.vic.gov.au/public/osom-geojson.json", FeedFormat.VIC_GEOJSON),
            Feed("QLD", "https://www.qfes.qld.gov.au/data/alerts/bushfireAlert.geojson", FeedFormat.GENERIC_GEOJSON),
            Feed("SA", "https://data.cem.sa.gov.au/CFS/activeFires.geojson", FeedFormat.GENERIC_GEOJSON),
            Feed("WA", "https://www.emergency.wa.gov.au/data/incident_FCAD.json", FeedFormat.WA_GEOJSON),
            Feed("TAS", "https://www.fire.tas.gov.au/Show?pageId=colSearchIncidentsPublic", FeedFormat.TAS_JSON),
        )

        /**
         * Takes the plain arithmetic mean of latitudes and longitudes, not an area-weighted
         * centre: (-33.0, 151.0) and (-34.0, 150.0) give (-33.5, 150.5). An empty list yields
         * (0.0, 0.0), which callers treat as no location.
         */
        fun centroid(points: List<LatLng>): LatLng {
            if (points.isEmpty()) return LatLng(0.0, 0.0)
            val lat = points.sumOf { it.latitude } / points.size
            val lon = points.sumOf { it.longitude } / points.size
            return LatLng(lat, lon)
        }

        /**
         * GeoJSON stores each position as [longitude, latitude], so [150.2, -33.7] becomes
         * LatLng(-33.7, 150.2). An element that is not an array of at least two numbers throws
         * JSONException to the caller.
         */
        fun parseRing(arr: JSONArray): List<LatLng> {
            val result = mutableListOf<LatLng>()
            for (j in 0 until arr.length()) {
                val coord = arr.getJSONArray(j)
                result.add(LatLng(coord.getDouble(1), coord.getDouble(0)))
            }
            return result
        }

        /**
         * Reduces a geometry to one point plus an outline. Polygon uses only its first ring, and
         * MultiPolygon concatenates the first ring of each member. Point has no outline.
         * GeometryCollection recurses until a member yields a point other than (0.0, 0.0). Unknown
         * or missing types return (0.0, 0.0) with no outline rather than throwing.
         */
        fun parseGeometry(geometry: JSONObject): GeomResult {
            val type = geometry.optString("type")
            when (type) {
                "Polygon" -> {
                    // Index 0 is the outer boundary, so any inner rings are ignored.
                    val coords = geometry.getJSONArray("coordinates").getJSONArray(0)
                    val poly = parseRing(coords)
                    val c = centroid(poly)
                    return GeomResult(c.latitude, c.longitude, poly)
                }
                "MultiPolygon" -> {
                    val coords = geometry.getJSONArray("coordinates")
                    val allPoints = mutableListOf<LatLng>()
                    for (i in 0 until coords.length()) {
                        val poly = coords.getJSONArray(i).getJSONArray(0)
                        allPoints.addAll(parseRing(poly))
                    }
                    // The mean is taken over the merged points of all members, so members with
                    // more vertices pull it further.
                    val c = centroid(allPoints)
                    return GeomResult(c.latitude, c.longitude, allPoints)
                }
                "Point" -> {
                    val coords = geometry.getJSONArray("coordinates")
                    return GeomResult(coords.getDouble(1), coords.getDouble(0), emptyList())
                }
                "GeometryCollection" -> {
                    val geoms = geometry.optJSONArray("geometries") ?: return GeomResult(0.0, 0.0, emptyList())
                    for (i in 0 until geoms.length()) {
                        val result = parseGeometry(geoms.getJSONObject(i))
                        // Returns the first member with a non-zero point; later members are not
                        // merged.
                        if (result.lat != 0.0 || result.lon != 0.0) return result
                    }
                    return GeomResult(0.0, 0.0, emptyList())
                }
                else -> return GeomResult(0.0, 0.0, emptyList())
            }
        }
    }

    val context: Context = context
    var incidents: List<BushfireIncident> = emptyList()
    val seenIds = LinkedHashSet<String>()

    /**
     * Performs a blocking read of the whole body with 10-second connect and read limits, so on
     * Android it must run off the main thread. On an HTTP error status, reading inputStream throws
     * IOException to the caller. The finally block disconnects in both outcomes.
     */
    fun fetchText(urlStr: String): String {
        val conn = URL(urlStr).openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        conn.setRequestProperty("User-Agent", "ZenleTro/2.0")
        return try {
            conn.inputStream.bufferedReader().readText()
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Uses getJSONArray, so a body without a features array throws JSONException, as malformed
     * JSON does, instead of returning an empty list. optString fallbacks apply only when a key is
     * absent, so a missing guid at index 3 of sourceId NSW gives the id "NSW-3".
     */
    fun parseRssIncidents(text: String, sourceId: String): ArrayList<BushfireIncident> {
        val incidents = arrayListOf<BushfireIncident>()
        val root = JSONObject(text)
        val features = root.getJSONArray("features")
        for (i in 0 until features.length()) {
            val feature = features.getJSONObject(i)
            val props = feature.optJSONObject("properties") ?: continue
            val geometry = feature.optJSONObject("geometry") ?: continue

            val guid = props.optString("guid", "$sourceId-$i")
            val title = props.optString("title", "Bushfire Incident")
            val category = props.optString("category", "")
            val location = props.optString("location", "")
            val updated = props.optString("pubDate", "")
            // Converts markup to plain text. br tags become newlines and other tags are removed. A
            // few entities are then decoded, runs of spaces or tabs collapse, and three or more
            // newlines shrink to one blank line. Because decoding comes after tag removal, escaped
            // markup such as &lt;b&gt; survives as a literal <b>.
            val desc = props.optString("description", "")
                .let { raw ->
                    if (raw.isBlank()) raw
                    else raw
                        .replace(Regex("<br\\s*/?>", RegexOption.IGNORE_CASE), "\n")
                        .replace(Regex("<[^>]+>"), "")
                        .replace("&amp;", "&")
                        .replace("&lt;", "<")
                        .replace("&gt;", ">")
                        .replace("&quot;", "\"")
                        .replace("&#39;", "'")
                        .replace("&nbsp;", " ")
                        .replace(Regex("[ \\t]+"), " ")
                        .replace(Regex("\\n{3,}"), "\n\n")
                        .trim()
                }

            // Also get status/size from properties if available
            val status = props.optString("status", "")
            // "12.5 ha" parses to 12.5. The suffix match is case-sensitive, so "12.5 HA" or a
            // missing key gives null.
            val size = props.optString("size").trim().removeSuffix(" ha").toDoubleOrNull()

            // Geometry is parsed before the fire filter, so a malformed coordinate array throws
            // even for a feature the filter would discard.
            val geom = parseGeometry(geometry)
            if (geom.lat == 0.0 && geom.lon == 0.0 && geom.poly.isEmpty()) continue

            // Filter: only add fire-related incidents
            if (!title.contains("Fire", ignoreCase = true) && !category.contains("fire", ignoreCase = true)) continue

            incidents.add(BushfireIncident(
                id = guid,
                title = title,
                alertLevel = BushfireIncident.AlertLevel.fromString(category),
                location = location,
                latitude = geom.lat,
                longitude = geom.lon,
                state = sourceId,
                updatedAt = updated,
                description = desc,
                polygonPoints = geom.poly,
                status = BushfireIncident.Status.fromString(status),
                sizeHectares = size,
            ))
        }
        return incidents
    }

    /**
     * Accepts several key spellings through nested optString fallbacks: for the title, name wins,
     * then title, then IncidentName. A key that is present with an empty value still wins over
     * later ones. A missing features array returns an empty list, but unparsable text throws. No
     * fire filter is applied, and description and size are not set.
     */
    fun parseGeoJsonIncidents(text: String, sourceId: String): ArrayList<BushfireIncident> {
        val incidents = arrayListOf<BushfireIncident>()
        val root = JSONObject(text)
        val features = root.optJSONArray("features") ?: return incidents
        for (i in 0 until features.length()) {
            val feature = features.getJSONObject(i)
            val props = feature.optJSONObject("properties") ?: continue
            val geometry = feature.optJSONObject("geometry") ?: continue

            val title = props.optString("name", props.optString("title",
                           props.optString("IncidentName", "Bushfire Incident")))
            val levelStr = props.optString("status", props.optString("AlertLevel",
                           props.optString("category", "")))
            val location = props.optString("location", props.optString("Location", ""))
            val updated = props.optString("updated", props.optString("LastUpdate", ""))
            val id = props.optString("id", "$sourceId-$i")

            val geom = parseGeometry(geometry)
            if (geom.lat == 0.0 && geom.lon == 0.0 && geom.poly.isEmpty()) continue

            val level = BushfireIncident.AlertLevel.fromString(levelStr)
            val status = BushfireIncident.Status.fromString(
                props.optString("fireStatus", props.optString("containment", "")))

            incidents.add(BushfireIncident(
                id = id,
                title = title,
                alertLevel = level,
                location = location,
                latitude = geom.lat,
                longitude = geom.lon,
                state = sourceId,
                updatedAt = updated,
                polygonPoints = geom.poly,
                status = status,
            ))
        }
        return incidents
    }

    /**
     * Keeps only features whose combined category text mentions fire, burn or blaze. Planned-burn
     * wording is marked PLANNED_BURN and everything else BUSHFIRE. The alert level comes from
     * status text and cap severity rather than from AlertLevel.fromString.
     */
    fun parseCapAlerts(text: String, sourceId: String): ArrayList<BushfireIncident> {
        val incidents = arrayListOf<BushfireIncident>()
        val root = JSONObject(text)
        val features = root.optJSONArray("features") ?: return incidents
        for (i in 0 until features.length()) {
            val feature = features.getJSONObject(i)
            val props = feature.optJSONObject("properties") ?: continue
            val geometry = feature.optJSONObject("geometry") ?: continue

            val cap = props.optJSONObject("cap")
            val category = cap?.optString("category") ?: ""
            val category2 = props.optString("category2")
            val sourceFeed = props.optString("sourceFeed")
            // A missing cap object or key contributes an empty string, so cap.category "Fire"
            // alone gives "fire  " and passes the filter.
            val fullCategoryText = "$category $category2 $sourceFeed".lowercase()
            if (!fullCategoryText.contains("fire") && !fullCategoryText.contains("burn") && !fullCategoryText.contains("blaze")) continue

            // Any text containing "scheduled" counts as planned, even without the word burn.
            val isPlannedBurn = fullCategoryText.contains("planned burn") ||
                    fullCategoryText.contains("prescribed burn") ||
                    fullCategoryText.contains("hazard reduction") ||
                    fullCategoryText.contains("scheduled")

            val id = props.optString("id", "$sourceId-$i")
            // Blank values fall through as well as missing ones, ending at "Bush Fire".
            val title = cap?.optString("event")?.takeIf { it.isNotBlank() }
                        ?: props.optString("name").takeIf { it.isNotBlank() }
                        ?: "Bush Fire"
            val statusStr = props.optString("status")
            val location = props.optString("location")
            val updated = props.optString("updated")

            val geom = parseGeometry(geometry)
            if (geom.lat == 0.0 && geom.lon == 0.0 && geom.poly.isEmpty()) continue

            val capStatus = statusStr.ifBlank { cap?.optString("event") ?: "" }

            val sizeStr = props.optString("size").trim().removeSuffix(" ha")
            // The string size wins. Otherwise a numeric sizeInHa is used, and the NaN from a
            // missing key becomes null.
            val sizeHa = sizeStr.toDoubleOrNull() ?: props.optDouble("sizeInHa", Double.NaN).takeUnless { it.isNaN() }

            val severity = cap?.optString("severity")?.lowercase() ?: ""
            // Emergency is checked first, so status "Emergency Warning" with severity "severe"
            // gives EMERGENCY. "Watch and Act" with no severity gives WATCH_AND_ACT.
            val alertLevel = when {
                statusStr.contains("emergency", true) || severity.lowercase() == "extreme" -> BushfireIncident.AlertLevel.EMERGENCY
                statusStr.contains("watch", true) || severity.lowercase() == "severe" -> BushfireIncident.AlertLevel.WATCH_AND_ACT
                else -> BushfireIncident.AlertLevel.ADVICE
            }

            incidents.add(BushfireIncident(
                id = id,
                title = title,
                alertLevel = alertLevel,
                location = location,
                latitude = geom.lat,
                longitude = geom.lon,
                state = sourceId,
                updatedAt = updated,
                polygonPoints = geom.poly,
                status = BushfireIncident.Status.fromString(capStatus),
                sizeHectares = sizeHa,
                kind = if (isPlannedBurn) BushfireIncident.Kind.PLANNED_BURN else BushfireIncident.Kind.BUSHFIRE,
            ))
        }
        return incidents
    }

    /**
     * Keeps features whose type, or incident_type when type is absent, contains Fire or Bush in
     * any case. Every exception is swallowed, so malformed text returns an empty list, and a
     * failure partway through returns the incidents collected before that feature.
     */
    fun parseFeatureIncidents(text: String, sourceId: String): ArrayList<BushfireIncident> {
        val incidents = arrayListOf<BushfireIncident>()
        try {
            val root = JSONObject(text)
            val features = root.optJSONArray("features") ?: return incidents
            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val props = feature.optJSONObject("properties") ?: continue
                val geometry = feature.optJSONObject("geometry") ?: continue

                val incidentType = props.optString("type", props.optString("incident_type", ""))
                if (!incidentType.contains("Fire", ignoreCase = true) && !incidentType.contains("Bush", ignoreCase = true)) continue

                val id = props.optString("id", "$sourceId-$i")
                val title = props.optString("name", props.optString("title", "Bushfire Incident"))
                val levelStr = props.optString("alert_level", props.optString("status", ""))
                val location = props.optString("location", "")
                val updated = props.optString("updated", "")

                val geom = parseGeometry(geometry)
                if (geom.lat == 0.0 && geom.lon == 0.0 && geom.poly.isEmpty()) continue

                incidents.add(BushfireIncident(
                    id = id,
                    title = title,
                    alertLevel = BushfireIncident.AlertLevel.fromString(levelStr),
                    location = location,
                    latitude = geom.lat,
                    longitude = geom.lon,
                    state = sourceId,
                    updatedAt = updated,
                    polygonPoints = geom.poly,
                ))
            }
        } catch (e: Exception) {
        }
        return incidents
    }

    /**
     * Reads either a features or an incidents array. When an entry has no properties object, the
     * entry itself supplies the keys. As in parseFeatureIncidents, exceptions are swallowed and
     * the list collected so far is returned.
     */
    fun parseIncidentList(text: String, sourceId: String): ArrayList<BushfireIncident> {
        val incidents = arrayListOf<BushfireIncident>()
        try {
            val root = JSONObject(text)
            val features = root.optJSONArray("features") ?: root.optJSONArray("incidents") ?: return incidents
            for (i in 0 until features.length()) {
                val feature = features.getJSONObject(i)
                val props = feature.optJSONObject("properties") ?: feature
                val geometry = feature.optJSONObject("geometry")

                val incidentType = props.optString("IncidentType", props.optString("type", ""))
                if (!incidentType.contains("Fire", ignoreCase = true) && !incidentType.contains("Bush", ignoreCase = true)) continue

                val id = props.optString("IncidentId", "$sourceId-$i")
                val title = props.optString("IncidentName", props.optString("name", "Bushfire Incident"))
                val levelStr = props.optString("AlertLevel", props.optString("status", ""))
                val location = props.optString("Location", "")
                val updated = props.optString("LastUpdate", "")

                // Numeric Latitude and Longitude properties win over the geometry point, and the
                // geometry is parsed once per coordinate. The fallback is evaluated before
                // optDouble, so a malformed geometry ends the loop even when Latitude is present.
                val lat = props.optDouble("Latitude", geometry?.let { parseGeometry(it).lat } ?: 0.0)
                val lon = props.optDouble("Longitude", geometry?.let { parseGeometry(it).lon } ?: 0.0)
                if (lat == 0.0 && lon == 0.0) continue

                incidents.add(BushfireIncident(
                    id = id, title = title,
                    alertLevel = BushfireIncident.AlertLevel.fromString(levelStr),
                    location = location, latitude = lat, longitude = lon,
                    state = sourceId, updatedAt = updated,
                ))
            }
        } catch (e: Exception) {
        }
        return incidents
    }
}
