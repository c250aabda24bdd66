// Stand-in for MapLibre's OnMapReadyCallback (the native renderer cannot load under Robolectric).
package org.maplibre.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
