/*
 * Handles a list of geocoder addresses for a search string. A null or empty list shows a toast
 * quoting the search text; otherwise the activity's map is animated to the first address at zoom
 * 14.
 */
package app.map;

import android.location.Address;
import android.widget.Toast;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GeocodeResultCallback extends Lambda implements Function1 {
    public final MapActivity activity;
    public final String query;

    public GeocodeResultCallback(MapActivity mapActivity, String query) {
        super(1);
        this.activity = mapActivity;
        this.query = query;
    }

    @Override
    public final Object invoke(Object obj) {
        List results = (List) obj;
        Unit unit = Unit.INSTANCE;
        MapActivity mapActivity = this.activity;
        String searchText = this.query;
        // Null and empty lists are both reported as no results.
        if (results == null || results.isEmpty()) {
            Toast.makeText(mapActivity, "No results found for \"" + searchText + "\"", Toast.LENGTH_SHORT).show();
        } else {
            MapLibreMap mapLibreMap = mapActivity.map;
            if (mapLibreMap != null) {
                // Only the first address is used; any further matches are ignored, and the bearing
                // and tilt are left at the builder's defaults.
                CameraUpdate cameraUpdateNewCameraPosition = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(((Address) results.get(0)).getLatitude(), ((Address) results.get(0)).getLongitude())).zoom(14.0d).build());
                mapLibreMap.animateCamera(cameraUpdateNewCameraPosition);
            } else {
                // When the activity has no map yet, nothing moves and null is returned in place of
                // Unit.
                unit = null;
            }
        }
        return unit;
    }
}
