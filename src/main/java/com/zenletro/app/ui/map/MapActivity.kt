/*
 * Runs the main map screen. It builds a MapLibre map whose style holds a fixed set of GeoJSON
 * sources and layers for trails, bushfires, saved and live tracks, waypoints, navigation and route
 * planning, and then fills those sources from the activity's own state. applyStyleLayers has to
 * run on each newly loaded style before the refresh methods. Most of those methods return early
 * while mapStyle is null and skip any source that is missing. Shared state lives in the activity's
 * fields (savedTracks, waypoints, trackPoints, routePoints and the radar id lists), which the
 * listener classes receive through the activity reference. Lifecycle overrides forward every call
 * to the MapView and start or stop the compass sensor, the tracking-service binding, the refresh
 * task and location updates, while menu items open dialogs for base maps, search, offline
 * download, radar, tracks and sun times.
 */
package com.zenletro.app.ui.map

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.devpulse.zenletro.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonObject
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.zenletro.app.data.model.BushfireIncident
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.settings.SettingsActivity
import com.zenletro.app.ui.tracks.TrackListActivity
import com.zenletro.app.ui.waypoints.WaypointListActivity
import com.zenletro.app.util.TrackingService
import data.Repository
import app.map.ActivityResultDispatcher
import app.map.ActionClickListener
import app.map.CacheTrailsJob
import app.map.DeferredInitAction
import app.map.CompassSensorListener
import app.map.DialogClickHandler
import app.map.SearchOrEditClickHandler
import app.map.FilterCheckedListener
import app.map.FirstLocationCallback
import app.map.FocusWaypointCallback
import app.map.LocationCameraAction
import app.map.LocationUpdateCallback
import app.map.MapDialogClickListener
import app.map.MapLoadFailureListener
import app.map.MapMenuClickListener
import app.map.MapReadyCallback
import app.map.OfflineRegionDownloadListener
import app.map.PhotoPickClickListener
import app.map.PhotoPickCallback
import app.map.MapTask
import app.map.RecordingState
import app.map.startTrackRecording
import app.map.StyleLoadedAction
import app.map.StyleLoadedDispatcher
import app.map.SunTimesDialog
import app.map.TrailDataSyncJob
import app.map.ViewClickListener
import app.map.WaypointDialogClickListener
import app.map.WaypointMarker
import app.map.WaypointSaveClickListener
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.map2.BushfireFeeds
import app.map2.FormatUtils
import app.map2.LocationTracker
import app.map2.TileSource
import app.map2.Trail
import app.map2.TrailDataManager
import org.json.JSONArray
import org.json.JSONObject
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.location.LocationComponentActivationOptions
import org.maplibre.android.location.modes.CameraMode
import org.maplibre.android.location.modes.RenderMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.HillshadeLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.RasterDemSource
import org.maplibre.android.style.sources.RasterSource
import org.maplibre.android.style.sources.TileSet
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon

class MapActivity : AppCompatActivity() {

    /**
     * Null until the map is handed over. Calls here go through map?., so setBaseMap and the
     * download menu item do nothing until it is set.
     */
    @JvmField var map: MapLibreMap? = null
    @JvmField var serviceBound = false
    /**
     * Style currently loaded on the map. Most refresh methods return early while it is null, and
     * updateFireOverlay logs the incidents it drops.
     */
    @JvmField var mapStyle: Style? = null
    @JvmField var lastLocation: Location? = null
    @JvmField var hasFirstFix = false
    @JvmField var hasCenteredOnLocation = false
    @JvmField var cameraRestored = false
    @JvmField var waypointsLoaded = false
    @JvmField var smoothedLat: Double? = null
    @JvmField var smoothedLng: Double? = null
    @JvmField var photoPickCallback: PhotoPickCallback? = null
    /**
     * Current base map. Its isVectorStyle flag decides whether applyStyleLayers adds hillshade and
     * whether an offline download writes a raster style file. Its ordinal is the preselected row
     * in the Base Map dialog.
     */
    @JvmField var mapSource = TileSource.OSM
    /**
     * Sets the hillshade layer's visibility at the moment applyStyleLayers creates that layer, and
     * the look of the 3D button. setBaseMap always sets it back to false.
     */
    @JvmField var is3D = false
    /**
     * Guard that makes startLocationUpdates register only once. onDestroy removes the update
     * callback only while this is true.
     */
    var locationTracking = false
    var styleReady = false
    @JvmField var mapLoadFailListener: MapView.OnDidFailLoadingMapListener? = null
    var lastAltitude: Double? = null
    var lastBearing: Double? = null
    /**
     * Toggled by the route planner menu item, which also shows or hides routePlanBar.
     */
    @JvmField var routePlanActive = false
    @JvmField var navigating = false
    @JvmField var navDestination: LatLng? = null
    /**
     * The next three are created in onCreate before any coroutine or map callback is started
     * there.
     */
    lateinit var repository: Repository
    lateinit var locationHelper: LocationTracker
    lateinit var trailCacheStore: TrailDataManager

    lateinit var mapView: MapView
    lateinit var fabMyLocation: MaterialButton
    lateinit var fabRecord: MaterialButton
    lateinit var fabStop: MaterialButton
    lateinit var fabRotate: MaterialButton
    lateinit var fab3D: MaterialButton

    lateinit var scaleBar: ScaleBarView

    lateinit var tvCoords: TextView
    lateinit var tvStats: TextView

    var bottomSheet: View? = null

    lateinit var navArrowOverlay: NavigationArrowOverlay
    lateinit var hudContainer: View
    lateinit var tvSpeedValue: TextView
    lateinit var tvSpeedUnit: TextView
    lateinit var tvAltValue: TextView
    lateinit var tvAltUnit: TextView
    lateinit var tvDistValue: TextView
    lateinit var tvDistUnit: TextView
    lateinit var tvTimeValue: TextView
    lateinit var tvStepsValue: TextView
    lateinit var tvAscentValue: TextView
    lateinit var tvDescentValue: TextView
    lateinit var rowSunset: View
    lateinit var tvSunsetHud: TextView
    /**
     * Epoch milliseconds, where 0 means unknown. updateSunsetHud does nothing until this is
     * positive, and onCreate seeds it from cached preferences.
     */
    @JvmField var sunsetMs: Long = 0L
    @JvmField var sunriseMs: Long = 0L

    lateinit var cardNavTarget: View
    lateinit var tvNavTarget: TextView
    lateinit var tvNavDistance: TextView

    lateinit var routePlanBar: View
    lateinit var tvRoutePlanInfo: TextView

    lateinit var cardFireAlert: View
    lateinit var tvFireAlertTitle: TextView
    lateinit var tvFireAlertSub: TextView
    lateinit var tvFireAlertDist: TextView

    @JvmField var selectedFire: BushfireIncident? = null
    /**
     * Non-null while a navigation target is set. In the idle state, updateRecordButton keeps the
     * HUD visible while this holds a value.
     */
    @JvmField var navTarget: LatLng? = null

    @JvmField var trackingService: TrackingService? = null
    @JvmField var compassRotation = false
    /**
     * The running pulse on the record button, kept so it can be cancelled before a new one starts
     * or when recording returns to idle.
     */
    var recordPulse: AnimatorSet? = null

    /**
     * Radar toggle. applyStyleLayers reads it to rebuild radar on a new style, and
     * onPrepareOptionsMenu reads it for the menu title.
     */
    var radarEnabled = false
    /**
     * Parallel lists: index i holds the source id, layer id and frame time of radar frame i.
     * loadRadarFrames fills them in frame order and removeRadarLayers empties them.
     */
    val radarSourceIds = ArrayList<String>()
    val radarLayerIds = ArrayList<String>()
    val radarTimes = ArrayList<Long>()
    /**
     * Index into radarLayerIds of the frame that is currently visible.
     */
    var radarFrameIndex = 0
    /**
     * Ids of the single low-zoom radar layer built from the newest frame, kept apart from the
     * per-frame ids.
     */
    val baseRasterSourceId = "weather-radar-base-src"
    val baseRasterLayerId = "weather-radar-base-lay"

    lateinit var sensorManager: SensorManager
    var rotationSensor: Sensor? = null

    /**
     * Built on first access. In this class that first access is refreshAllOverlays reading its
     * incidents.
     */
    val bushfireFeeds: BushfireFeeds by lazy(DeferredInitAction(this, 0) as () -> BushfireFeeds)

    @JvmField val rotationMatrix = FloatArray(9)
    @JvmField val orientationValues = FloatArray(3)
    val sensorListener = CompassSensorListener(this)
    @JvmField val serviceConnection = TrackingServiceConnection(1, this)

    /**
     * Used only by the radar frame loop. loadRadarFrames, removeRadarLayers and onDestroy clear
     * every message on it, so anything else posted here would be dropped with them.
     */
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * A separate handler for refreshTask, so clearing the radar handler leaves the refresh
     * running. onDestroy removes only this task from it.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val refreshTask = MapTask(this, 0)
    /**
     * Points of the track being recorded. They are drawn as one line once at least two exist.
     */
    @JvmField val trackPoints = ArrayList<LatLng>()
    /**
     * Points tapped in route planning mode, in tap order. They are cleared whenever the planner is
     * switched on.
     */
    @JvmField val routePoints = ArrayList<LatLng>()
    /**
     * Displayed saved tracks, keyed by track id, each holding its points and color. Insertion
     * order fixes both the order of the drawn features and the persisted id list, and the map's
     * size picks the next color.
     */
    @JvmField val savedTracks = LinkedHashMap<Long, Pair<List<Point>, String>>()
    @JvmField val waypoints = ArrayList<WaypointMarker>()
    @JvmField var autoCenter = true
    var showTrails = true

