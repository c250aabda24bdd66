/*
 * Receives the map once MapLibre has created it, then applies the base map picked by a stored
 * source index.
 */
package app.map;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import app.map2.TileSource;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;

public final class MapReadyCallback implements OnMapReadyCallback {
    public final MapActivity activity;
    public final int sourceIndex;

    public MapReadyCallback(MapActivity activity, int sourceIndex) {
        this.activity = activity;
        this.sourceIndex = sourceIndex;
    }

    @Override
    public final void onMapReady(MapLibreMap maplibreMap) {
        MapActivity mapActivity = this.activity;
        // Other handlers skip map work while activity.map is null, so the map is stored before the
        // base map is applied.
        mapActivity.map = maplibreMap;
        List entries = TileSource.getEntries();
        int index = this.sourceIndex;
        // Fall back to the default source when the stored index is out of range
        mapActivity.setBaseMap((TileSource) (index >= 0 && index < entries.size() ? entries.get(index) : TileSource.MAPTILER_OUTDOOR), false);
    }
}
