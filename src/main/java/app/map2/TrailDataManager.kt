package app.map2

import android.util.Log
import com.zenletro.app.data.db.CachedTrailDao
import com.zenletro.app.data.model.CachedTrail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.maplibre.android.geometry.LatLng
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class TrailDataManager(internal val dao: CachedTrailDao) {

    private val gridMaxAgeMs = 24L * 60 * 60 * 1000
    internal val trailMaxAgeMs = 90L * 24 * 60 * 60 * 1000

    private val overpass = OsmWayParser()

    suspend fun ensureGridCached(south: Double, west: Double, north: Double, east: Double, centreLat: Double, centreLon: Double, zoom: Double): List<Trail>? {
        // Below zoom 10 nothing is fetched. Null means nothing new was fetched: low zoom, a fresh
        // cell, or an empty fetch.
        if (zoom < 10.0) return null
        // The cell is keyed by the view centre only, while the query below covers the whole
        // visible box.
        val gridLabel = gridKey(centreLat, centreLon)
        // A cell counts as cached only if it was fetched within the last 24 hours.
        val cutoff = System.currentTimeMillis() - gridMaxAgeMs
        val cellExists = dao.hasGridCell(gridLabel, cutoff) > 0
        if (cellExists) return null

        val trails = withContext(Dispatchers.IO) {
            // Throttle: within 20 s of the last successful response, no request is sent. The empty
            // result leads to a null return, so this cell is tried again on a later call.
            if (System.currentTimeMillis() - overpass.lastUpdated < 20_000) return@withContext emptyList<Trail>()
            val bbox = "$south,$west,$north,$east"
            // ${'$'} puts a literal $ anchor into the raw string. "out body;>;out skel qt" also
            // returns the member nodes, which the ways need for their geometry.
            val query = """
                [out:json][timeout:30];
                (
                  way["highway"~"^(path|bridleway)${'$'}"]["name"]($bbox);
                  way["highway"="track"]["sac_scale"]["name"]($bbox);
                  relation["route"~"^(hiking|foot|running)${'$'}"]($bbox);
                );
                out body;>;out skel qt;
            """.trimIndent()

            try {
                val conn = (URL("https://overpass-api.de/api/interpreter").openConnection() as HttpURLConnection).apply {
                    // The read timeout is longer than the 30 s server timeout set in the query.
                    requestMethod = "POST"; doOutput = true; connectTimeout = 15_000; readTimeout = 35_000
                    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                }
                try {
                    // The query goes URL-encoded in the "data" form field.
                    conn.outputStream.use { it.write("data=${URLEncoder.encode(query, "UTF-8")}".toByteArray(Charsets.UTF_8)) }
                    if (conn.responseCode != 200) return@withContext emptyList()

                    val responseText = conn.inputStream.bufferedReader().use { it.readText() }
                    // Only a 200 response that was fully read resets the throttle clock.
                    overpass.lastUpdated = System.currentTimeMillis()
                    OsmWayParser.parseWays(overpass, responseText)
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                Log.w("OverpassFetcher", "Fetch failed: ${e.message}")
                emptyList()
            }
        }
        // An empty result skips refreshCachedTrails, so the cell stays uncached.
        if (trails.isEmpty()) return null

        withContext(Dispatchers.IO) {
            refreshCachedTrails(gridLabel, trails)
        }
        Log.d("TrailDataManager", "Overpass: fetched ${trails.size} trails for $gridLabel")
        // Results are re-read from the database, so the age cutoff and zoom cap apply and other
        // cached trails in view are included.
        return loadTrailsInBounds(south, west, north, east, zoom)
    }

    suspend fun loadTrailsInBounds(minLat: Double, minLon: Double, maxLat: Double, maxLon: Double, zoom: Double): List<Trail> {
        if (zoom < 8.0) return emptyList()
        val cutoff = System.currentTimeMillis() - trailMaxAgeMs
        // Row cap grows with zoom: 500 below 10, 1,500 below 13, otherwise 3,000.
        val maxResults = when { zoom < 10.0 -> 500; zoom < 13.0 -> 1_500; else -> 3_000 }
        return dao.getTrailsInBounds(minLat, maxLat, minLon, maxLon, cutoff, maxResults).map { it.toTrail() }
    }

    suspend fun searchTrails(query: String, difficulty: String?): List<Trail> {
        // A blank or whitespace-only query becomes "%" and matches every name. Otherwise " Coast "
        // becomes "%coast%".
        val pattern = if (query.trim().isNotEmpty()) "%${query.trim().lowercase()}%" else "%"
        return dao.searchTrails(pattern, difficulty?.lowercase()).map { it.toTrail() }
    }

    suspend fun clearExpired() = dao.deleteExpired(System.currentTimeMillis() - trailMaxAgeMs)

    private suspend fun refreshCachedTrails(gridKey: String, trails: List<Trail>) = RefreshCachedTrailsTask(this, gridKey, trails).invoke()

    companion object {
        internal val dataFiles = listOf(
            "trails/nsw_south.json", "trails/nsw_north.json", "trails/vic.json",
            "trails/qld.json",       "trails/tas.json",       "trails/sa.json"
        )


        // Road words mark street names; trail words mark named walking trails.
        private val roadRegex  = Regex("""(?i)\b(Street|Road|Avenue|Drive|Highway|Freeway|Boulevard|Crescent|Motorway|Bypass|Expressway|Lane|Terrace|Parade|Esplanade|Close|Court|Place)\b""")
        private val trailRegex = Regex("""(?i)\b(Trail|Walk|Walking|Hike|Hiking)\b""")

        internal fun parseGeoJson(json: String): MutableList<Trail> {
            val trails = mutableListOf<Trail>()
            // A malformed feature ends the loop, but the trails parsed before it are still
            // returned.
            try {
                val features = JSONObject(json).getJSONArray("features")
                for (i in 0 until features.length()) {
                    val feature = features.getJSONObject(i)
                    val props = feature.getJSONObject("properties")
                    val geom  = feature.getJSONObject("geometry")
                    val name  = props.optString("n", "").trim()
                    if (name.isEmpty()) continue

                    val desc     = props.optString("d", "").ifEmpty { null }
                    val isRoute  = props.optInt("r", 0) == 1
                    val hasTrailWord = name.contains(trailRegex)

                    // Skip road-named features unless the name also has a trail word
                    if (name.contains(roadRegex) && !hasTrailWord) continue
                    // Skip names without a trail word unless described or flagged
                    if (!hasTrailWord && desc == null && !isRoute) continue

                    // A feature is dropped if its geometry type is unsupported or it has no line
                    // of at least two points.
                    val geometry = parseGeometry(geom)
                    if (geometry != null) {
                        trails.add(Trail(
                            name,
                            geometry,
                            isRoute,
                            desc,
                            props.optString("s", "").ifEmpty { null },
                            props.optString("km", "").ifEmpty { null }
                        ))
                    }
                }
            } catch (e: Exception) {
                Log.w("TrailDataManager", "GeoJSON parse error: ${e.message}")
            }
            return trails
        }

        private fun parseGeometry(geom: JSONObject): MutableList<MutableList<LatLng>>? {
            val result = mutableListOf<MutableList<LatLng>>()
            when (geom.getString("type")) {
                "LineString" -> parseLatLngs(geom.getJSONArray("coordinates")).let {
                    if (it.size >= 2) result.add(it)
                }
                "MultiLineString" -> {
                    val lines = geom.getJSONArray("coordinates")
                    for (j in 0 until lines.length()) {
                        parseLatLngs(lines.getJSONArray(j)).let {
                            if (it.size >= 2) result.add(it)
                        }
                    }
                }
                else -> return null
            }
            // Null, not an empty list, signals that no usable line was found.
            return result.ifEmpty { null }
        }

        private fun parseLatLngs(coords: JSONArray): MutableList<LatLng> {
            val pts = mutableListOf<LatLng>()
            for (k in 0 until coords.length()) {
                val pt = coords.getJSONArray(k)
                // GeoJSON stores [lon, lat], while LatLng takes latitude first.
                pts.add(LatLng(pt.getDouble(1), pt.getDouble(0)))
            }
            return pts
        }

        // Cell key on a 1/20 degree grid
        internal fun gridKey(lat: Double, lng: Double): String {
            // toInt truncates toward zero. For example, -33.87 * 20 = -677.4 gives -677, and
            // 151.21 * 20 = 3024.2 gives 3024.
            val latIdx = (lat * 20).toInt()
            val lngIdx = (lng * 20).toInt()
            return "$latIdx,$lngIdx"
        }
    }
}

/** Stored as JSON segments of [lon, lat] pairs, with the bounding box of all points. */
fun Trail.toCachedTrail(gridKey: String): CachedTrail {
    val points = coordinates.flatten()
    val json = JSONArray(coordinates.map { segment -> JSONArray(segment.map { JSONArray(listOf(it.longitude, it.latitude)) }) })
    return CachedTrail(name = name, difficulty = difficulty, surface = surface, distance = distance, isRoute = isRoute,
        coordinatesJson = json.toString(), minLat = points.minOf { it.latitude }, maxLat = points.maxOf { it.latitude },
        minLon = points.minOf { it.longitude }, maxLon = points.maxOf { it.longitude }, gridKey = gridKey,
        fetchedAt = System.currentTimeMillis())
}

fun CachedTrail.toTrail(): Trail {
    val json = JSONArray(coordinatesJson)
    val segments = (0 until json.length()).map { i ->
        val segment = json.getJSONArray(i)
        (0 until segment.length()).map { j -> LatLng(segment.getJSONArray(j).getDouble(1), segment.getJSONArray(j).getDouble(0)) }
    }
    return Trail(name, segments, isRoute, difficulty, surface, distance)
}

/** The centre of the trail's bounding box as (lat, lon); null for a trail with no points. */
fun Trail.centerOf(): Pair<Double, Double>? {
    val points = coordinates.flatten().ifEmpty { return null }
    return Pair((points.minOf { it.latitude } + points.maxOf { it.latitude }) / 2, (points.minOf { it.longitude } + points.maxOf { it.longitude }) / 2)
}
