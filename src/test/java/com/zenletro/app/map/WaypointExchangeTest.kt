/*
 * Drives the map screen under Robolectric to check that a waypoint is stored once and the camera
 * centres on it. The waypoint can come from a scanned code, from a view intent at launch or while
 * the screen runs, or from the list's Navigate entry. Each test binds a tracking service before it
 * starts and drops the database singleton afterwards, and it reads stored rows straight from the
 * waypoint DAO. A pause and resume after the waypoint arrives checks that neither the row count
 * nor the camera changes.
 */
package com.zenletro.app.map

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.devpulse.zenletro.R
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.testing.WebServicesRule
import com.zenletro.app.testing.bindTrackingService
import com.zenletro.app.testing.choose
import com.zenletro.app.testing.mapController
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.returnResult
import com.zenletro.app.testing.settle
import com.zenletro.app.ui.map.MapActivity
import com.zenletro.app.ui.waypoints.WaypointListActivity
import data.Repository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Waypoints reaching the map: a scanned QR, a zenletro://waypoint link, and the waypoint list's Navigate. */
@RunWith(RobolectricTestRunner::class)
class WaypointExchangeTest {
    /**
     * Serves a temporary folder over a local web server for the length of each test; see
     * WebServicesRule.
     */
    @get:Rule val webServices = WebServicesRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on first use. JUnit makes a new instance for each test, so no repository outlives its
     * test.
     */
    private val repo by lazy { Repository(app) }
    /**
     * The name is percent-encoded; parsed, the link gives the row Hut B, Dry, Shelter at -33.5,
     * 151.25 that the scan tests expect.
     */
    private val link = "zenletro://waypoint?n=Hut%20B&lat=-33.5&lon=151.25&cat=Shelter&d=Dry"

    /**
     * Robolectric starts no service on bind, so the map's binding is answered with a service built
     * here before the screen opens.
     */
    @Before
    fun start() { bindTrackingService() }

    @After
    fun reset() = resetDatabase()

    /**
     * Reads all rows synchronously, blocking the test thread on the DAO call.
     */
    private fun rows() = runBlocking { repo.waypointDao.getAllWaypointsList() }
    /**
     * Waits until the screen holds its map object, which arrives after setup rather than during
     * it.
     */
    private fun open(intent: Intent? = null): ActivityController<MapActivity> = mapController(intent).also { settle { it.get().map != null } }

    /**
     * Taps the scan menu entry, takes the intent the map launched for a result, and answers it
     * with RESULT_OK and the text under the SCAN_RESULT extra.
     */
    private fun scan(map: MapActivity, text: String) {
        shadowOf(map).clickMenuItem(R.id.action_scan_qr)
        val scanner = shadowOf(map).nextStartedActivityForResult
        shadowOf(map).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
    }

    @Test
    fun scannedWaypointQrIsAddedOnceAndCentred() {
        val map = open()
        scan(map.get(), link)
        // The stored row and the camera move both complete off the test thread, so the test waits
        // for both before checking the resume.
        settle { rows().isNotEmpty() && map.get().map!!.cameraPosition.target == LatLng(-33.5, 151.25) }
        // Runs the lifecycle again with the scan already handled; the assertions below prove that
        // this adds no second row and does not move the camera.
        map.pause().resume()
        settle()
        assertEquals(listOf("Hut B|Dry|Shelter"), rows().map { "${it.name}|${it.description}|${it.category}" })
        assertEquals(LatLng(-33.5, 151.25), map.get().map!!.cameraPosition.target)
    }

    @Test
    fun scannedTextThatIsNoWaypointLinkIsRefused() {
        val map = open()
        // A web link with the same path and parameters is refused, so only the app's own link
        // scheme is accepted.
        scan(map.get(), "https://example.com/waypoint?lat=1&lon=2")
        settle()
        assertEquals("That QR isn't a ZenleTro waypoint. Ask the sender to share a QR from inside ZenleTro.", ShadowToast.getTextOfLatestToast())
        assertTrue(rows().isEmpty())
    }

    @Test
    fun deepLinkAtLaunchAndToRunningMapEachAddTheirWaypointOnce() {
        // At launch the row is added; the style loading after it places the first camera (saved or default)
        val map = open(Intent(Intent.ACTION_VIEW, Uri.parse("zenletro://waypoint?n=Gate&lat=-33.4&lon=151.2")))
        settle { rows().isNotEmpty() }
        // Delivers a second link to the screen that is already running, through onNewIntent.
        map.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // The camera follows the newer link, so once there are two rows it must sit on Hut B's
        // coordinates, not Gate's.
        settle { rows().size == 2 && map.get().map!!.cameraPosition.target == LatLng(-33.5, 151.25) }
        map.pause().resume()
        settle()
        // Sorted because the test makes no claim about the order of rows from the DAO.
        assertEquals(listOf("Gate", "Hut B"), rows().map { it.name }.sorted())
        assertEquals(LatLng(-33.5, 151.25), map.get().map!!.cameraPosition.target)
    }

    @Test
    fun navigateFromWaypointListStartsNavigationOnMap() {
        runBlocking { repo.waypointDao.insert(Waypoint(name = "Creek", latitude = -33.6, longitude = 151.3, category = "Water")) }
        val map = open().get()
        shadowOf(map).clickMenuItem(R.id.action_waypoints)
        // The list is built from the very intent the map launched, so its result can be routed
        // back to the map's request.
        val request = shadowOf(map).nextStartedActivityForResult
        val list = Robolectric.buildActivity(WaypointListActivity::class.java, request.intent).setup().get()
        settle { list.recyclerView.adapter != null }
        // Opens the first row's menu and picks Navigate, after which the list finishes with its
        // result.
        choose(list, "Navigate to here")
        returnResult(list, request.intent, map)
        settle()
        // The navigation target, its label, its card and the camera all take their values from the
        // waypoint in the list's result.
        assertEquals(LatLng(-33.6, 151.3), map.navTarget)
        assertEquals("Creek", map.tvNavTarget.text.toString())
        assertEquals(View.VISIBLE, map.cardNavTarget.visibility)
        assertEquals(LatLng(-33.6, 151.3), map.map!!.cameraPosition.target)
    }
}
