// Stand-in for MapLibre's VisibleRegion (the native renderer cannot load under Robolectric): the bounds of what the view shows.
package org.maplibre.android.maps;

import org.maplibre.android.geometry.LatLngBounds;

public final class VisibleRegion {
    /**
     * Only the bounds; MapLibre's VisibleRegion also holds the four corner coordinates.
     */
    public final LatLngBounds latLngBounds;

    VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