    /**
     * Result launchers have to be registered before the activity starts, which field initializers
     * ensure. Each launcher passes the activity to a dispatcher built with its own index.
     */
    @JvmField val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), ActivityResultDispatcher(this, 0)
    )
    @JvmField val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(), ActivityResultDispatcher(this, 1)
    )
    @JvmField val importGpxLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument(), ActivityResultDispatcher(this, 2)
    )
    @JvmField val qrScanLauncher = registerForActivityResult(ScanContract(), ActivityResultDispatcher(this, 3))
    @JvmField val exportGpxLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument(), ActivityResultDispatcher(this, 4)
    )
    @JvmField val waypointListLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultDispatcher(this, 5)
    )
    @JvmField val trackListLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultDispatcher(this, 6)
    )

    companion object {
        // Colors handed out in turn by nextTrackColor.
        @JvmField val TRACK_COLORS = listOf(
            "#2196F3", "#E91E63", "#FF9800", "#9C27B0",
            "#00BCD4", "#FFEB3B", "#F44336", "#8BC34A"
        )

        // Ids of base-style layers that applyStyleLayers hides on every style. An id the style
        // does not contain simply matches nothing.
        val TRAIL_HIDDEN_LAYERS = setOf(
            "Road network", "Road labels",
            "Tunnel", "Bridge", "Ferry",
            "Railway tunnel", "Railway tunnel dash",
            "Minor railway", "Minor railway hatching",
            "Major railway", "Major railway dash"
        )

        // Adds every runtime source, layer and image the screen uses to a freshly loaded style.
        // Each addition is skipped when its id already exists, so a second call on the same style
        // adds nothing twice. Sources start empty and the refresh methods fill them later. Layers
        // are appended in this order, with later ones drawing on top: hillshade, fire areas,
        // trails, overpass lines, saved tracks, live track, navigation route, waypoint circles
        // with icons directly above them, and finally fire circles.
        @JvmStatic fun applyStyleLayers(activity: MapActivity, style: Style) {
            // One empty collection seeds every new source.
            val emptyCollection = FeatureCollection.fromFeatures(emptyList<Feature>())

            if (style.getSource("trails-source") == null)
                style.addSource(GeoJsonSource("trails-source", emptyCollection))
            if (style.getSource("overpass-source") == null)
                style.addSource(GeoJsonSource("overpass-source", emptyCollection))
            if (style.getSource("fire-fill-source") == null)
                style.addSource(GeoJsonSource("fire-fill-source", emptyCollection))
            if (style.getSource("fire-circle-source") == null)
                style.addSource(GeoJsonSource("fire-circle-source", emptyCollection))
            if (style.getSource("track-source") == null)
                style.addSource(GeoJsonSource("track-source", emptyCollection))
            if (style.getSource("saved-track-source") == null)
                style.addSource(GeoJsonSource("saved-track-source", emptyCollection))
            if (style.getSource("waypoints-source") == null)
                style.addSource(GeoJsonSource("waypoints-source", emptyCollection))
            if (style.getSource("nav-route-source") == null)
                style.addSource(GeoJsonSource("nav-route-source", emptyCollection))

            // Hillshade and its terrain source are added only for raster base maps. Its visibility
            // follows is3D at the time of creation.
            if (!activity.mapSource.isVectorStyle) {
                if (style.getSource("terrain-dem") == null)
                    style.addSource(RasterDemSource("terrain-dem", "https://maps-service.example/tiles/terrain-rgb/tiles.json"))
                if (style.getLayer("hillshade-layer") == null) {
                    style.addLayer(
                        HillshadeLayer("hillshade-layer", "terrain-dem")
                            .withProperties(
                                PropertyFactory.hillshadeExaggeration(1.5f),
                                PropertyFactory.visibility(if (activity.is3D) "visible" else "none")
                            )
                    )
                }
            }

            // Fire perimeters use one fixed fill color, because the polygons from
            // updateFireOverlay carry no properties.
            if (style.getLayer("fire-fill-layer") == null) {
                style.addLayer(
                    FillLayer("fire-fill-layer", "fire-fill-source")
                        .withProperties(
                            PropertyFactory.fillColor("#FFD54F"),
                            PropertyFactory.fillOpacity(0.35f)
                        )
                )
            }

            if (style.getLayer("trails-layer") == null) {
                // Picks a line color from each feature's difficulty property, with the first color
                // as the fallback. Example: a feature with difficulty 'route' gets the route
                // stop's color, while the empty string that renderTrails writes for an unknown
                // difficulty gets the fallback.
                val difficultyColor = Expression.match(
                    Expression.get("difficulty"),
                    Expression.color(Color.parseColor("#1565C0")),
                    Expression.stop("hiking", Expression.color(Color.parseColor("#2E7D32"))),
                    Expression.stop("mountain_hiking", Expression.color(Color.parseColor("#F57F17"))),
                    Expression.stop("demanding_mountain_hiking", Expression.color(Color.parseColor("#D32F2F"))),
                    Expression.stop("alpine_hiking", Expression.color(Color.parseColor("#7B1FA2"))),
                    Expression.stop("route", Expression.color(Color.parseColor("#E65100")))
                )
                // minZoom 8 matches refreshTrailVisibility, which empties the trail sources below
                // zoom 8.
                style.addLayer(
                    LineLayer("trails-layer", "trails-source").withProperties(
                        PropertyFactory.lineWidth(3f),
                        PropertyFactory.lineColor(difficultyColor),
                        PropertyFactory.lineCap(org.maplibre.android.style.layers.Property.LINE_CAP_ROUND),
                        PropertyFactory.lineJoin(org.maplibre.android.style.layers.Property.LINE_JOIN_ROUND),
                        PropertyFactory.visibility(if (activity.showTrails) "visible" else "none")
                    ).apply { minZoom = 8f }
                )
            }

            if (style.getLayer("overpass-layer") == null) {
                style.addLayer(
                    LineLayer("overpass-layer", "overpass-source").withProperties(
                        PropertyFactory.lineWidth(2.5f),
                        PropertyFactory.lineColor("#804CAF50"),
                        PropertyFactory.lineCap(org.maplibre.android.style.layers.Property.LINE_CAP_ROUND),
                        PropertyFactory.visibility(if (activity.showTrails) "visible" else "none")
                    ).apply { minZoom = 8f }
                )
            }

            // Each saved track brings its own color in the 'color' property written by
            // refreshSavedTrackSource.
            if (style.getLayer("saved-track-layer") == null) {
                style.addLayer(
                    LineLayer("saved-track-layer", "saved-track-source").withProperties(
                        PropertyFactory.lineWidth(5f),
                        PropertyFactory.lineColor(Expression.get("color")),
                        PropertyFactory.lineCap(org.maplibre.android.style.layers.Property.LINE_CAP_ROUND)
                    )
                )
            }

            if (style.getLayer("track-layer") == null) {
                style.addLayer(
                    LineLayer("track-layer", "track-source").withProperties(
                        PropertyFactory.lineWidth(6f),
                        PropertyFactory.lineColor("#F44336"),
                        PropertyFactory.lineCap(org.maplibre.android.style.layers.Property.LINE_CAP_ROUND)
                    )
                )
            }

            if (style.getLayer("nav-route-layer") == null) {
                style.addLayer(
                    LineLayer("nav-route-layer", "nav-route-source").withProperties(
                        PropertyFactory.lineWidth(8f),
                        PropertyFactory.lineColor("#1565C0"),
                        PropertyFactory.lineCap(org.maplibre.android.style.layers.Property.LINE_CAP_ROUND),
                        PropertyFactory.lineJoin(org.maplibre.android.style.layers.Property.LINE_JOIN_ROUND),
                        PropertyFactory.lineOpacity(0.85f)
                    )
                )
            }

            if (style.getLayer("waypoints-layer") == null) {
                // Category strings have to match the waypoint categories exactly. Any other value
                // takes the first, fallback color.
                val wpColor = Expression.match(
                    Expression.get("category"),
                    Expression.literal("#FF6F00"),
                    Expression.stop("Hunting", "#4E342E"),
                    Expression.stop("Firewood", "#E65100"),
                    Expression.stop("Camp", "#2E7D32"),
                    Expression.stop("Water", "#0277BD"),
                    Expression.stop("Danger", "#B71C1C"),
                    Expression.stop("Viewpoint", "#6A1B9A"),
                    Expression.stop("Shelter", "#37474F"),
                    Expression.stop("Wildlife", "#558B2F"),
                    Expression.stop("Parking", "#1565C0"),
                    Expression.stop("Trail Head", "#00695C"),
                    Expression.stop("Food",    "#F57F17"),
                    Expression.stop("Rest Stop", "#4527A0")
                )
                style.addLayer(
                    CircleLayer("waypoints-layer", "waypoints-source").withProperties(
                        PropertyFactory.circleRadius(12f),
                        PropertyFactory.circleColor(wpColor),
                        PropertyFactory.circleStrokeWidth(2f),
                        PropertyFactory.circleStrokeColor("#FFFFFF")
                    )
                )
            }

            // The same pairs as categoryEmoji plus a 'default' entry, so the two have to change
            // together. Each key becomes the image id 'wp-icon-<key>' that the icon layer's match
            // expression names.
            val waypointEmojis = mapOf(
                "Camp" to "🏕️", "Water" to "💧", "Firewood" to "🪵", "Viewpoint" to "👁️",
                "Shelter" to "🏠", "Wildlife" to "🐾", "Danger" to "⚠️", "Parking" to "🅿️",
                "Trail Head" to "🏔️", "Food" to "🍎", "Rest Stop" to "💺", "Hunting" to "🦌",
                "default" to "📍"
            )
            // Alpha 128 draws each emoji at about half opacity over its colored circle.
            val wpPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = 40f
                typeface = Typeface.DEFAULT
                textAlign = Paint.Align.CENTER
                alpha = 128
            }
            waypointEmojis.forEach { (cat, emoji) ->
                val imgId = "wp-icon-$cat"
                // Each icon bitmap is drawn once per style; ids that already exist are left alone.
                if (style.getImage(imgId) == null) {
                    val size = 64
                    val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bmp)
                    val fm = wpPaint.fontMetrics
                    // Align.CENTER places x at the middle. The baseline is moved down by half of
                    // (ascent + descent) so the glyph's vertical center lands on the bitmap
                    // center. Example: with ascent -37 and descent 10, the baseline is 32 + 13.5 =
                    // 45.5.
                    canvas.drawText(emoji, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, wpPaint)
                    style.addImage(imgId, bmp)
                }
            }

            if (style.getLayer("waypoints-icons-layer") == null) {
                // Placed directly above the circle layer so each icon sits on its circle. With
                // overlap allowed and placement ignored, collisions never hide an icon. Unknown
                // categories use wp-icon-default.
                style.addLayerAbove(
                    SymbolLayer("waypoints-icons-layer", "waypoints-source").withProperties(
                        PropertyFactory.iconImage(
                            Expression.match(
                                Expression.get("category"),
                                Expression.literal("wp-icon-default"),
                                Expression.stop("Camp", "wp-icon-Camp"),
                                Expression.stop("Water", "wp-icon-Water"),
                                Expression.stop("Firewood", "wp-icon-Firewood"),
                                Expression.stop("Viewpoint", "wp-icon-Viewpoint"),
                                Expression.stop("Shelter", "wp-icon-Shelter"),
                                Expression.stop("Wildlife", "wp-icon-Wildlife"),
                                Expression.stop("Danger", "wp-icon-Danger"),
                                Expression.stop("Parking", "wp-icon-Parking"),
                                Expression.stop("Trail Head", "wp-icon-Trail Head"),
                                Expression.stop("Food", "wp-icon-Food"),
                                Expression.stop("Rest Stop", "wp-icon-Rest Stop"),
                                Expression.stop("Hunting", "wp-icon-Hunting")
                            )
                        ),
                        PropertyFactory.iconSize(0.9f),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true)
                    ),
                    "waypoints-layer"
                )
            }

            if (style.getLayer("fire-circle-layer") == null) {
                // style_key is '<fire|planned>_<alert level name>', built in updateFireOverlay.
                // Example: fire_EMERGENCY gives radius 18, full opacity and a white stroke, while
                // any key not listed gets radius 11, opacity 0.9 and the fallback colors.
                val fireColor = Expression.match(
                    Expression.get("style_key"),
                    Expression.literal("#757575"),
                    Expression.stop("fire_EMERGENCY", "#D32F2F"),
                    Expression.stop("fire_WATCH_AND_ACT", "#FF6F00"),
                    Expression.stop("fire_ADVICE", "#F9A825"),
                    Expression.stop("fire_INFO", "#757575"),
                    Expression.stop("planned_EMERGENCY", "#1976D2"),
                    Expression.stop("planned_WATCH_AND_ACT", "#1976D2"),
                    Expression.stop("planned_ADVICE", "#1976D2"),
                    Expression.stop("planned_INFO", "#1976D2")
                )
                val fireRadius = Expression.match(
                    Expression.get("style_key"),
                    Expression.literal(11f),
                    Expression.stop("fire_EMERGENCY", 18f),
                    Expression.stop("fire_WATCH_AND_ACT", 15f),
                    Expression.stop("fire_ADVICE", 12f),
                    Expression.stop("fire_INFO", 10f),
                    Expression.stop("planned_EMERGENCY", 8f),
                    Expression.stop("planned_WATCH_AND_ACT", 8f),
                    Expression.stop("planned_ADVICE", 8f),
                    Expression.stop("planned_INFO", 8f)
                )
                val statusOpacity = Expression.match(
                    Expression.get("status"),
                    Expression.literal(0.9f),
                    Expression.stop("SAFE", 0.35f),
                    Expression.stop("UNDER_CONTROL", 0.55f),
                    Expression.stop("BEING_CONTROLLED", 0.75f),
                    Expression.stop("NOT_YET_UNDER_CONTROL", 1.0f)
                )
                val statusStrokeColor = Expression.match(
                    Expression.get("status"),
                    Expression.literal("#FFFFFF"),
                    Expression.stop("SAFE", "#2E7D32"),
                    Expression.stop("UNDER_CONTROL", "#388E3C"),
                    Expression.stop("BEING_CONTROLLED", "#FFFFFF"),
                    Expression.stop("NOT_YET_UNDER_CONTROL", "#FFFFFF")
                )
                // Planned burns get fill opacity 0, so only their stroke ring shows. The stroke
                // opacity set below is 0.95 for every key.
                val fireOpacity = Expression.match(
                    Expression.get("style_key"),
                    Expression.literal(0.9f),
                    Expression.stop("fire_EMERGENCY", 1.0f),
                    Expression.stop("fire_WATCH_AND_ACT", 0.9f),
                    Expression.stop("fire_ADVICE", 0.9f),
                    Expression.stop("fire_INFO", 0.7f),
                    Expression.stop("planned_EMERGENCY", 0.0f),
                    Expression.stop("planned_WATCH_AND_ACT", 0.0f),
                    Expression.stop("planned_ADVICE", 0.0f),
                    Expression.stop("planned_INFO", 0.0f)
                )
                val fireStrokeColor = Expression.match(
                    Expression.get("style_key"),
                    Expression.literal("#FFFFFF"),
                    Expression.stop("fire_EMERGENCY", "#FFFFFF"),
                    Expression.stop("fire_WATCH_AND_ACT", "#FFFFFF"),
                    Expression.stop("fire_ADVICE", "#FFFFFF"),
                    Expression.stop("fire_INFO", "#FFFFFF"),
                    Expression.stop("planned_EMERGENCY", "#1976D2"),
                    Expression.stop("planned_WATCH_AND_ACT", "#1976D2"),
                    Expression.stop("planned_ADVICE", "#1976D2"),
                    Expression.stop("planned_INFO", "#1976D2")
                )
                style.addLayer(
                    CircleLayer("fire-circle-layer", "fire-circle-source").withProperties(
                        PropertyFactory.circleRadius(fireRadius),
                        PropertyFactory.circleColor(fireColor),
                        PropertyFactory.circleOpacity(fireOpacity),
                        PropertyFactory.circleStrokeWidth(2.5f),
                        PropertyFactory.circleStrokeColor(fireStrokeColor),
                        PropertyFactory.circleStrokeOpacity(0.95f)
                    )
                )
            }

            // Radar layers from a previous style do not carry over, so they are rebuilt here.
            // loadRadarFrames clears the old ids first.
            if (activity.radarEnabled) {
                activity.lifecycleScope.launch { activity.loadRadarFrames(style) }
            }

            // Runs on every call, hiding the listed base-style layers whether or not anything
            // above was just added.
            for (layer in style.getLayers()) {
                if (layer.id in TRAIL_HIDDEN_LAYERS) {
                    layer.setProperties(PropertyFactory.visibility("none"))
                }
            }
        }

        // Maps a waypoint category to its emoji, with a pin for anything else. The waypoint dialog
        // uses it for the category button text.
        @JvmStatic fun categoryEmoji(category: String): String = when (category) {
            "Hunting" -> "🦌"
            "Wildlife" -> "🐾"
            "Shelter" -> "🏠"
            "Firewood" -> "🪵"
            "Trail Head" -> "🏔️"
            "Camp" -> "🏕️"
            "Food" -> "🍎"
            "Water" -> "💧"
            "Rest Stop" -> "💺"
            "Viewpoint" -> "👁️"
            "Parking" -> "🅿️"
            "Danger" -> "⚠️"
            else -> "📍"
        }

        // Location.distanceBetween writes the distance in meters, measured on the WGS84 ellipsoid,
        // into the first array slot.
        @JvmStatic fun distanceMeters(from: LatLng, to: LatLng): Double {
            val result = FloatArray(1)
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
            return result[0].toDouble()
        }

        /** Formats a coordinate as degrees, minutes and seconds with its hemisphere letter. */
        @JvmStatic fun formatDms(value: Double, isLatitude: Boolean): String {
            // Example: -33.8688 as a latitude gives 'S'. The degrees are 33; 0.8688 × 60 = 52.128,
            // so the minutes are 52; 0.128 × 60 = 7.68 seconds. The result is 33° 52' 7.7" S. A
            // value of exactly zero counts as N or E.
            val hemisphere = if (isLatitude) {
                if (value >= 0.0) "N" else "S"
            } else {
                if (value >= 0.0) "E" else "W"
            }
            val absolute = abs(value)
            val degrees = absolute.toInt()
            val minutesExact = (absolute - degrees) * 60
            val minutes = minutesExact.toInt()
            val seconds = (minutesExact - minutes) * 60
            return "%d° %d' %.1f\" %s".format(degrees, minutes, seconds, hemisphere)
        }

        /** Adds a divider and a tappable row that dismisses [dialog] and runs [action]. */
        @JvmStatic fun addDialogRow(
            layout: LinearLayout,
            activity: MapActivity,
            density: Float,
            dialog: Dialog,
            label: String,
            color: Int,
            bold: Boolean,
            action: () -> Unit
        ) {
            // The divider is one pixel high whatever the screen density.
            val divider = View(activity)
            divider.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
            divider.setBackgroundColor(0x40C8C8C8)
            layout.addView(divider)
            val pressedMask = ColorDrawable(Color.LTGRAY)
            val row = TextView(activity)
            row.text = label
            row.textSize = 17f
            row.setTextColor(color)
            row.gravity = Gravity.CENTER
            // Converts 14 dp to pixels. At density 3.0 the padding is 42 px at top and bottom.
            val verticalPadding = (14 * density).toInt()
            row.setPadding(0, verticalPadding, 0, verticalPadding)
            row.isClickable = true
            row.isFocusable = true
            if (bold) {
                row.setTypeface(null, Typeface.BOLD)
            }
            // The mask drawable only bounds where the ripple is drawn.
            row.background = RippleDrawable(ColorStateList.valueOf(0x22000000), null, pressedMask)
            row.setOnClickListener(ViewClickListener(dialog, 0, action))
            layout.addView(row)
        }
    }

    /**
     * Replaces any radar on the style with frames fetched from the radar endpoint, then cycles
     * through them. It runs in lifecycleScope on the main thread. Only the network read moves to
     * the IO dispatcher, so every style change stays on the main thread.
     */
    suspend fun loadRadarFrames(style: Style) {
        // Cleared first so ids and the animation from an earlier load never mix with the new set.
        removeRadarLayers(style)
        // A style that has not finished loading gets no radar, and radarEnabled is left unchanged.
        if (!style.isFullyLoaded) return

        // Expects a JSON array of objects with 'url' and 'time'. Any network or parse error turns
        // into an empty list.
        val frames: List<JSONObject> = try {
            val url = URL("https://maps-service.example/api/radar-frames")
            val body = withContext(Dispatchers.IO) { url.readText() }
            val array = JSONArray(body)
            (0 until array.length()).map { array.getJSONObject(it) }
        } catch (e: Exception) {
            emptyList()
        }

        // With no frames, radar is switched off and the menu is invalidated so its title loses the
        // check mark.
        if (frames.isEmpty()) {
            Toast.makeText(this, "Radar unavailable", Toast.LENGTH_SHORT).show()
            radarEnabled = false
            invalidateOptionsMenu()
            return
        }

        // Radar layers go below the first symbol layer so labels stay readable.
        val firstSymbolId = style.getLayers().firstOrNull { it is SymbolLayer }?.id

        // The last frame in the array is treated as the newest and also feeds a base layer limited
        // to zooms 0–5.
        val latestUrl = frames.last().getString("url")
        try {
            val tileSet = TileSet("2.2.0", latestUrl).apply {
                minZoom = 0f
                maxZoom = 5f
            }
            style.addSource(RasterSource(baseRasterSourceId, tileSet, 256))
            val baseLayer = RasterLayer(baseRasterLayerId, baseRasterSourceId).withProperties(
                PropertyFactory.rasterOpacity(0.85f),
                PropertyFactory.rasterResampling("linear"),
                PropertyFactory.visibility("visible")
            )
            baseLayer.minZoom = 0f
            if (firstSymbolId != null) style.addLayerBelow(baseLayer, firstSymbolId) else style.addLayer(baseLayer)
        } catch (e: Exception) { // ignored
        }

        // Ids and times are recorded before the add is tried, so a frame whose add fails still
        // keeps its slot. removeRadarLayers skips ids that are not present.
        frames.forEachIndexed { i, frame ->
            val srcId = "weather-radar-src-$i"
            val layId = "weather-radar-lay-$i"
            val frameUrl = frame.getString("url")
            val time = frame.getLong("time")
            radarSourceIds.add(srcId)
            radarLayerIds.add(layId)
            radarTimes.add(time)
            try {
                val tileSet = TileSet("2.2.0", frameUrl).apply {
                    minZoom = 0f
                    maxZoom = 7f
                }
                style.addSource(RasterSource(srcId, tileSet, 256))
                // Only the last frame starts visible, which matches radarFrameIndex below.
                val frameLayer = RasterLayer(layId, srcId).withProperties(
                    PropertyFactory.rasterOpacity(0.85f),
                    PropertyFactory.rasterResampling("linear"),
                    PropertyFactory.visibility(if (i == frames.size - 1) "visible" else "none")
                )
                frameLayer.minZoom = 0f
                if (firstSymbolId != null) style.addLayerBelow(frameLayer, firstSymbolId) else style.addLayer(frameLayer)
            } catch (e: Exception) { // ignored
            }
        }

        radarFrameIndex = frames.size - 1
        // Removes any loop still posted from before.
        uiHandler.removeCallbacksAndMessages(null)
        // Animates only when there are two or more frames. Every 6 s the current layer is hidden
        // and the next one shown, wrapping around: with 5 frames the index runs 4, 0, 1, 2 and so
        // on.
        if (radarLayerIds.size >= 2) {
            val advanceFrame = Runnable {
                style.getLayer(radarLayerIds[radarFrameIndex])?.setProperties(PropertyFactory.visibility("none"))
                radarFrameIndex = (radarFrameIndex + 1) % radarLayerIds.size
                style.getLayer(radarLayerIds[radarFrameIndex])?.setProperties(PropertyFactory.visibility("visible"))
            }
            // The runnable posts itself again each time, so the loop continues until uiHandler is
            // cleared by removeRadarLayers, a new load or onDestroy.
            uiHandler.postDelayed(object : Runnable {
                override fun run() {
                    advanceFrame.run()
                    uiHandler.postDelayed(this, 6000L)
                }
            }, 6000L)
        }

        // Frame times are seconds since the epoch, hence the × 1000 for Date. The time is shown in
        // the device's time zone.
        val fmt = SimpleDateFormat("HH:mm", Locale.getDefault()).also { it.timeZone = TimeZone.getDefault() }
        val latest = fmt.format(Date(radarTimes.last() * 1000))
        Toast.makeText(this, "Radar ON — ${frames.size} frames, latest $latest", Toast.LENGTH_LONG).show()
    }

    /**
     * Acts only while the bound service is recording. It tells the user, then starts a new track
     * in a coroutine with the detected mode.
     */
    fun onTransportModeDetected(driving: Boolean) {
        val service = trackingService
        if (service != null && service.isRecording) {
            Toast.makeText(
                this,
                (if (driving) "🚗 Driving detected" else "🚶 Walking detected") + " — new track started",
                Toast.LENGTH_SHORT
            ).show()
            lifecycleScope.launch { startTrackRecording(this@MapActivity, driving) }
        }
    }

    /**
     * Pushes in-memory data back into the style's sources, for use after a style load. The live
     * track is written only when it has at least two points, the minimum for a LineString.
     */
    fun refreshAllOverlays() {
        refreshTrailVisibility()
        refreshWaypointSource()
        updateFireOverlay(bushfireFeeds.incidents)
        if (trackPoints.size >= 2) {
            val points = trackPoints.map { Point.fromLngLat(it.longitude, it.latitude) }
            (mapStyle?.getSource("track-source") as? GeoJsonSource)
                ?.setGeoJson(FeatureCollection.fromFeatures(listOf(Feature.fromGeometry(LineString.fromLngLats(points)))))
        }
        refreshSavedTrackSource()
    }

    /**
     * Each trail may hold several segments. Each segment with two or more points becomes its own
     * line feature, tagged with 'route' for routes and otherwise with the difficulty or ''.
     * Nothing happens while trails are hidden, and the overpass source is emptied on every call.
     */
    fun renderTrails(trails: List<Trail>, style: Style) {
        if (!showTrails) return
        val features = ArrayList<Feature>()
        for (trail in trails) {
            val difficulty = if (trail.isRoute) "route" else trail.difficulty ?: ""
            features.addAll(trail.coordinates.mapNotNull { segment ->
                val points = segment.map { Point.fromLngLat(it.longitude, it.latitude) }
                if (points.size < 2) {
                    null
                } else {
                    Feature.fromGeometry(LineString.fromLngLats(points)).apply {
                        addStringProperty("difficulty", difficulty)
                    }
                }
            })
        }
        (style.getSource("trails-source") as? GeoJsonSource)?.setGeoJson(FeatureCollection.fromFeatures(features))
        (style.getSource("overpass-source") as? GeoJsonSource)
            ?.setGeoJson(FeatureCollection.fromFeatures(emptyList<Feature>()))
    }

    /**
     * Switches the base map by loading a new style, which drops every runtime source and layer.
     * Both branches pass the same StyleLoadedAction to StyleLoadedDispatcher, with a different
     * index.
     */
    fun setBaseMap(newSource: TileSource, offline: Boolean) {
        mapSource = newSource
        val was3D = is3D
        is3D = false
        // A new base map starts in 2D, so the 3D button is set back too.
        if (was3D) updateFab3D()

        // The listener from the previous switch is removed so that a failure of the new load
        // cannot trigger an old fallback.
        mapLoadFailListener?.let { mapView.removeOnDidFailLoadingMapListener(it) }
        mapLoadFailListener = null

        val styleDone = StyleLoadedAction(this)

        // A fallback is wired only when online and the source names one. It is the TileSource
        // whose tileUrl equals that URL, or OSM when none matches.
        if (!offline && newSource.fallbackTileUrl != null) {
            val fallback = TileSource.values().firstOrNull { it.tileUrl == newSource.fallbackTileUrl } ?: TileSource.OSM
            mapLoadFailListener = MapLoadFailureListener(this, newSource, fallback).also {
                mapView.addOnDidFailLoadingMapListener(it)
            }
        }

        if (newSource.isVectorStyle) {
            map?.setStyle(Style.Builder().fromUri(newSource.tileUrl), StyleLoadedDispatcher(styleDone, 0))
        } else {
            // Raster sources get a one-layer style built in code, with 256 px tiles and zooms from
            // 0 to the source's maxZoom.
            val tileSet = TileSet("2.1.0", newSource.tileUrl).apply {
                minZoom = 0f
                maxZoom = newSource.maxZoom.toFloat()
            }
            map?.setStyle(
                Style.Builder()
                    .withSource(RasterSource("base-tiles", tileSet, 256))
                    .withLayer(RasterLayer("base-layer", "base-tiles")),
                StyleLoadedDispatcher(styleDone, 1)
            )
        }
    }

    /**
     * Removes every displayed saved track, redraws, and persists an empty id list.
     */
    fun clearTracks() {
        if (savedTracks.isEmpty()) {
            Toast.makeText(this, "No tracks loaded", Toast.LENGTH_SHORT).show()
            return
        }
        val count = savedTracks.size
        savedTracks.clear()
        refreshSavedTrackSource()
        persistTrackIds()
        // Example: a count of 1 shows '1 track cleared', and 3 shows '3 tracks cleared'.
        Toast.makeText(this, "$count track${if (count == 1) "" else "s"} cleared", Toast.LENGTH_SHORT).show()
    }

    /**
     * The flags are reset even without a style; the drawn route is emptied only when a style
     * exists.
     */
    fun clearNavigation() {
        navigating = false
        navDestination = null
        val style = mapStyle ?: return
        val src = style.getSource("nav-route-source") as? GeoJsonSource
        src?.setGeoJson(FeatureCollection.fromFeatures(emptyList()))
    }

    /**
     * Layers are removed before their shared source, because MapLibre will not remove a source
     * that a layer still uses. Each id is checked first, so the call works even when the planner
     * never drew anything.
     */
    fun removeRoutePlanLayers() {
        val style = mapStyle ?: return
        if (style.getLayer("route-plan-layer-points") != null) style.removeLayer("route-plan-layer-points")
        if (style.getLayer("route-plan-layer") != null) style.removeLayer("route-plan-layer")
        if (style.getSource("route-plan-source") != null) style.removeSource("route-plan-source")
    }

    /**
     * Turns on the location puck with compass rendering and starts location updates. With center
     * true, the camera tracks the user and the last known location goes to LocationCameraAction;
     * otherwise the camera is left alone. Without permission it returns, and any exception inside
     * is swallowed, leaving location off.
     */
    fun enableLocationComponent(style: Style, center: Boolean) {
        if (!locationHelper.hasLocationPermission()) return

        try {
            val m = map ?: return
            val locationComponent = m.locationComponent
            locationComponent.activateLocationComponent(
                LocationComponentActivationOptions.builder(this, style)
                    .useDefaultLocationEngine(true)
                    .build()
            )
            locationComponent.isLocationComponentEnabled = true
            locationComponent.cameraMode = if (center) {
                CameraMode.TRACKING
            } else {
                CameraMode.NONE
            }
            locationComponent.renderMode = RenderMode.COMPASS

            if (center) {
                locationHelper.requestLastLocation(LocationCameraAction(m))
            }
            startLocationUpdates()
        } catch (_: Exception) { // ignored
        }
    }

    fun handleDeepLink(intent: Intent) {
        val uri = intent.data ?: return
        if (uri.scheme?.lowercase(Locale.ROOT) != "zenletro") return
        val host = uri.host?.lowercase(Locale.ROOT)
        when (host) {
            "waypoint" -> FormatUtils.importQrWaypoint(
                this,
                lifecycleScope,
                repository,
                uri,
                FocusWaypointCallback(this)
            )
        }
    }

    /**
     * Rebuilds the saved-track source from savedTracks. Each track becomes one LineString carrying
     * its id as a string and its color, which saved-track-layer reads.
     */
    fun refreshSavedTrackSource() {
        val style = mapStyle ?: return
        val src = style.getSource("saved-track-source") as? GeoJsonSource ?: return
        val features = savedTracks.map { (id, entry) ->
            val (pts, color) = entry
            Feature.fromGeometry(
                LineString.fromLngLats(pts),
                JsonObject().apply { addProperty("track_id", id.toString()); addProperty("color", color) }
            )
        }
        src.setGeoJson(FeatureCollection.fromFeatures(features))
    }

    fun refreshTrailVisibility() {
        val map = map ?: return
        val style = mapStyle ?: return

        val emptyFc = FeatureCollection.fromFeatures(emptyList<Feature>())

        // While hidden, both sources are emptied and both layers hidden, so no cache job is
        // started.
        if (!showTrails) {
            (style.getSource("trails-source") as? GeoJsonSource)?.setGeoJson(emptyFc)
            (style.getSource("overpass-source") as? GeoJsonSource)?.setGeoJson(emptyFc)
            style.getLayer("trails-layer")?.setProperties(PropertyFactory.visibility("none"))
            style.getLayer("overpass-layer")?.setProperties(PropertyFactory.visibility("none"))
            return
        }
        style.getLayer("trails-layer")?.setProperties(PropertyFactory.visibility("visible"))
        style.getLayer("overpass-layer")?.setProperties(PropertyFactory.visibility("visible"))

        val zoom = map.cameraPosition.zoom
        val bounds = map.projection.visibleRegion.latLngBounds

        // Below zoom 8 the sources are emptied instead of loading trails.
        if (zoom < 8.0) {
            (style.getSource("trails-source") as? GeoJsonSource)?.setGeoJson(emptyFc)
            (style.getSource("overpass-source") as? GeoJsonSource)?.setGeoJson(emptyFc)
            return
        }

        val south = bounds.latitudeSouth
        val north = bounds.latitudeNorth
        val west = bounds.longitudeWest
        val east = bounds.longitudeEast

        // Passes the visible bounds, zoom, style and the bounds' midpoint to CacheTrailsJob in a
        // coroutine. The midpoint is a plain average: south -34 and north -33 give -33.5.
        lifecycleScope.launch {
            CacheTrailsJob(this@MapActivity, south, west, north, east, zoom, style, (south + north) / 2.0, (west + east) / 2.0).run()
        }
    }

    /**
     * Writes one point per waypoint with its id, name and category. The category drives both the
     * circle color and the icon.
     */
    fun refreshWaypointSource() {
        val style = mapStyle ?: return
        val features = waypoints.map { wp ->
            val props = JsonObject().apply {
                addProperty("id", wp.id.toString())
                addProperty("name", wp.name)
                addProperty("category", wp.category)
            }
            val location = wp.location
            Feature.fromGeometry(Point.fromLngLat(location.longitude, location.latitude), props)
        }
        (style.getSource("waypoints-source") as? GeoJsonSource)
            ?.setGeoJson(FeatureCollection.fromFeatures(features))
    }

    /**
     * Stops the frame loop, then removes the base and per-frame radar layers and sources, layers
     * before sources. Each removal sits in runCatching so one failure does not stop the rest.
     * Finally it resets the id lists and the index.
     */
    fun removeRadarLayers(style: Style) {
        uiHandler.removeCallbacksAndMessages(null)
        runCatching {
            if (style.getLayer(baseRasterLayerId) != null) style.removeLayer(baseRasterLayerId)
        }
        runCatching {
            if (style.getSource(baseRasterSourceId) != null) style.removeSource(baseRasterSourceId)
        }
        radarLayerIds.forEach { id ->
            runCatching {
                if (style.getLayer(id) != null) style.removeLayer(id)
            }
        }
        radarSourceIds.forEach { id ->
            runCatching {
                if (style.getSource(id) != null) style.removeSource(id)
            }
        }
        radarLayerIds.clear()
        radarSourceIds.clear()
        radarTimes.clear()
        radarFrameIndex = 0
    }

    /**
     * Asks for fine and coarse location when fine is not granted. If it is already granted, it
     * enables the location component without moving the camera, provided a style exists.
     */
    fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        } else {
            mapStyle?.let { enableLocationComponent(it, false) }
        }
    }

    /**
     * Stores the displayed ids comma-joined in insertion order: ids 12 and 5 give '12,5', and no
     * tracks give an empty string.
     */
    fun persistTrackIds() {
        val ids = savedTracks.keys.joinToString(",")
        getSharedPreferences("zenletro", Context.MODE_PRIVATE).edit()
            .putString("displayed_track_ids", ids).apply()
    }

    /**
     * Loads only the ids not already shown, one after another in a coroutine. Each track takes the
     * color for the map's size at that moment, so a batch gets successive colors: with 2 tracks
     * shown, two more get TRACK_COLORS[2] and [3]. Redrawing and saving happen once after the
     * loop.
     */
    fun showTracks(ids: LongArray) {
        val toLoad = ids.filter { it !in savedTracks }
        if (toLoad.isEmpty()) { Toast.makeText(this, "All tracks already shown", Toast.LENGTH_SHORT).show(); return }
        lifecycleScope.launch {
            for (trackId in toLoad) {
                val points = repository.trackDao.getTrackPoints(trackId)
                savedTracks[trackId] = points.map { Point.fromLngLat(it.longitude, it.latitude) } to nextTrackColor()
            }
            refreshSavedTrackSource()
            persistTrackIds()
        }
    }

    /**
     * The title is the status emoji plus the alert level label. The body lists only the fields
     * that are present.
     */
    fun showFireDetails(incident: BushfireIncident) {
        val statusEmoji = when (incident.status) {
            BushfireIncident.Status.SAFE -> "✅"
            BushfireIncident.Status.UNDER_CONTROL,
            BushfireIncident.Status.BEING_CONTROLLED -> "🟢"
            BushfireIncident.Status.NOT_YET_UNDER_CONTROL -> "🔥"
            BushfireIncident.Status.UNKNOWN -> "🔥"
        }
        val header = "$statusEmoji ${incident.alertLevel.label}"

        AlertDialog.Builder(this)
            .setTitle(header)
            .setMessage(buildString {
                append(incident.title)
                append("\n\n")
                if (incident.status != BushfireIncident.Status.UNKNOWN)
                    append("Status: ${incident.status.label}\n")
                if (incident.location.isNotEmpty())
                    append("📍 ${incident.location}\n")
                if (incident.state.isNotEmpty())
                    append("State: ${incident.state}\n")
                // Hectares with no decimals: 12.6 prints as '13 ha'.
                incident.sizeHectares?.let { append("Size: %.0f ha\n".format(it.toDouble())) }
                if (incident.updatedAt.isNotEmpty())
                    append("Updated: ${incident.updatedAt}\n")
                if (incident.description.isNotEmpty()) {
                    append("\n")
                    // The description is cut to its first 300 characters.
                    append(incident.description.take(300))
                    append("\n")
                }
            })
            .setPositiveButton("View on Map", DialogClickHandler(this, incident, 0))
            .setNegativeButton("Close", null)
            .show()
    }

    /**
     * A shown track is hidden at once. An unshown one is loaded in a coroutine and then shown.
     * Both paths redraw and save the id list.
     */
    fun toggleTrack(trackId: Long) {
        if (savedTracks.containsKey(trackId)) {
            savedTracks.remove(trackId)
            refreshSavedTrackSource(); persistTrackIds()
            Toast.makeText(this, "Track hidden", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            val points = repository.trackDao.getTrackPoints(trackId)
            savedTracks[trackId] = points.map { Point.fromLngLat(it.longitude, it.latitude) } to nextTrackColor()
            refreshSavedTrackSource()
            persistTrackIds()
        }
    }

    /**
     * Cycles through the 8 colors by the number of tracks already shown: a size of 9 gives index
     * 1. Colors can repeat after a track is hidden, since the size shrinks.
     */
    fun nextTrackColor(): String = TRACK_COLORS[savedTracks.size % TRACK_COLORS.size]

    /**
     * An add dialog when editWaypoint is null, an edit dialog otherwise. Category and photo state
     * live in Ref holders, so the listeners built below share and change them after the dialog
     * exists. The save listener reads them when pressed.
     */
    fun showWaypointDialog(lng: LatLng, editWaypoint: Waypoint?) {
        val isEdit = editWaypoint != null
        val categories = Waypoint.CATEGORIES
        val selectedCategory = Ref.IntRef()
        // Edit mode starts on the waypoint's category. A null edit, or a category missing from
        // CATEGORIES (indexOf gives -1), falls back to index 0.
        selectedCategory.element = editWaypoint?.let { categories.indexOf(it.category) }?.takeIf { it >= 0 } ?: 0
        val photoUri = Ref.ObjectRef<String>()
        // An empty string means no photo. The photo button, label and remove button read it to set
        // their starting state.
        photoUri.element = editWaypoint?.photoUri ?: ""

        val scroll = ScrollView(this)
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 8)
        }
        scroll.addView(container)

        val nameInput = EditText(this).apply {
            hint = "Waypoint name"
            editWaypoint?.let { setText(it.name) }
            container.addView(this)
        }
        val descInput = EditText(this).apply {
            hint = "Description (optional)"
            setPadding(paddingLeft, 16, paddingRight, paddingBottom)
            editWaypoint?.let { setText(it.description) }
            container.addView(this)
        }
        Button(this).apply {
            text = "${categoryEmoji(categories[selectedCategory.element])} ${categories[selectedCategory.element]}"
            setOnClickListener(
                WaypointDialogClickListener(
                    categories,
                    this@MapActivity,
                    selectedCategory,
                    this,
                    0
                )
            )
            container.addView(this)
        }

        val photoBtn = Button(this).apply {
            text = if (photoUri.element.isEmpty()) "📷  Add Photo" else "📷  Change Photo"
            container.addView(this)
        }
        val photoLabel = TextView(this).apply {
            text = if (photoUri.element.isNotEmpty()) "Photo attached" else ""
            setPadding(0, 8, 0, 0)
            container.addView(this)
        }
        val removePhotoBtn = Button(this).apply {
            text = "✕  Remove Photo"
            setTextColor(android.graphics.Color.parseColor("#FF3B30"))
            visibility = if (photoUri.element.isNotEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            container.addView(this)
        }
        removePhotoBtn.setOnClickListener(WaypointDialogClickListener(photoUri, photoBtn, photoLabel, removePhotoBtn))
        photoBtn.setOnClickListener(PhotoPickClickListener(this, photoUri, photoBtn, photoLabel, removePhotoBtn))

        // Example: (-33.8688, 151.2093) gives '33.868800S, 151.209300E'.
        fun latLng(lat: Double, lon: Double): String {
            val latDir = if (lat >= 0) "N" else "S"
            val lonDir = if (lon >= 0) "E" else "W"
            return "%.6f%s, %.6f%s".format(abs(lat), latDir, abs(lon), lonDir)
        }
        // The neutral 'Navigate Here' button is added only when creating a waypoint.
        AlertDialog.Builder(this)
            .setTitle(if (isEdit) "Edit Waypoint" else "Add Waypoint")
            .setMessage(latLng(lng.latitude, lng.longitude))
            .setView(scroll)
            .setPositiveButton(if (isEdit) "Update" else "Save", WaypointSaveClickListener(nameInput, descInput, categories, selectedCategory, this, isEdit, editWaypoint, photoUri, lng))
            .also { b ->
                if (!isEdit) b.setNeutralButton("Navigate Here", ActionClickListener(this, lng, nameInput, 0))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The flag is set before registering, so later calls return at once. Besides continuous
     * updates, the last known location is requested once for FirstLocationCallback.
     */
    fun startLocationUpdates() {
        if (locationTracking) return
        if (!locationHelper.hasLocationPermission()) return

        locationTracking = true

        locationHelper.startLocationUpdates(LocationUpdateCallback(this))
        locationHelper.requestLastLocation(FirstLocationCallback(this))
    }

    /**
     * Sets navTarget, gives the arrow overlay the destination and the use_imperial preference,
     * shows the target card and the HUD, then requests the last location for FireLocationCallback
     * together with the destination.
     */
    fun startNavigation(dest: LatLng, name: String) {
        navTarget = dest
        navArrowOverlay.apply {
            setDestination(dest)
            useImperial = getSharedPreferences("zenletro", Context.MODE_PRIVATE).getBoolean("use_imperial", false)
            active = true
        }
        navArrowOverlay.visibility = View.VISIBLE
        cardNavTarget.visibility = View.VISIBLE
        tvNavTarget.text = name
        hudContainer.visibility = View.VISIBLE
        locationHelper.requestLastLocation(FireLocationCallback(this, 2, dest))
        Toast.makeText(this, "Navigating to $name", Toast.LENGTH_SHORT).show()
    }

    /**
     * A toast shows on every call. setBaseMap calls this only when 3D was on.
     */
    fun updateFab3D() {
        if (is3D) {
            fab3D.text = "3D"
            fab3D.backgroundTintList = ContextCompat.getColorStateList(this, R.color.primary)
            fab3D.setTextColor(ContextCompat.getColor(this, android.R.color.white))
            Toast.makeText(this, "3D terrain on", Toast.LENGTH_SHORT).show()
        } else {
            fab3D.text = "2D"
            fab3D.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
            fab3D.setTextColor(ContextCompat.getColor(this, R.color.primary))
            Toast.makeText(this, "3D terrain off", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Splits incidents into perimeter polygons and point markers and writes both fire sources. It
     * then passes the incidents, with the last location, to FireLocationCallback.
     */
    fun updateFireOverlay(incidents: List<BushfireIncident>) {
        val style = mapStyle ?: run {
            Log.w("BushfireAlert", "updateFireOverlay: mapStyle is null — dropping ${incidents.size} incidents")
            return
        }
        Log.i("BushfireAlert", "updateFireOverlay: rendering ${incidents.size}; source=${style.getSource("fire-circle-source") != null} layer=${style.getLayer("fire-circle-layer") != null}")

        val polygonFeatures = mutableListOf<Feature>()
        val circleFeatures = incidents.mapNotNull { incident ->
            if (incident.latitude == 0.0 && incident.longitude == 0.0) return@mapNotNull null

            val family = if (incident.kind == BushfireIncident.Kind.PLANNED_BURN) "planned" else "fire"
            // Example: a planned burn at WATCH_AND_ACT gets 'planned_WATCH_AND_ACT', which
            // fire-circle-layer matches.
            val key = "${family}_${incident.alertLevel.name}"

            val props = JsonObject().apply {
                addProperty("id", incident.id)
                addProperty("title", incident.title)
                addProperty("state", incident.state)
                addProperty("level", incident.alertLevel.name)
                addProperty("status", incident.status.name)
                addProperty("kind", incident.kind.name)
                addProperty("style_key", key)
            }
            val point = Feature.fromGeometry(
                Point.fromLngLat(incident.longitude, incident.latitude),
                props
            )

            // A ring needs at least three points. The points are used as given, in their stored
            // order.
            if (incident.polygonPoints.size >= 3) {
                val ring = incident.polygonPoints.map { pt ->
                    Point.fromLngLat(pt.longitude, pt.latitude)
                }
                polygonFeatures.add(Feature.fromGeometry(Polygon.fromLngLats(listOf(ring))))
            }

            point
        }

        (style.getSource("fire-fill-source") as? GeoJsonSource)
            ?.setGeoJson(FeatureCollection.fromFeatures(polygonFeatures))
        (style.getSource("fire-circle-source") as? GeoJsonSource)
            ?.setGeoJson(FeatureCollection.fromFeatures(circleFeatures))
        locationHelper.requestLastLocation(FireLocationCallback(this, 3, incidents))
    }

    fun updateRecordButton(elementState: RecordingState) {
        when (elementState) {
            RecordingState.IDLE -> {
                // Cancelling can stop the button mid-pulse, so its scale is set back to 1.
                recordPulse?.cancel()
                recordPulse = null
                fabRecord.scaleX = 1f
                fabRecord.scaleY = 1f
                fabRecord.text = "Record Track"
                fabRecord.backgroundTintList = ContextCompat.getColorStateList(this, R.color.white)
                fabRecord.setTextColor(ContextCompat.getColor(this, R.color.primary))
                fabStop.visibility = View.GONE
                tvStats.visibility = View.GONE
                // The HUD stays up while a navigation target is set.
                if (navTarget == null) {
                    hudContainer.visibility = View.GONE
                }
            }
            RecordingState.RECORDING -> {
                fabRecord.text = "● Recording"
                fabRecord.backgroundTintList = ContextCompat.getColorStateList(this, R.color.recording_red)
                fabRecord.setTextColor(ContextCompat.getColor(this, R.color.white))
                fabStop.visibility = View.GONE
                hudContainer.visibility = View.VISIBLE
                // Any earlier pulse is cancelled first, so repeated RECORDING calls do not stack
                // animators.
                recordPulse?.cancel()
                // Scales 1 → 1.06 → 1 once per second and repeats until cancelled.
                val pulseX = ObjectAnimator.ofFloat(fabRecord, View.SCALE_X, 1f, 1.06f, 1f).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                }
                val pulseY = ObjectAnimator.ofFloat(fabRecord, View.SCALE_Y, 1f, 1.06f, 1f).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                }
                val pulse = AnimatorSet()
                pulse.playTogether(pulseX, pulseY)
                pulse.start()
                recordPulse = pulse
            }
            else -> Unit
        }
    }

    /**
     * Redraws the planned route from routePoints as hand-built GeoJSON, then updates the info text
     * with the total length.
     */
    fun updateRoutePlan() {
        val style = mapStyle ?: return
        val pts = routePoints.toList()
        val featuresJson = buildString {
            val coordStr = pts.joinToString(",") { "[${it.longitude},${it.latitude}]" }
            append("""{"type":"FeatureCollection","features":[""")
            // Two or more points give a LineString followed by numbered points; the comma after
            // the line is always followed by point features. One point gives a single point
            // labelled 1. No points give an empty collection.
            if (pts.size >= 2) {
                append("""{"type":"Feature","geometry":{"type":"LineString","coordinates":[$coordStr]},"properties":{}},""")
                append(pts.mapIndexed { i, pt ->
                    """{"type":"Feature","geometry":{"type":"Point","coordinates":[${pt.longitude},${pt.latitude}]},"properties":{"label":"${i + 1}"}}"""
                }.joinToString(","))
            } else if (pts.size == 1) {
                append("""{"type":"Feature","geometry":{"type":"Point","coordinates":[${pts[0].longitude},${pts[0].latitude}]},"properties":{"label":"1"}}""")
            }
            append("]}")
        }
        // The first call creates the source, a dashed line layer and a circle layer. Later calls
        // only replace the data. removeRoutePlanLayers removes both layers and the source.
        if (style.getSource("route-plan-source") == null) {
            style.addSource(GeoJsonSource("route-plan-source", featuresJson))
            style.addLayer(LineLayer("route-plan-layer", "route-plan-source").withProperties(
                PropertyFactory.lineColor("#FF6D00"),
                PropertyFactory.lineWidth(4f),
                PropertyFactory.lineDasharray(arrayOf(2f, 1f))
            ))
            style.addLayer(CircleLayer("route-plan-layer-points", "route-plan-source").withProperties(
                PropertyFactory.circleRadius(8f),
                PropertyFactory.circleColor("#FF6D00"),
                PropertyFactory.circleStrokeColor("#FFFFFF"),
                PropertyFactory.circleStrokeWidth(2f)
            ))
        } else {
            (style.getSource("route-plan-source") as? GeoJsonSource)
                ?.setGeoJson(featuresJson)
        }
        tvRoutePlanInfo.text = if (pts.size < 2) {
            "Tap map to add points"
        } else {
            // Adds up the segment lengths. Example: 3 points that are 1200 m and 800 m apart give
            // '3 pts · 2.0 km'.
            var totalM = 0.0
            for ((from, to) in pts.zipWithNext()) {
                val result = FloatArray(1)
                Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
                totalM += result[0].toDouble()
            }
            val km = totalM / 1000.0
            "${pts.size} pts · ${"%.1f".format(km)} km"
        }
    }

    /**
     * Picks the next event from sunriseMs and sunsetMs relative to now and shows the sunset row.
     */
    fun updateSunsetHud() {
        if (sunsetMs <= 0L) return
        val now = System.currentTimeMillis()
        val text = when {
            // Before sunrise, 5,400,000 ms left shows '1h 30m'.
            now < sunriseMs -> {
                val diff = sunriseMs - now
                val h = diff / 3_600_000L; val m = (diff % 3_600_000L) / 60_000L
                "🌅  Sunrise in ${h}h ${m}m"
            }
            now < sunsetMs -> {
                val diff = sunsetMs - now
                // Under an hour before sunset shows a warning in minutes only: 2,700,000 ms gives
                // '45m'.
                if (diff < 3_600_000L) {
                    val m = diff / 60_000L; "⚠️  Sunset in ${m}m"
                } else {
                    val h = diff / 3_600_000L; val m = (diff % 3_600_000L) / 60_000L
                    "🌅  Sunset in ${h}h ${m}m"
                }
            }
            else -> {
                // After sunset it shows the sunset clock time in 12-hour form, US locale, in the
                // device's time zone.
                val fmt = SimpleDateFormat("h:mm a", Locale.US).also { it.timeZone = TimeZone.getDefault() }
                "🌙  Sunset was ${fmt.format(Date(sunsetMs))}"
            }
        }
        tvSunsetHud.text = text
        rowSunset.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // MapLibre has to be initialized before the layout inflates the MapView.
        MapLibre.getInstance(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.overflowIcon?.setTint(Color.WHITE)
        val titleView = layoutInflater.inflate(R.layout.toolbar_title, toolbar, false)
        toolbar.addView(titleView)
        titleView.apply {
            alpha = 0f
            scaleX = 0.85f
            scaleY = 0.85f
        }
        // The title fades and grows in after a 200 ms delay, overshooting slightly.
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(titleView, View.ALPHA, 0f, 1f).apply { duration = 500 },
                ObjectAnimator.ofFloat(titleView, View.SCALE_X, 0.85f, 1f).apply { duration = 600 },
                ObjectAnimator.ofFloat(titleView, View.SCALE_Y, 0.85f, 1f).apply { duration = 600 },
            )
            startDelay = 200
            interpolator = OvershootInterpolator(1.2f)
            start()
        }

        repository = Repository(this)
        locationHelper = LocationTracker(this)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

        trailCacheStore = TrailDataManager(repository.cachedTrailDao)

        // Expired trail cache rows are cleared before TrailDataSyncJob runs, one after the other
        // in the same coroutine.
        lifecycleScope.launch {
            trailCacheStore.clearExpired()
            TrailDataSyncJob(this@MapActivity).run()
        }

        mapView = findViewById(R.id.mapView)
        // The MapView needs each lifecycle call forwarded, starting with onCreate. The overrides
        // below forward the rest.
        mapView.onCreate(savedInstanceState)
        fabMyLocation = findViewById(R.id.fabMyLocation)
        fabRecord = findViewById(R.id.fabRecord)
        fabStop = findViewById(R.id.fabStop)
        fabRotate = findViewById(R.id.fabRotate)
        fab3D = findViewById(R.id.fab3D)
        findViewById<MaterialButton>(R.id.fabSos).setOnClickListener(MapMenuClickListener(this, 0))

        scaleBar = findViewById(R.id.scaleBar)

        tvCoords = findViewById(R.id.tvCoords)
        tvStats = findViewById(R.id.tvStats)
        findViewById<TextView>(R.id.tvVersionWatermark).text = "v2.5.96"

        bottomSheet = findViewById<View>(R.id.bottomSheet)
        // The bottom sheet starts collapsed.
        BottomSheetBehavior.from(bottomSheet!!).apply { state = BottomSheetBehavior.STATE_COLLAPSED }

        navArrowOverlay = findViewById(R.id.navArrowOverlay)
        hudContainer = findViewById(R.id.hudContainer)

        // The bottom controls are padded by the system bar inset so the bar does not cover them.
        // The insets are passed on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.bottomChrome)) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            v.updatePadding(bottom = bottom)
            insets
        }
        val appBarLayout = findViewById<View>(R.id.appBarLayout)
        val coordsPill = findViewById<View>(R.id.coordsPill)
        val pillMargin = (4 * resources.displayMetrics.density).toInt()
        // The app bar is padded by the top system bar inset in the same way.
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            v.updatePadding(top = top)
            insets
        }
        // Reposition the coordinates pill whenever the app bar is laid out.
        appBarLayout.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> coordsPill.y = (v.bottom + pillMargin).toFloat() }
        tvSpeedValue = findViewById(R.id.tvSpeedValue)
        tvSpeedUnit = findViewById(R.id.tvSpeedUnit)
        tvAltValue = findViewById(R.id.tvAltValue)
        tvAltUnit = findViewById(R.id.tvAltUnit)
        tvDistValue = findViewById(R.id.tvDistValue)
        tvDistUnit = findViewById(R.id.tvDistUnit)
        tvTimeValue = findViewById(R.id.tvTimeValue)
        tvStepsValue = findViewById(R.id.tvStepsValue)
        tvAscentValue = findViewById(R.id.tvAscentValue)
        tvDescentValue = findViewById(R.id.tvDescentValue)
        rowSunset = findViewById(R.id.rowSunset)
        tvSunsetHud = findViewById(R.id.tvSunsetHud)

        cardNavTarget = findViewById<View>(R.id.cardNavTarget)
        tvNavTarget = findViewById<TextView>(R.id.tvNavTarget)
        tvNavDistance = findViewById<TextView>(R.id.tvNavDistance)
        findViewById<View>(R.id.btnCancelNav).setOnClickListener(MapMenuClickListener(this, 1))
        routePlanBar = findViewById<View>(R.id.routePlanBar)
        tvRoutePlanInfo = findViewById<TextView>(R.id.tvRoutePlanInfo)
        findViewById<View>(R.id.btnRouteUndo).setOnClickListener(MapMenuClickListener(this, 2))
        findViewById<View>(R.id.btnRouteClear).setOnClickListener(MapMenuClickListener(this, 3))
        findViewById<View>(R.id.btnRouteDone).setOnClickListener(MapMenuClickListener(this, 4))

        cardFireAlert = findViewById<View>(R.id.cardFireAlert)
        tvFireAlertTitle = findViewById(R.id.tvFireAlertTitle)
        tvFireAlertSub = findViewById(R.id.tvFireAlertSub)
        tvFireAlertDist = findViewById(R.id.tvFireAlertDist)
        cardFireAlert.visibility = View.GONE
        findViewById<View>(R.id.btnDismissFireAlert).setOnClickListener(MapMenuClickListener(this, 5))
        cardFireAlert.setOnClickListener(MapMenuClickListener(this, 6))

        fabMyLocation.setOnClickListener(MapMenuClickListener(this, 7))
        fabRecord.setOnClickListener(MapMenuClickListener(this, 8))
        fabRotate.setOnClickListener(MapMenuClickListener(this, 9))
        fab3D.setOnClickListener(MapMenuClickListener(this, 10))

        // show_trails defaults to false here, overriding the field's initial true. map_source is
        // an ordinal handed to MapReadyCallback.
        val prefs = getSharedPreferences("zenletro", Context.MODE_PRIVATE)
        val sourceOrd = prefs.getInt("map_source", 0)
        showTrails = prefs.getBoolean("show_trails", false)
        // The map callback is registered only after every view field above has been assigned.
        mapView.getMapAsync(MapReadyCallback(this, sourceOrd))

        // The binding result arrives through serviceConnection. serviceBound tells onDestroy
        // whether to unbind.
        bindService(Intent(this, TrackingService::class.java), serviceConnection, BIND_AUTO_CREATE)
        // refreshTask starts on the main thread. onDestroy removes it.
        mainHandler.post(refreshTask)

        val sunPrefs = getSharedPreferences("zenletro", Context.MODE_PRIVATE)
        val cachedSunsetMs = sunPrefs.getLong("sun_sunset_ms", 0L)
        val cachedSunriseMs = sunPrefs.getLong("sun_sunrise_ms", 0L)
        // Cached sun times from an earlier run seed the HUD fields and show a one-time toast;
        // after sunset no toast appears. Example: 40 minutes before sunset the toast reads 'Sunset
        // in 40 minutes!'.
        if (cachedSunsetMs > 0L) {
            sunsetMs = cachedSunsetMs; sunriseMs = cachedSunriseMs
            val nowMs = System.currentTimeMillis()
            val alarmMsg = when {
                nowMs < cachedSunriseMs -> { val d = cachedSunriseMs - nowMs; "🌅 Sunrise in ${d/3_600_000}h ${(d%3_600_000)/60_000}m" }
                nowMs < cachedSunsetMs -> { val d = cachedSunsetMs - nowMs; if (d < 3_600_000) "⚠️ Sunset in ${d/60_000} minutes!" else "🌅 Sunset in ${d/3_600_000}h ${(d%3_600_000)/60_000}m" }
                else -> null
            }
            if (alarmMsg != null) {
                Toast.makeText(this, alarmMsg, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_map, menu)
        return true
    }

    /**
     * Undoes what onCreate and the location code started: the refresh task, the radar loop, the
     * service binding and location updates. The MapView is destroyed before super.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacks(refreshTask)
        uiHandler.removeCallbacksAndMessages(null)
        if (serviceBound) unbindService(serviceConnection)
        if (locationTracking) {
            val helper = locationHelper
            // The stored callback is removed from the location client and then cleared.
            helper.updateCallback?.let { cb -> helper.client.removeLocationUpdates(cb) }
            helper.updateCallback = null
        }
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * setIntent makes the new intent the one onResume reads, so a link that arrives while the
     * screen is open is still handled.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Every handled item returns true. Anything else goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_layers -> {
                // Lists every TileSource with the current one preselected. MapDialogClickListener
                // handles the choice.
                val sources = TileSource.values()
                val labels = sources.map { it.displayName }.toTypedArray()
                AlertDialog.Builder(this)
                    .setTitle("Base Map")
                    .setSingleChoiceItems(labels, mapSource.ordinal, MapDialogClickListener(this, 0))
                    .setNegativeButton("Cancel", null)
                    .show()
            }
            R.id.action_overlays -> {
                // The trail toggle works only once a style exists. The new value is saved under
                // show_trails.
                if (mapStyle != null) {
                    showTrails = !showTrails
                    getSharedPreferences("zenletro", Context.MODE_PRIVATE)
                        .edit().putBoolean("show_trails", showTrails).apply()
                    refreshTrailVisibility()
                    Toast.makeText(this, if (showTrails) "Trail overlay ON" else "Trail overlay OFF", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.action_search -> {
                val container = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(48, 24, 48, 8)
                }
                val searchTypeGroup = RadioGroup(this).apply {
                    orientation = RadioGroup.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = 12 }
                }
                // Place is the group's first child and starts checked.
                RadioButton(this).apply { text = "Place"; id = View.generateViewId(); searchTypeGroup.addView(this) }
                val radioTrail = RadioButton(this).apply { text = "Trail"; id = View.generateViewId(); searchTypeGroup.addView(this) }
                searchTypeGroup.check(searchTypeGroup.getChildAt(0).id)
                container.addView(searchTypeGroup)
                val input = EditText(this).apply {
                    hint = "Search..."
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = 10 }
                    container.addView(this)
                }
                // The filter panel starts hidden.
                val filterPanel = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    visibility = View.GONE
                }
                val diffOptions = arrayOf("Any Difficulty", "Easy (Hiking)", "Moderate (Mountain)", "Hard (Demanding)", "Expert (Alpine)")
                // Matches diffOptions by position, where null means no difficulty filter. Example:
                // position 2 gives 'mountain_hiking', the same key trails-layer colors on.
                val diffValues = arrayOf<String?>(null, "hiking", "mountain_hiking", "demanding_mountain_hiking", "alpine_hiking")
                val diffSpinner = Spinner(this).apply {
                    adapter = ArrayAdapter(this@MapActivity, android.R.layout.simple_spinner_dropdown_item, diffOptions)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { bottomMargin = 8 }
                    filterPanel.addView(this)
                }
                val distOptions = arrayOf("Any Distance", "< 5 km", "5–15 km", "15–30 km", "> 30 km")
                val distSpinner = Spinner(this).apply {
                    adapter = ArrayAdapter(this@MapActivity, android.R.layout.simple_spinner_dropdown_item, distOptions)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    filterPanel.addView(this)
                }
                container.addView(filterPanel)
                searchTypeGroup.setOnCheckedChangeListener(FilterCheckedListener(filterPanel, radioTrail))
                AlertDialog.Builder(this)
                    .setTitle("Search")
                    .setView(container)
                    .setPositiveButton("Search", SearchOrEditClickHandler(input, searchTypeGroup, radioTrail, diffValues, diffSpinner, distSpinner, this))
                    .setNegativeButton("Cancel", null)
                    .show()
            }
            R.id.action_download -> {
                val pos = map?.cameraPosition
                val bounds = map?.projection?.visibleRegion?.latLngBounds
                if (pos != null && bounds != null) {
                    val zoom = pos.zoom.toInt()
                    // Downloads two zoom levels on each side of the current one, clamped to 0–17.
                    // Example: zoom 12.7 truncates to 12 and gives 10–14, while zoom 1 gives 0–3.
                    val minZ = maxOf(zoom - 2, 0)
                    val maxZ = minOf(zoom + 2, 17)

                    // Vector sources download with their own style URI. Raster sources need a
                    // style document, so a minimal one is written to a fixed file in filesDir,
                    // overwritten each time, and its file URI is used.
                    val regionUri = if (mapSource.isVectorStyle) {
                        mapSource.tileUrl
                    } else {
                        val rasterStyle = """
            {
              "version": 8,
              "sources": {
                "raster-source": {
                  "type": "raster",
                  "tiles": ["${mapSource.tileUrl}"],
                  "tileSize": 256,
                  "maxzoom": ${mapSource.maxZoom}
                }
              },
              "layers": [{
                "id": "raster-layer",
                "type": "raster",
                "source": "raster-source"
              }]
            }
        """.trimIndent()
                        File(filesDir, "offline_raster_style.json").also {
                            it.writeText(rasterStyle)
                        }.toURI().toString()
                    }

                    // The region name is the map's display name plus the local date and time.
                    val regionName = "${mapSource.displayName} – ${
                        android.text.format.DateFormat.format(
                            "yyyy-MM-dd HH:mm",
                            System.currentTimeMillis()
                        )
                    }"

                    AlertDialog.Builder(this)
                        .setTitle("Download Offline Maps")
                        .setMessage("Download visible area for offline use?\n\nZoom levels: $minZ–$maxZ\nMap: ${mapSource.displayName}")
                        .setPositiveButton(
                            "Download",
                            OfflineRegionDownloadListener(
                                this,
                                regionUri,
                                bounds,
                                minZ,
                                maxZ,
                                regionName
                            )
                        )
                        .setNegativeButton("Cancel", null)
                        .show()
                }
            }
            R.id.action_import_gpx -> importGpxLauncher.launch(arrayOf("*/*"))
            R.id.action_export_gpx -> exportGpxLauncher.launch("zenletro_export.gpx")
            R.id.action_waypoints -> {
                val intent = Intent(this, WaypointListActivity::class.java)
                waypointListLauncher.launch(intent)
            }
            R.id.action_tracks -> {
                val intent = Intent(this, TrackListActivity::class.java).apply {
                    // Passes the ids of the saved tracks now on the map, in insertion order.
                    putExtra("visible_track_ids", savedTracks.keys.toLongArray())
                }
                trackListLauncher.launch(intent)
            }
            R.id.action_clear_tracks -> clearTracks()
            R.id.action_scan_qr -> {
                // Scans QR codes only, with a beep and unlocked orientation.
                val scanOpts = ScanOptions().apply {
                    setPrompt("Point at a ZenleTro waypoint QR")
                    setBeepEnabled(true)
                    setOrientationLocked(false)
                    setDesiredBarcodeFormats(listOf("QR_CODE"))
                }
                qrScanLauncher.launch(scanOpts)
            }
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.action_route_plan -> {
                // Switching on starts an empty route. Switching off hides the bar and removes the
                // drawn route, but leaves routePoints as they are.
                routePlanActive = !routePlanActive
                if (routePlanActive) {
                    routePoints.clear()
                    routePlanBar.visibility = View.VISIBLE
                    tvRoutePlanInfo.text = "Tap map to add points"
                    Toast.makeText(this, "Route planner ON", Toast.LENGTH_SHORT).show()
                } else {
                    routePlanBar.visibility = View.GONE
                    removeRoutePlanLayers()
                }
            }
            R.id.action_weather -> {
                val style = mapStyle
                if (style != null) {
                    // Needs a loaded style. invalidateOptionsMenu makes onPrepareOptionsMenu
                    // refresh the menu title.
                    radarEnabled = !radarEnabled
                    if (radarEnabled) {
                        lifecycleScope.launch { loadRadarFrames(style) }
                    } else {
                        removeRadarLayers(style)
                        Toast.makeText(this, "Radar OFF", Toast.LENGTH_SHORT).show()
                    }
                    invalidateOptionsMenu()
                }
            }
            R.id.action_sunset -> {
                // Needs a location fix. The coroutine refreshes the HUD and then runs
                // SunTimesDialog for that location.
                val loc = lastLocation
                if (loc == null) {
                    Toast.makeText(this, "Waiting for GPS fix…", Toast.LENGTH_SHORT).show()
                } else {
                    lifecycleScope.launch { updateSunsetHud(); SunTimesDialog(this@MapActivity, loc)() }
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The compass listener is unregistered so the sensor stops while the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
        sensorManager.unregisterListener(sensorListener)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_weather)?.title = if (radarEnabled) "Weather Radar ✓" else "Weather Radar"
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // The deep link is handled on each resume, then its data is cleared so the next resume
        // does not handle the same link again.
        intent?.let {
            handleDeepLink(it)
            it.data = null
        }
        // The compass listener is registered only when the device has a rotation vector sensor.
        rotationSensor?.let { sensorManager.registerListener(sensorListener, it, SensorManager.SENSOR_DELAY_UI) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }
}
