/*
 * Fetches today's sun times for a location on the IO dispatcher, then shows a dialog with a
 * countdown to the next sunrise or sunset, civil twilight times and day length. A null fetch
 * result shows a toast instead. Every time string goes through one ISO parser and is shown as a
 * local h:mm a clock time.
 */
package app.map

import android.app.AlertDialog
import android.location.Location
import android.widget.Toast
import com.zenletro.app.ui.map.MapActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SunTimesDialog(private val activity: MapActivity, private val location: Location) {

    companion object {
        // Formats an ISO timestamp as local clock time, falling back to the raw text.
        @JvmStatic
        fun formatTime(sdf: SimpleDateFormat, isoStr: String): String {
            try {
                val outFmt = SimpleDateFormat("h:mm a", Locale.US)
                outFmt.timeZone = TimeZone.getDefault()
                // Parse failures are caught, so a bad twilight string shows as raw text instead of
                // failing the dialog.
                val d: Date = sdf.parse(isoStr)!!
                return outFmt.format(d)
            } catch (e: Exception) {
                return isoStr
            }
        }
    }

    suspend operator fun invoke() {
        val data: JSONObject? = withContext(Dispatchers.IO, SunriseFetchCoroutine(location, null) as suspend CoroutineScope.() -> JSONObject?)
        if (data == null) {
            Toast.makeText(this.activity, "Could not fetch sunset data", Toast.LENGTH_SHORT).show()
            return
        }
        // XXX accepts offsets such as +02:00 or Z, so the parse yields absolute instants
        // comparable with currentTimeMillis.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
        val sunriseMs = iso.parse(data.getString("sunrise"))!!.time
        val sunsetMs = iso.parse(data.getString("sunset"))!!.time
        val nowMs = System.currentTimeMillis()
        // Example: a sunset 5,400,000 ms away gives 1h and 1,800,000 / 60,000 = 30m; under an
        // hour, 2,700,000 ms gives "45 minutes!". Once sunset has passed, no countdown is shown.
        val phase = if (nowMs < sunriseMs) "Sunrise is in " + (sunriseMs - nowMs) / 3600000L + "h " + (sunriseMs - nowMs) % 3600000L / 60000L + "m" else (if (nowMs < sunsetMs) (if ((sunsetMs - nowMs) < 3600000L) "\u26a0\ufe0f Sunset is in " + (sunsetMs - nowMs) / 60000L + " minutes!" else "Sunset is in " + (sunsetMs - nowMs) / 3600000L + "h " + (sunsetMs - nowMs) % 3600000L / 60000L + "m") else "Sun has set for today")
        val sunrise = formatTime(iso, data.getString("sunrise"))
        val sunset = formatTime(iso, data.getString("sunset"))
        val dawn = formatTime(iso, data.getString("civil_twilight_begin"))
        val dusk = formatTime(iso, data.getString("civil_twilight_end"))
        val seconds = data.getInt("day_length")
        // Example: 45,296 seconds gives 12h and 2,096 / 60 = 34, shown as "12h 34m"; %02d pads 5
        // minutes to "05".
        val dayLength = "%dh %02dm".format(seconds / 3600, seconds % 3600 / 60)
        AlertDialog.Builder(this.activity).setTitle("\u2600\ufe0f Sun Times \u2014 Today").setMessage(phase + "\n\nDawn (civil twilight): " + dawn + "\nSunrise: " + sunrise + "\nSunset: " + sunset + "\nDusk (civil twilight): " + dusk + "\n\nDay length: " + dayLength).setPositiveButton("OK", null).show()
    }
}
