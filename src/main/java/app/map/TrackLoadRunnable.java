/*
 * Runs one of three map updates, chosen by mode, with a list of points: redraw the navigation
 * route, refresh the fire overlay, or show newly loaded saved tracks. The list holds a different
 * element type per mode: points for the route line, whatever updateFireOverlay accepts, and
 * TrackPoint objects for tracks. As a Runnable it is meant to be posted to whichever thread the
 * map and views require.
 */
package app.map;

import android.widget.Toast;

import com.zenletro.app.data.model.TrackPoint;
import com.zenletro.app.ui.map.MapActivity;

import java.util.AbstractMap;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;

import kotlin.collections.CollectionsKt;

public final class TrackLoadRunnable implements Runnable {
    /**
     * 0 draws the route and 1 updates the fire overlay; any other value takes the saved-track
     * path.
     */
    public final int mode;
    public final MapActivity activity;
    public final List points;

    public TrackLoadRunnable(MapActivity mapActivity, List list, int mode) {
        this.mode = mode;
        this.activity = mapActivity;
        this.points = list;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        List points = this.points;
        MapActivity activity = this.activity;
        // The route case returns quietly when the style is not loaded yet or when the route source
        // is missing or not a GeoJsonSource.
        switch (mode) {
            case 0:
                Style style = activity.mapStyle;
                if (style != null) {
                    Source source = style.getSource("nav-route-source");
                    boolean isGeoJson = source instanceof GeoJsonSource;
                    GeoJsonSource geoJsonSource = isGeoJson ? (GeoJsonSource) source : null;
                    if (geoJsonSource != null) {
                        // All points become one LineString in a one-feature collection, which
                        // replaces the source's whole content, so the old route is gone.
                        List features = CollectionsKt.listOf(Feature.fromGeometry(LineString.fromLngLats(points)));
                        geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(features));
                        break;
                    }
                }
                break;
            case 1:
                activity.updateFireOverlay(points);
                break;
            default:
                // Refreshing the source and saving the track ids come before the camera move, so
                // the new line is already drawn when the camera arrives.
                activity.refreshSavedTrackSource();
                activity.persistTrackIds();
                // The camera centres on the track's first point; an empty list makes
                // CollectionsKt.first throw NoSuchElementException before any camera move or
                // toast.
                TrackPoint trackPoint = (TrackPoint) CollectionsKt.first(points);
                MapLibreMap mapLibreMap = activity.map;
                // With no map yet the camera move is skipped, but the toast below is still shown.
                if (mapLibreMap != null) {
                    // Zoom 14 is applied whatever the track's length, so a long track may reach
                    // past the screen edges.
                    mapLibreMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude())).zoom(14.0d).build()));
                }
                AbstractMap savedTracks = activity.savedTracks;
                // The message depends on the count. With 1 track it reads "Track loaded…"; with 3
                // it reads "Track added (3 on map)…".
                Toast.makeText(activity, savedTracks.size() == 1 ? "Track loaded \u2014 tap the line for stats" : "Track added (" + savedTracks.size() + " on map) \u2014 tap a line for stats", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
