/*
 * Downloads every configured bushfire feed, reads each body with the parser that matches its
 * format, and merges the results into one list. A feed that fails to download or parse is logged
 * and skipped, so the other feeds still contribute. The merged list is then narrowed to recent
 * incidents and to non-INFO levels, except planned burns. It is sorted by severity, stored on the
 * service and returned.
 */
package app.map2

import android.util.Log
import com.zenletro.app.data.model.BushfireIncident
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class BushfireFetchTask(private val service: BushfireFeeds) {

    suspend fun fetchIncidents(): List<BushfireIncident> {
        val allIncidents = mutableListOf<BushfireIncident>()
        for (feed in BushfireFeeds.sources) {
            try {
                val body = service.fetchText(feed.url)
                // The feed's format alone picks the parser on the service, and every parser
                // receives the feed's state.
                val incidents = when (feed.format) {
                    FeedFormat.NSW_RFS_GEOJSON -> service.parseRssIncidents(body, feed.state)
                    FeedFormat.VIC_GEOJSON -> service.parseCapAlerts(body, feed.state)
                    FeedFormat.GENERIC_GEOJSON -> service.parseGeoJsonIncidents(body, feed.state)
                    FeedFormat.WA_GEOJSON -> service.parseFeatureIncidents(body, feed.state)
                    FeedFormat.TAS_JSON -> service.parseIncidentList(body, feed.state)
                }
                Log.i("BushfireAlert", "feed ${feed.state}: ${incidents.size} incidents parsed")
                allIncidents.addAll(incidents)
            } catch (e: Exception) {
                Log.w("BushfireAlert", "feed ${feed.state}: FAILED ${e.message}")
            }
        }
        Log.i("BushfireAlert", "total raw incidents across all feeds: ${allIncidents.size}")

        // 72 hours in milliseconds: 72 × 3,600,000 = 259,200,000.
        val staleness = 72L * 3600_000L
        val cutoffMs = System.currentTimeMillis() - staleness
        val recent = allIncidents.filter { inc ->
            val updatedAt = inc.updatedAt
            // Incidents whose date can't be parsed are kept
            var updateMs: Long? = null
            if (!updatedAt.isBlank()) {
                // The patterns are tried in order and the first that parses wins. The second and
                // third read their time as UTC, the first takes its zone from the text, and the
                // last uses the device's default zone.
                val formats = listOf(
                    SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH),
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    },
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    },
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH),
                )
                for (fmt in formats) {
                    try {
                        updateMs = fmt.parse(updatedAt)?.time
                        break
                    } catch (_: Exception) {
                    }
                }
            }
            // A blank date also leaves updateMs null and so keeps the incident, and an incident
            // updated exactly at the cutoff still passes.
            updateMs?.let { it >= cutoffMs } ?: true
        }
        Log.i("BushfireAlert", "after 3-day staleness: ${recent.size}")
        // Planned burns pass at any alert level, while every other kind is dropped only when its
        // level is INFO.
        val cleaned = recent.filter { inc ->
            inc.kind == BushfireIncident.Kind.PLANNED_BURN || inc.alertLevel != BushfireIncident.AlertLevel.INFO
        }
        Log.i("BushfireAlert", "after INFO filter: ${cleaned.size}")
        // Counts the incidents for each kind/level pair; the map is only logged.
        val distribution = cleaned.groupBy { "${it.kind}/${it.alertLevel}" }.mapValues { it.value.size }
        Log.i("BushfireAlert", "distribution: $distribution")
        // The most severe level (highest priority) comes first. Ties are ordered by state. The
        // list is stored on the service and also returned.
        service.incidents = cleaned.sortedWith(compareByDescending<BushfireIncident> { it.alertLevel.priority }.thenBy { it.state })
        return service.incidents
    }
}
