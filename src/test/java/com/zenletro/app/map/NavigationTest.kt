/*
 * Drives the map's Navigate Here flow under Robolectric, from choosing a target to cancelling it.
 * The first test binds the tracking service, opens the map and feeds a fix. It then long-presses a
 * point and presses the dialog's neutral button, so the card, arrow and distance exist before a
 * compass event and a recording fix change them. The route check needs recording on and the
 * service's delayed location updates running, so the record click, the looper idle and the fast
 * fix must come in that order. The second test sets the target from the waypoint list's activity
 * result instead.
 */
package com.zenletro.app.map

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import com.devpulse.zenletro.R
import com.zenletro.app.testing.bindTrackingService
import com.zenletro.app.testing.feedFix
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.testing.WebServicesRule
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.SensorEventBuilder
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import java.time.Duration

/** "Navigate Here": arrow, card and distance from fixes and the compass; a driving fix draws the OSRM route; Cancel ends it. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule val webServices = WebServicesRule()

    @After
    fun reset() = resetDatabase()

    @Test
    fun navigateHereFollowsFixesCompassAndRoute() {
        val app = RuntimeEnvironment.getApplication()
        bindTrackingService()
        val activity = startMap()
        feedFix(-33.0, 151.0)

        // The long-press goes to every registered listener, as the map itself would; the point
        // lies 0.01° of latitude due south of the fix.
        activity.map!!.mapLongClickListeners.forEach { it.onMapLongClick(LatLng(-33.01, 151.0)) }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        settle()
        assertEquals(View.VISIBLE, activity.navArrowOverlay.visibility)
        assertEquals(View.VISIBLE, activity.cardNavTarget.visibility)
        assertEquals("Target", activity.tvNavTarget.text.toString())
        // 0.01° of latitude is about 1,112 m, which the card shows as kilometres with two
        // decimals.
        assertEquals("1.11 km", activity.tvNavDistance.text.toString())

        // The phone turned to face east: its rotation vector turns 90° clockwise about the vertical axis
        val sensorManager = app.getSystemService(SensorManager::class.java)
        val east = SensorEventBuilder.newBuilder().setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
            .setValues(floatArrayOf(0f, 0f, -0.70710677f, 0.70710677f)).build()
        shadowOf(sensorManager).sendSensorEventToListeners(east)
        // The arrow's user bearing follows the rotation vector, and the half-degree tolerance
        // absorbs float rounding in the quaternion values.
        assertEquals(90f, activity.navArrowOverlay.userBearing, 0.5f)

        // While recording, a fix above driving speed fetches the route and draws it
        activity.fabRecord.performClick()
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the service starts its location updates after 500 ms
        // This fix lies halfway to the target, and a speed of 20 counts as driving, so the route
        // is requested from here.
        feedFix(-33.005, 151.0, speed = 20f)
        val route = activity.mapStyle!!.getSource("nav-route-source") as GeoJsonSource
        // The route arrives asynchronously, so this waits until the source has a feature rather
        // than checking at once.
        settle { route.querySourceFeatures().isNotEmpty() }
        // The line runs from the fix to the target in longitude, latitude order, as GeoJSON points
        // are built.
        assertEquals(listOf(Point.fromLngLat(151.0, -33.005), Point.fromLngLat(151.0, -33.01)),
            (route.querySourceFeatures().single().geometry() as LineString).coordinates())
        // While a route is drawn, the arrow overlay is hidden.
        assertEquals(View.GONE, activity.navArrowOverlay.visibility)

        activity.findViewById<View>(R.id.btnCancelNav).performClick()
        assertEquals(View.GONE, activity.cardNavTarget.visibility)
        // Cancel clears the route source and the target as well as hiding the card.
        assertTrue(route.querySourceFeatures().isEmpty())
        assertEquals(null, activity.navTarget)
    }

    @Test
    fun waypointListNavigateHere() {
        val activity = startMap()
        shadowOf(activity).clickMenuItem(R.id.action_waypoints)
        // The waypoint list answers RESULT_OK with the chosen point in the nav_lat, nav_lon and
        // nav_name extras, and the activity's result handler reads them.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("nav_lat", -33.5).putExtra("nav_lon", 151.5).putExtra("nav_name", "Hut"))
        settle()
        assertEquals("Hut", activity.tvNavTarget.text.toString())
        assertEquals(LatLng(-33.5, 151.5), activity.navTarget)
        // Choosing a waypoint also moves the camera to zoom 16.
        assertEquals(16.0, activity.map!!.cameraPosition.zoom, 0.0)
    }
}
