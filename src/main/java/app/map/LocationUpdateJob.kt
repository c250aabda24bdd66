package app.map

import android.util.Log
import com.zenletro.app.ui.map.MapActivity
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.Point

// Fetches a driving route between two points from the OSRM routing service.
class LocationUpdateJob(private val from: LatLng, private val to: LatLng, private val activity: MapActivity) {

    suspend operator fun invoke() {
        try {
            // OSRM takes longitude,latitude order; geometries=geojson returns coordinates as [lng,
            // lat] arrays.
            val urlStr = "https://router.project-osrm.org/route/v1/driving/" + from.longitude + "," + from.latitude + ";" + to.longitude + "," + to.latitude + "?overview=full&geometries=geojson"
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            // 8 s each for connect and read, so a stalled server ends in the catch.
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // Connecting and reading run on the IO dispatcher, off the main thread.
            // The connection is released on every path, also when the request or the read fails.
            val body = try {
                val reader = withContext(Dispatchers.IO) { InputStreamReader(conn.inputStream, Charsets.UTF_8) }
                withContext(Dispatchers.IO) { reader.buffered(8192).use { it.readText() } }
            } finally {
                conn.disconnect()
            }
            val json = JSONObject(body)
            // Only the first route is used; an empty routes array throws and lands in the catch.
            val coordinates = json.getJSONArray("routes").getJSONObject(0).getJSONObject("geometry").getJSONArray("coordinates")
            val coords = ArrayList<Point>()
            for (i in 0 until coordinates.length()) {
                val pair = coordinates.getJSONArray(i)
                val point = Point.fromLngLat(pair.getDouble(0), pair.getDouble(1))
                coords.add(point)
            }
            this.activity.runOnUiThread(TrackLoadRunnable(this.activity, coords, 0))
        } catch (e: Exception) {
            // Any failure, including an HTTP error thrown by inputStream, posts MapTask mode 1 on
            // the UI thread.
            Log.w("MapActivity", "OSRM route fetch failed: " + e.message)
            this.activity.runOnUiThread(MapTask(this.activity, 1))
        }
    }
}
