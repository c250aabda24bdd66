// Stand-in for MapLibre's CameraUpdate (the native renderer cannot load under Robolectric): the camera a move ends at.
package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap map);
}
