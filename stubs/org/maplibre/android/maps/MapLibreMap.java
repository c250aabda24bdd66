// Stand-in for MapLibre's MapLibreMap (the native renderer cannot load under Robolectric): camera, style, listeners and
// location component kept in memory; feature queries hit-test the style's GeoJSON through the projection.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.gestures.MoveGestureDetector;
import org.maplibre.android.location.LocationComponent;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiLineString;
import org.maplibre.geojson.MultiPoint;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

public final class MapLibreMap {
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final LocationComponent locationComponent = new LocationComponent();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).tilt(0).bearing(0).build();
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private Style style;
    private Style loadingStyle;
    private boolean idlePending;

    // The registered listeners, kept in order so that a test can fire them as a gesture would.
    public final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    public final List<OnMapLongClickListener> mapLongClickListeners = new ArrayList<>();
    public final List<OnMoveListener> moveListeners = new ArrayList<>();
    public final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();

    MapLibreMap(MapView view) {
        this.view = view;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    /** The loaded style, or null while a style is loading. */
    public Style getStyle() {
        return style;
    }

    /** Loads the style on the next main-looper turn, then calls back (only the newest of overlapping loads finishes). */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = null;
        Style next;
        try {
            next = new Style(builder);
        } catch (RuntimeException e) {
            loadingStyle = null;
            handler.post(() -> view.notifyDidFailLoadingMap(e.getMessage()));
            return;
        }
        loadingStyle = next;
        handler.post(() -> {
            if (loadingStyle != next) return;
            loadingStyle = null;
            next.loaded();
            style = next;
            if (callback != null) callback.onStyleLoaded(next);
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        place(cameraPosition);
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        place(cameraPosition);
    }

    /** Does nothing: nothing is drawn tilted, so the tilt the app asks for is kept as it is. */
    public void setMaxPitchPreference(double maxPitch) {
    }

    /** Moves at once (zoom kept within the preferences); the camera-idle listeners run on the next main-looper turn. */
    public void moveCamera(CameraUpdate update) {
        place(update.getCameraPosition(this));
        if (idlePending) return;
        idlePending = true;
        handler.post(() -> {
            idlePending = false;
            for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) listener.onCameraIdle();
        });
    }

    private void place(CameraPosition next) {
        cameraPosition = new CameraPosition.Builder().target(next.target).zoom(Math.max(minZoom, Math.min(maxZoom, next.zoom)))
                .tilt(next.tilt).bearing(next.bearing).build();
    }

    /** Nothing is drawn, so an animation ends where it goes at once, as a move does. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    /** Features of the named layers' GeoJSON that are drawn at this pixel, top layer first. */
    public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
        return query(point.x, point.y, 0, layerIds);
    }

    /** Features of the named layers' GeoJSON drawn within this box (taken as its centre and half its smaller side). */
    public List<Feature> queryRenderedFeatures(RectF box, String... layerIds) {
        return query(box.centerX(), box.centerY(), Math.min(box.width(), box.height()) / 2, layerIds);
    }

    private List<Feature> query(float x, float y, float slop, String[] layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null) return found;
        List<Layer> layers = style.getLayers();
        Collections.reverse(layers);
        for (Layer layer : layers) {
            // With no layer ids given, nothing is found here, whereas MapLibre then queries every
            // layer. Only visibility and min zoom are checked here, while MapLibre also leaves out
            // features that a layer's filter or max zoom keeps from being drawn.
            if (!Arrays.asList(layerIds).contains(layer.getId()) || "none".equals(layer.getVisibility().value)
                    || cameraPosition.zoom < layer.getMinZoom()) continue;
            Source source = style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures()) {
                if (hits(feature, layer, x, y, slop)) found.add(feature);
            }
        }
        return found;
    }

    private boolean hits(Feature feature, Layer layer, float x, float y, float slop) {
        float reach = slop;
        if (layer instanceof CircleLayer) {
            reach += (size(layer.getProperty("circle-radius"), feature, 5) + size(layer.getProperty("circle-stroke-width"), feature, 0)) * density();
        } else if (layer instanceof LineLayer) {
            reach += size(layer.getProperty("line-width"), feature, 1) / 2 * density();
        }
        Geometry geometry = feature.geometry();
        List<List<Point>> lines = new ArrayList<>();
        if (geometry instanceof Point) lines.add(Collections.singletonList((Point) geometry));
        else if (geometry instanceof MultiPoint) for (Point p : ((MultiPoint) geometry).coordinates()) lines.add(Collections.singletonList(p));
        else if (geometry instanceof LineString) lines.add(((LineString) geometry).coordinates());
        else if (geometry instanceof MultiLineString) lines.addAll(((MultiLineString) geometry).coordinates());
        else if (geometry instanceof Polygon) {
            lines.addAll(((Polygon) geometry).coordinates());
            // Any point inside the outer ring counts, even inside a hole and whatever the layer
            // type. In MapLibre, only a fill is hit inside a polygon, and not in its holes.
            if (inside(((Polygon) geometry).coordinates().get(0), x, y)) return true;
        }
        for (List<Point> line : lines) {
            PointF previous = null;
            for (Point point : line) {
                PointF p = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (distance(previous != null ? previous : p, p, x, y) <= reach) return true;
                previous = p;
            }
        }
        return false;
    }

    private static float size(PropertyValue<?> property, Feature feature, float fallback) {
        Object value = property == null ? null : property.value instanceof Expression ? ((Expression) property.value).evaluate(feature) : property.value;
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    /** Pixel distance from (x, y) to the segment a-b. */
    private static double distance(PointF a, PointF b, float x, float y) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy)));
        return Math.hypot(a.x + t * dx - x, a.y + t * dy - y);
    }

    private boolean inside(List<Point> ring, float x, float y) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            PointF a = projection.toScreenLocation(new LatLng(ring.get(i).latitude(), ring.get(i).longitude()));
            PointF b = projection.toScreenLocation(new LatLng(ring.get(j).latitude(), ring.get(j).longitude()));
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) in = !in;
        }
        return in;
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
