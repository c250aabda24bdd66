/*
 * Tests the map's fire overlay, proximity notifications and alert card against WebServicesRule,
 * which serves the incidents.json written into its root. Each incident's state field decides which
 * state feed returns it. openMap writes that list, optionally feeds a last GPS fix, starts the map
 * and waits for fire points to appear. Each test then reads the GeoJSON sources, the posted
 * notifications, the card or the details dialog. Writing a new file and advancing the clock 15
 * minutes drives the next refresh.
 */
package com.zenletro.app.map

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.devpulse.zenletro.R
import com.zenletro.app.testing.WebServicesRule
import com.zenletro.app.testing.feedFix
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.ui.map.MapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The map's 15-minute bushfire refresh, fed by the six state feeds of the web-services stand-in. */
@RunWith(RobolectricTestRunner::class)
class BushfireAlertsTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val webServices = WebServicesRule()
    /**
     * A getter, so it reads the root the rule created for the current test.
     */
    private val data get() = webServices.root
    private lateinit var activity: MapActivity

    @After
    fun reset() = resetDatabase()

    /** Starts the map with this last fix (if any) and waits for the feeds to land on the fire source. */
    private fun openMap(incidents: String, fix: Pair<Double, Double>? = null) {
        // Written before startMap, so the first fetch already reads this list.
        File(data, "incidents.json").writeText(incidents)
        if (fix != null) feedFix(fix.first, fix.second)
        activity = startMap()
        // The feeds arrive asynchronously, so checks wait until the fire source has at least one
        // point.
        settle { firePoints().isNotEmpty() }
    }

    private fun features(source: String) = (activity.mapStyle!!.getSource(source) as GeoJsonSource).querySourceFeatures()
    /**
     * mapStyle is null until the style loads; returning an empty list lets the wait condition poll
     * before then.
     */
    private fun firePoints() = if (activity.mapStyle == null) emptyList() else features("fire-circle-source")
    /**
     * Robolectric's shadow lists notifications that are still posted; cancelAll below clears them.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * extra is appended after the default level, so an extra level repeats the key. The expected
     * style for vic-2 shows the later value taking effect.
     */
    private fun incident(id: String, state: String, lat: Double, lon: Double, extra: String = "") =
        """{"id": "$id", "state": "$state", "title": "$id Fire", "lat": $lat, "lon": $lon, "level": "Watch and Act"$extra}"""

    @Test
    fun feedsFillTheFireOverlay() {
        openMap("[" + listOf(
            incident("nsw-1", "NSW", -33.7, 150.3, """, "status": "Being controlled""""),
            incident("vic-1", "VIC", -37.5, 145.5), incident("vic-2", "VIC", -37.6, 145.6, """, "type": "Planned Burn", "level": "Advice""""),
            incident("vic-old", "VIC", -37.7, 145.7, """, "ageMinutes": 4400"""),
            incident("qld-1", "QLD", -27.0, 152.5, """, "radiusKm": 2"""),
            incident("sa-1", "SA", -35.0, 138.7), incident("wa-1", "WA", -32.0, 116.0),
            incident("tas-1", "TAS", -42.0, 147.0)).joinToString() + "]")
        val byId = firePoints().associateBy { it.getStringProperty("id") }
        // vic-old, with an ageMinutes of 4400, is absent from the expected ids, so an incident
        // that old is dropped.
        assertEquals(setOf("nsw-1", "vic-1", "vic-2", "qld-1", "sa-1", "wa-1", "tas-1"), byId.keys)
        // The style key joins the type and the level: a planned burn at Advice gives
        // planned_ADVICE, and the default fire at Watch and Act gives fire_WATCH_AND_ACT.
        assertEquals("planned_ADVICE", byId["vic-2"]!!.getStringProperty("style_key"))
        assertEquals("fire_WATCH_AND_ACT", byId["wa-1"]!!.getStringProperty("style_key"))
        assertEquals("BEING_CONTROLLED", byId["nsw-1"]!!.getStringProperty("status"))
        // Only qld-1 carries a radiusKm, and the fill source holds exactly one feature.
        assertEquals(1, features("fire-fill-source").size)
    }

    @Test
    fun fixWithin10kmNotifiesOncePerIncident() {
        // From the fix at -33.7, 150.3, near-1 lies 0.05° of latitude south, about 5.6 km. near-2
        // lies about 5.6 km north and 4.6 km east, about 7.2 km. far-1 lies 0.2° south, about 22
        // km, beyond 10 km. So only two notifications are posted.
        openMap("[" + listOf(incident("near-1", "NSW", -33.75, 150.3), incident("near-2", "VIC", -33.65, 150.35),
            incident("far-1", "QLD", -33.9, 150.3)).joinToString() + "]", fix = -33.7 to 150.3)
        assertEquals(listOf("fire_alerts_channel", "fire_alerts_channel"), notifications().map { it.channelId })
        assertEquals("near-1 Fire is 5.5 km away", notifications()[1].extras.getString("android.text"))
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // The refreshed list keeps both incidents already notified and adds near-3, 0.01° of
        // longitude away, which is under 1 km.
        File(data, "incidents.json").writeText("[" + listOf(incident("near-1", "NSW", -33.75, 150.3), incident("near-2", "VIC", -33.65, 150.35),
            incident("near-3", "WA", -33.7, 150.31)).joinToString() + "]")
        // Advancing 15 minutes brings the next refresh. Only near-3 is notified, so each incident
        // alerts at most once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        settle { notifications().isNotEmpty() }
        assertEquals(listOf("🔥 Watch and Act — WA"), notifications().map { it.extras.getString("android.title") })
    }

    @Test
    fun nearestFireShowsOnTheCardAndItsDetails() {
        // far-1 has the higher level but is about 22 km away, while mid-1 is 0.15° of latitude
        // away, about 16.7 km and shown as 16.6 km. The card therefore picks the nearest incident,
        // not the most severe.
        openMap("[" + listOf(incident("far-1", "SA", -33.9, 150.3, """, "level": "Emergency Warning""""),
            incident("mid-1", "NSW", -33.85, 150.3, """, "status": "Being controlled", "location": "Mount Example", "sizeHa": 120.4,
                "description": "Ridge & valley.\nCrews on scene."""")).joinToString() + "]", fix = -33.7 to 150.3)
        assertEquals(View.VISIBLE, activity.cardFireAlert.visibility)
        assertEquals(listOf("mid-1 Fire", "Watch and Act • NSW • Tap for details", "16.6 km"),
            listOf(activity.tvFireAlertTitle, activity.tvFireAlertSub, activity.tvFireAlertDist).map { it.text.toString() })

        activity.cardFireAlert.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("🟢 Watch and Act", shadowOf(dialog).title.toString())
        val message = shadowOf(dialog).message.toString()
        // The 120.4 ha size is shown as 120 ha. The Updated time varies, so only the text up to it
        // is checked.
        assertTrue(message.startsWith("mid-1 Fire\n\nStatus: Being controlled\n📍 Mount Example\nState: NSW\nSize: 120 ha\nUpdated: "))
        assertTrue(message.endsWith("\n\nRidge & valley.\nCrews on scene.\n"))
        // The positive button moves the camera to the incident; idling runs the posted camera
        // change before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LatLng(-33.85, 150.3), activity.map!!.cameraPosition.target)
        assertEquals(12.0, activity.map!!.cameraPosition.zoom, 0.0)

        activity.findViewById<View>(R.id.btnDismissFireAlert).performClick()
        assertEquals(View.GONE, activity.cardFireAlert.visibility)
    }

    @Test
    fun anUncontainedFireIsNotYetUnderControl() {
        openMap("[" + incident("nsw-1", "NSW", -33.7, 150.3, """, "status": "Uncontained"""") + "]")
        assertEquals("NOT_YET_UNDER_CONTROL", firePoints().single().getStringProperty("status"))
    }

    /** NSW answers 503; QLD, SA, WA and TAS return no incidents. */
    @Test
    fun failingFeedLeavesTheOthersShown() {
        File(data, "failing.txt").writeText("www.rfs.nsw.gov.au\n")
        openMap("[" + listOf(incident("nsw-1", "NSW", -33.7, 150.3), incident("vic-1", "VIC", -37.5, 145.5)).joinToString() + "]")
        assertEquals(listOf("vic-1"), firePoints().map { it.getStringProperty("id") })
    }
}
