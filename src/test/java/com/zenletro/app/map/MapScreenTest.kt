/*
 * Exercises MapActivity's own controls under Robolectric. Each test opens the map through startMap
 * with location denied. It drives a menu item, button, map listener or sensor, calls settle to let
 * posted work finish, and checks the style, camera, database, preferences, dialogs or started
 * intents. The helpers find dialog views by their text and answer dialogs as a user would.
 * Preferences come from the "zenletro" file the activity reads, and resetDatabase runs after each
 * test.
 */
package com.zenletro.app.map

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import app.map2.TileSource
import com.devpulse.zenletro.R
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.testing.feedFix
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.testing.views
import com.zenletro.app.ui.map.MapActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.RasterSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The map screen's own controls, run from MapActivity started directly (behind the licence check). */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Fetched on each access from the same file the activity uses, so values committed before
     * open() are the ones it reads at start.
     */
    private val prefs get() = app.getSharedPreferences("zenletro", Context.MODE_PRIVATE)

    @After
    fun reset() = resetDatabase()

    private fun open(): MapActivity = startMap(locationAllowed = false)

    /**
     * clickMenuItem runs the activity's options-item handling, and settle lets any dialog or
     * reload it posts complete.
     */
    private fun menu(activity: MapActivity, id: Int) { shadowOf(activity).clickMenuItem(id); settle() }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * findViewsWithText matches any view whose text contains the label, ignoring case, so callers
     * take the first match.
     */
    private fun withText(dialog: Dialog, label: String) = ArrayList<View>().also {
        dialog.window!!.decorView.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT)
    }

    private fun clickText(dialog: Dialog, label: String) { withText(dialog, label).first().performClick(); settle() }

    @Test
    fun opensOnTheSavedBaseMapWithItsSourcesAndLayers() {
        // commit writes synchronously, so the values are in place before the activity reads them.
        // The floats -37.5 and 145.5 are exact, so the camera target compares equal.
        prefs.edit().putInt("map_source", TileSource.OSM.ordinal)
            .putFloat("cam_lat", -37.5f).putFloat("cam_lng", 145.5f).putFloat("cam_zoom", 11f).commit()
        val activity = open()
        val style = activity.mapStyle!!
        assertEquals(TileSource.OSM, activity.mapSource)
        assertEquals(LatLng(-37.5, 145.5), activity.map!!.cameraPosition.target)
        assertEquals(11.0, activity.map!!.cameraPosition.zoom, 0.0)
        // The raster base source uses the tile URL of the saved TileSource.
        assertEquals(TileSource.OSM.tileUrl, (style.getSource("base-tiles") as RasterSource).tileSet.tiles[0])
        for (id in listOf("trails", "overpass", "fire-fill", "fire-circle", "track", "saved-track", "waypoints", "nav-route"))
            // Every overlay has a GeoJSON source named after it with "-source" appended.
            assertTrue(id, style.getSource("$id-source") is GeoJsonSource)
        for (id in listOf("base-layer", "hillshade-layer", "fire-fill-layer", "trails-layer", "saved-track-layer", "track-layer", "waypoints-layer"))
            assertTrue(id, style.getLayer(id) != null)
    }

    @Test
    fun baseMapPickerSwitchesAndRemembersTheSource() {
        val activity = open()
        // With no saved map_source, the activity falls back to this TileSource.
        assertEquals(TileSource.MAPTILER_OUTDOOR, activity.mapSource)
        menu(activity, R.id.action_layers)
        val picker = latestDialog() as AlertDialog
        // The picker is answered by ordinal, so its items follow the enum order.
        shadowOf(picker).clickOnItem(TileSource.SATELLITE.ordinal); settle()
        assertEquals(TileSource.SATELLITE.ordinal, prefs.getInt("map_source", -1))
        assertEquals(TileSource.SATELLITE.tileUrl, (activity.mapStyle!!.getSource("base-tiles") as RasterSource).tileSet.tiles[0])
        // The overlay sources come back after the style reloads for the new base map.
        assertTrue(activity.mapStyle!!.getSource("waypoints-source") != null)
        // The map listeners stay single after the style reload: one long-press, one dialog.
        assertEquals(1, activity.map!!.mapLongClickListeners.size)
        // A second map opened now reads the saved choice.
        assertEquals(TileSource.SATELLITE, open().mapSource)
    }

    private fun waypoints(activity: MapActivity) = runBlocking { activity.repository.waypointDao.getAllWaypointsList() }

    private fun longPress(activity: MapActivity, at: LatLng): AlertDialog {
        // single() also checks that exactly one long-press listener is registered.
        activity.map!!.mapLongClickListeners.single().onMapLongClick(at); settle()
        return latestDialog() as AlertDialog
    }

    private fun inputs(dialog: Dialog) = views(dialog.window!!.decorView, EditText::class.java)

    @Test
    fun longPressAddsAWaypointWithCategoryAndPhotoThenCardEditAndDelete() {
        val activity = open()
        val at = LatLng(-33.8, 151.2)
        val add = longPress(activity, at)
        assertEquals("Add Waypoint", shadowOf(add).title)
        // The first EditText in the dialog is the name field.
        inputs(add)[0].setText("Camp spot")
        // The category button opens a chooser; item 1 is the "Camp" category that the saved row
        // must carry.
        clickText(add, "General")
        shadowOf(latestDialog() as AlertDialog).clickOnItem(1); settle()
        // A small file in the cache dir serves as the picked image, returned to the activity as a
        // file URI.
        val image = File(app.cacheDir, "pick.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        clickText(add, "Add Photo")
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(image))); settle()
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()

        val saved = waypoints(activity).single()
        assertEquals("Camp spot", saved.name)
        assertEquals("Camp", saved.category)
        // photoUri is a file path whose bytes match the picked image.
        assertTrue(File(saved.photoUri).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
        assertEquals(listOf(saved.id), activity.waypoints.map { it.id })
        // A saved waypoint appears in the activity's list and as one feature in the waypoints
        // source.
        assertEquals(1, (activity.mapStyle!!.getSource("waypoints-source") as GeoJsonSource).querySourceFeatures().size)

        // A tap at the waypoint's position opens its card.
        activity.map!!.mapClickListeners.single().onMapClick(at); settle()
        val card = latestDialog()
        assertEquals(1, withText(card, "Camp spot").size)
        clickText(card, "Edit")
        val edit = latestDialog() as AlertDialog
        assertEquals("Edit Waypoint", shadowOf(edit).title)
        inputs(edit)[0].setText("Base camp")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()
        assertEquals(listOf("Base camp"), waypoints(activity).map { it.name })

        activity.map!!.mapClickListeners.single().onMapClick(at); settle()
        clickText(latestDialog(), "Delete")
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()
        assertTrue(waypoints(activity).isEmpty())
        assertTrue(activity.waypoints.isEmpty())
    }

    @Test
    fun waypointWithAnEmptyNameIsSavedAsWaypoint() {
        val activity = open()
        // Saving without typing a name stores the row under the name "Waypoint".
        longPress(activity, LatLng(-34.0, 150.0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()
        assertEquals(listOf("Waypoint"), waypoints(activity).map { it.name })
    }

    @Test
    fun myLocationAsksForPermissionThenEnablesTheLocationComponent() {
        val activity = open()
        // Compared by identity below, which proves that the tap made a new request rather than
        // reusing an earlier one.
        val before = shadowOf(activity).lastRequestedPermission
        activity.fabMyLocation.performClick(); settle()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request !== before)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Without the permission, the tap only asks for it; the location component stays off.
        assertFalse(activity.map!!.locationComponent.isLocationComponentEnabled)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        feedFix(-35.3, 149.1, altitude = 120.0)
        activity.fabMyLocation.performClick(); settle()
        val component = activity.map!!.locationComponent
        assertTrue(component.isLocationComponentActivated && component.isLocationComponentEnabled)
        // TRACKING mode makes the camera follow the fix, so the target moves to its latitude.
        assertEquals(CameraMode.TRACKING, component.cameraMode)
        assertEquals(-35.3, activity.map!!.cameraPosition.target!!.latitude, 1e-6)
    }

    @Test
    fun rotateFollowsTheCompassAndBackToNorth() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val activity = open()
        activity.fabRotate.performClick()
        assertTrue(activity.compassRotation)
        // A turn of -90 degrees about the vertical axis: the device faces east, bearing 90.
        val half = Math.toRadians(-45.0)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
            floatArrayOf(0f, 0f, Math.sin(half).toFloat(), Math.cos(half).toFloat())).build())
        settle()
        // The bearing is allowed 0.5° of error from the float sensor values.
        assertEquals(90.0, activity.map!!.cameraPosition.bearing, 0.5)
        activity.fabRotate.performClick(); settle()
        assertFalse(activity.compassRotation)
        // Turning compass rotation off resets the bearing to exactly north.
        assertEquals(0.0, activity.map!!.cameraPosition.bearing, 0.0)
    }

    @Test
    fun threeDTiltsWithTerrainOrHillshadeThenBack() {
        // The default base map is a vector style: 3D reloads it with terrain and a sky layer.
        val vector = open()
        vector.fab3D.performClick(); settle()
        assertTrue(vector.mapStyle!!.getLayer("sky-3d") != null)
        // The vector style tilts 70°, and the button then shows "3D".
        assertEquals(70.0, vector.map!!.cameraPosition.tilt, 0.0)
        assertEquals("3D", vector.fab3D.text.toString())
        vector.fab3D.performClick(); settle()
        assertTrue(vector.mapStyle!!.getLayer("sky-3d") == null)
        assertEquals(0.0, vector.map!!.cameraPosition.tilt, 0.0)
        assertEquals("2D", vector.fab3D.text.toString())

        // A raster base map shows the hillshade layer and tilts 45 degrees.
        prefs.edit().putInt("map_source", TileSource.OSM.ordinal).commit()
        val raster = open()
        raster.fab3D.performClick(); settle()
        // MapLibre reports layer visibility as "visible" or "none".
        assertEquals("visible", raster.mapStyle!!.getLayer("hillshade-layer")!!.visibility.value)
        assertEquals(45.0, raster.map!!.cameraPosition.tilt, 0.0)
        raster.fab3D.performClick(); settle()
        assertEquals("none", raster.mapStyle!!.getLayer("hillshade-layer")!!.visibility.value)
        assertEquals(0.0, raster.map!!.cameraPosition.tilt, 0.0)
    }

    @Test
    fun sosShowsTheFixWithCallCopyShare() {
        val activity = open()
        activity.findViewById<View>(R.id.fabSos).performClick(); settle()
        // Before any fix, the SOS dialog says so in its title.
        assertEquals("SOS \u2014 no GPS fix yet", shadowOf(latestDialog() as AlertDialog).title)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Turning on my-location lets the fed fix reach the activity.
        activity.fabMyLocation.performClick()
        feedFix(-33.856789, 151.215123, altitude = 120.0)
        activity.findViewById<View>(R.id.fabSos).performClick(); settle()
        val sos = latestDialog() as AlertDialog
        val message = shadowOf(sos).message.toString()
        // Coordinates appear with six decimals and the labels padded to one column.
        assertTrue(message, message.startsWith("LATITUDE    -33.856789\nLONGITUDE   151.215123"))
        // The neutral button copies the coordinates and a map link to the clipboard.
        sos.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); settle()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.contains("-33.856789, 151.215123") && clip.contains("https://maps.google.com/?q=-33.856789,151.215123"))
        sos.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); settle()
        // The negative button shares through a chooser whose inner intent carries the same text as
        // the clipboard.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(clip, share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        sos.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle()
        // The positive button starts an intent whose data is the tel: URI checked here.
        assertEquals(Uri.parse("tel:000"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun clearTracksEmptiesTheSavedTrackLayer() {
        // A separate Repository still reaches the track this test inserts.
        val dao = data.Repository(app).trackDao
        val id = runBlocking {
            dao.insertTrack(Track(name = "Walk")).also { id ->
                dao.insertTrackPoint(TrackPoint(trackId = id, latitude = -33.0, longitude = 151.0))
                dao.insertTrackPoint(TrackPoint(trackId = id, latitude = -33.01, longitude = 151.0))
            }
        }
        // Holds the track id as text; one id gives one drawn feature.
        prefs.edit().putString("displayed_track_ids", "$id").commit()
        val activity = open()
        val source = activity.mapStyle!!.getSource("saved-track-source") as GeoJsonSource
        assertEquals(1, source.querySourceFeatures().size)
        menu(activity, R.id.action_clear_tracks)
        assertEquals("1 track cleared", ShadowToast.getTextOfLatestToast())
        assertTrue(source.querySourceFeatures().isEmpty())
        // Clearing stores an empty string rather than removing the key.
        assertEquals("", prefs.getString("displayed_track_ids", null))
        menu(activity, R.id.action_clear_tracks)
        // A second clear finds no track loaded and says so.
        assertEquals("No tracks loaded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menuStartsSettingsWaypointsAndTracks() {
        val activity = open()
        for ((item, screen) in listOf(R.id.action_settings to "com.zenletro.app.ui.settings.SettingsActivity",
                R.id.action_waypoints to "com.zenletro.app.ui.waypoints.WaypointListActivity",
                R.id.action_tracks to "com.zenletro.app.ui.tracks.TrackListActivity")) {
            menu(activity, item)
            // nextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen its own menu item started.
            assertEquals(screen, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
