/*
 * Fetches sunrise and sunset for a location and date on the IO dispatcher and parses both times
 * into activity fields. It caches them in SharedPreferences under todayStr and then refreshes the
 * sunset HUD.
 */
package app.map

import android.content.SharedPreferences
import android.location.Location
import com.zenletro.app.ui.map.MapActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/** Fetches today's sunrise/sunset for the user's location and updates HUD. */
internal suspend fun fetchSunTimes(
    activity: MapActivity,
    prefs: SharedPreferences,
    todayStr: String,
    loc: Location,
) {
    // Any fetch exception returns quietly, leaving the activity fields and cache untouched.
    val json: JSONObject? = try { withContext(Dispatchers.IO, SunriseFetchForDateCoroutine(loc, todayStr, null) as suspend CoroutineScope.() -> JSONObject?) }
    catch (_: Exception) { return }
    try {
        val j = json ?: return
        // XXX takes a zone offset such as +02:00 or Z.
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
        activity.sunriseMs = fmt.parse(j.getString("sunrise"))!!.time
        // If this parse throws, sunriseMs is already updated but nothing is cached or redrawn.
        activity.sunsetMs  = fmt.parse(j.getString("sunset"))!!.time
        prefs.edit()
            .putString ("sun_cache_date_v2", todayStr)
            .putLong   ("sun_sunrise_ms",    activity.sunriseMs)
            .putLong   ("sun_sunset_ms",     activity.sunsetMs)
            .apply()
        activity.updateSunsetHud()
    } catch (_: Exception) { }
}
