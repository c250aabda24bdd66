/*
 * Checks the trail overlay and the trail and place search on the map. PlacesGeocoder replaces the
 * platform Geocoder for one test and answers name lookups from a list the test fills. The openMap
 * helper stores a camera position, then starts the map and waits until the style has loaded and
 * the bundled trails are seeded, which every test needs before it acts. The search helper fills
 * the search dialog. The overlay test also runs a local web service from a temporary folder, so a
 * trail can be fetched once and then served from the cache after the service stops.
 */
package com.zenletro.app.map

import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.devpulse.zenletro.R
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.startMap
import com.zenletro.app.testing.startWebServices
import com.zenletro.app.testing.waitFor
import com.zenletro.app.ui.map.MapActivity
import com.zenletro.webservices.WebServices
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Test-side Geocoder (Robolectric's ShadowGeocoder keeps its results per instance, out of a test's reach): finds [places] by name. */
@Implements(Geocoder::class)
class PlacesGeocoder {
    @Implementation
    fun getFromLocationName(name: String, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(places.filter { it.featureName.equals(name, true) }.take(maxResults))

    /**
     * The list lives in the companion, so the test can fill it before the activity creates its own
     * Geocoder.
     */
    companion object { val places = mutableListOf<Address>() }
}

@RunWith(RobolectricTestRunner::class)
class TrailsTest {
    @get:Rule val folder = TemporaryFolder()
    private var server: WebServices? = null

    @After
    fun tearDown() {
        // The server is stopped before the database reset; the overlay test sets it to null once
        // it has already stopped it.
        server?.stop()
        resetDatabase()
    }

    /** The map behind the licence check, its camera at the saved place, once the bundled trails are seeded. */
    private fun openMap(lat: Float, lng: Float, zoom: Float): MapActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("zenletro", 0).edit()
            .putFloat("cam_lat", lat).putFloat("cam_lng", lng).putFloat("cam_zoom", zoom).commit()
        val activity = startMap()
        // The seeded trail count is read through the DAO's suspend call, so runBlocking is used
        // inside the poll.
        waitFor("the style and the seeded trails") { activity.mapStyle != null && runBlocking { activity.repository.cachedTrailDao.getCount() } > 0 }
        return activity
    }

    private fun trailFeatures(activity: MapActivity) =
        (activity.mapStyle!!.getSource("trails-source") as GeoJsonSource).querySourceFeatures()

    /** Search dialog: picks Trail or Place, types the query, presses Search. */
    private fun search(activity: MapActivity, trail: Boolean, query: String) {
        shadowOf(activity).clickMenuItem(R.id.action_search)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val container = shadowOf(dialog).view as LinearLayout
        val group = container.getChildAt(0) as RadioGroup
        // Child 0 of the radio group is Place and child 1 is Trail.
        group.check(group.getChildAt(if (trail) 1 else 0).id)
        (container.getChildAt(1) as EditText).setText(query)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun overlayShowsCachedAndFetchedTrailsAndHides() {
        // This way has no difficulty tag, so its feature's difficulty is the empty string, while
        // the seeded trail's is demanding_mountain_hiking.
        folder.newFile("osm.json").writeText("""[{"id": 7, "tags": {"highway": "path", "name": "Wombat Gully Walk"},
            "nodes": [{"lat": -37.06, "lon": 146.33}, {"lat": -37.07, "lon": 146.34}]}]""")
        // The server serves the files in the temporary folder, and the way fetched on first
        // display comes from osm.json.
        server = startWebServices(folder.root)
        // the view centre's grid cell is not cached: the seeded Granite Peak Hike shows, the Overpass way is fetched
        val activity = openMap(-37.07f, 146.32f, 11f)
        shadowOf(activity).clickMenuItem(R.id.action_overlays)
        waitFor("the cached and fetched trails") { trailFeatures(activity).size == 2 }
        assertEquals(setOf("demanding_mountain_hiking", ""), trailFeatures(activity).map { it.getStringProperty("difficulty") }.toSet())
        val cell = runBlocking { activity.repository.cachedTrailDao.searchTrails("wombat%", null) }.single()
        // The fetched way is stored under a single grid-cell key, and that cached cell is what the
        // overlay serves after the server stops.
        assertEquals("-741,2926", cell.gridKey)

        shadowOf(activity).clickMenuItem(R.id.action_overlays)
        assertEquals("Trail overlay OFF", ShadowToast.getTextOfLatestToast())
        // Turning the overlay off empties the source and hides the layer, so nothing from the
        // earlier display remains.
        assertEquals(0, trailFeatures(activity).size)
        assertEquals("none", activity.mapStyle!!.getLayer("trails-layer")!!.visibility.value)

        // back on with the web service gone: the cell is cached
        server!!.stop(); server = null
        shadowOf(activity).clickMenuItem(R.id.action_overlays)
        waitFor("the trails from the cache") { trailFeatures(activity).size == 2 }
        assertEquals("visible", activity.mapStyle!!.getLayer("trails-layer")!!.visibility.value)
    }

    @Test
    fun trailSearchMovesToChosenTrail() {
        val activity = openMap(-33.8f, 151.2f, 10f)
        // The query has surrounding spaces and lower case, yet still finds the seeded Granite Peak
        // trail.
        search(activity, true, " granite ")
        waitFor("the one result") { ShadowAlertDialog.getLatestAlertDialog().listView?.count == 1 }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // Choosing a result moves the camera to zoom 14 on the trail, and the test waits for that
        // before checking the target.
        waitFor("the camera on the trail") { activity.map!!.cameraPosition.zoom == 14.0 }
        assertEquals(-37.0, activity.map!!.cameraPosition.target!!.latitude, 1e-9)
        assertEquals(146.3, activity.map!!.cameraPosition.target!!.longitude, 1e-9)

        search(activity, true, "Nowhere Track")
        // An unmatched name produces a toast rather than a list.
        waitFor("no trails found") { ShadowToast.getTextOfLatestToast()?.startsWith("No trails found") == true }
    }

    @Test
    @Config(shadows = [PlacesGeocoder::class])
    fun placeSearchMovesToPlace() {
        // The geocoder has only this address, so the query must match its feature name.
        PlacesGeocoder.places += Address(Locale.ENGLISH).apply { featureName = "Mount Buller"; latitude = -37.146; longitude = 146.439 }
        val activity = openMap(-33.8f, 151.2f, 10f)
        search(activity, false, "Mount Buller")
        waitFor("the camera on the place") { activity.map!!.cameraPosition.zoom == 14.0 }
        assertEquals(-37.146, activity.map!!.cameraPosition.target!!.latitude, 1e-9)

        search(activity, false, "Atlantis")
        // With no geocoder match, the toast quotes the query.
        waitFor("no results found") { ShadowToast.getTextOfLatestToast() == "No results found for \"Atlantis\"" }
    }
}
