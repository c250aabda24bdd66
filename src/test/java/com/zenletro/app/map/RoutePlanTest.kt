/*
 * Checks the route planner opened from action_route_plan. The local tap helper hands a point to
 * the map's click listeners and stops at the first one that reports it handled the click. Points,
 * the distance label and the route-plan source change together on each tap, Undo and Clear. Done
 * closes the planner with a summary dialog, and later taps no longer add points.
 */
package com.zenletro.app.map

import android.view.View
import com.devpulse.zenletro.R
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** action_route_plan: taps add points, the line and the total show; Undo, Clear and Done. */
@RunWith(RobolectricTestRunner::class)
class RoutePlanTest {
    @After
    fun reset() = resetDatabase()

    @Test
    fun tapsUndoClearDone() {
        val activity = startMap()
        val map = activity.map!!
        fun tap(lat: Double, lng: Double) = map.mapClickListeners.any { it.onMapClick(LatLng(lat, lng)) }
        fun features() = (activity.mapStyle!!.getSource("route-plan-source") as GeoJsonSource).querySourceFeatures()
        shadowOf(activity).clickMenuItem(R.id.action_route_plan)
        assertEquals(View.VISIBLE, activity.routePlanBar.visibility)

        tap(-33.0, 151.0); tap(-33.01, 151.0); tap(-33.01, 151.01)
        // The legs are 1.11 km south and about 0.93 km east at this latitude, about 2.04 km in
        // all, which shows with one decimal.
        assertEquals("3 pts · 2.0 km", activity.tvRoutePlanInfo.text.toString())
        assertEquals(4, features().size) // the line and three numbered points

        activity.findViewById<View>(R.id.btnRouteUndo).performClick()
        // Undo drops the last point, leaving the 1.11 km leg, which shows as 1.1 km.
        assertEquals("2 pts · 1.1 km", activity.tvRoutePlanInfo.text.toString())
        activity.findViewById<View>(R.id.btnRouteClear).performClick()
        assertEquals("Tap map to add points", activity.tvRoutePlanInfo.text.toString())
        assertEquals(0, features().size)

        tap(-33.0, 151.0); tap(-33.01, 151.0)
        activity.findViewById<View>(R.id.btnRouteDone).performClick()
        settle()
        // The summary dialog shows the total with two decimals, unlike the one decimal in the bar.
        assertEquals("2 waypoints\nTotal distance: 1.11 km", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(View.GONE, activity.routePlanBar.visibility)
        assertFalse(activity.routePlanActive)
        // Two points remain from before Done.
        assertEquals(2, activity.routePoints.size) // a later tap no longer adds a point
    }
}
