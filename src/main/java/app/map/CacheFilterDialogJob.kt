/*
 * Searches the trail cache with the two given filter values, keeps one length band, and lists the
 * matches in a dialog whose taps go to DialogClickHandler. If nothing matches, it shows a toast
 * instead.
 */
package app.map

import android.app.AlertDialog
import android.widget.Toast
import app.map2.Trail
import com.zenletro.app.ui.map.MapActivity
import kotlin.jvm.internal.Ref

class CacheFilterDialogJob(
    private val activity: MapActivity,
    private val englishLocal: String,
    private val difficulty: String?,
    private val englishLong: Int,
) {

    suspend fun run() {
        val cachedTrails = activity.trailCacheStore.searchTrails(englishLocal, difficulty)
        // Distance is stored as text; unparsable or missing values count as 0 km.
        val lenKm = { t: Trail -> t.distance?.toDoubleOrNull() ?: 0.0 }
        // Bands 2 and 3 are closed ranges, so a trail of exactly 15.0 km appears in both. Exactly
        // 5.0 km falls only in band 2, exactly 30.0 km only in band 3, and any other value keeps
        // every trail.
        val filtered = when (englishLong) {
            1 -> cachedTrails.filter { lenKm(it) < 5.0 }
            2 -> cachedTrails.filter { lenKm(it) in 5.0..15.0 }
            3 -> cachedTrails.filter { lenKm(it) in 15.0..30.0 }
            4 -> cachedTrails.filter { lenKm(it) > 30.0 }
            else -> cachedTrails
        }
        if (filtered.isEmpty()) {
            Toast.makeText(activity, "No trails found \u2014 explore an area first to cache trail data", Toast.LENGTH_LONG).show()
            return
        }
        val colour = mapOf(
            "hiking" to "\ud83d\udfe2",
            "mountain_hiking" to "\ud83d\udfe1",
            "demanding_mountain_hiking" to "\ud83d\udd34",
            "alpine_hiking" to "\ud83d\udfe3",
        )
        // Only the first 50 matches are listed, but the title counts all of them; a null or
        // unmapped difficulty gets the default marker.
        val items = filtered.take(50).map {
            "${colour[it.difficulty] ?: "\ud83d\udd35"} ${it.name }${it.distance?.let { d -> " \u00b7 $d km" } ?: ""}"
        }.toTypedArray()
        // The click handler receives the full filtered list, not just the listed 50.
        AlertDialog.Builder(activity)
            .setTitle("${filtered.size} trail${if (filtered.size != 1) "s" else ""} found")
            .setItems(items, DialogClickHandler(activity, Ref.ObjectRef<List<Trail>>().apply { element = filtered }))
            .setNegativeButton("Close", null)
            .show()
    }
}
