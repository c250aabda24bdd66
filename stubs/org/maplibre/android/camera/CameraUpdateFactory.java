// Stand-in for MapLibre's CameraUpdateFactory (the native renderer cannot load under Robolectric): the updates the app builds.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Unset (-1 / null) fields of the given position keep the map's current values. */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(position.target != null ? position.target : current.target,
                    position.zoom >= 0 ? position.zoom : current.zoom,
                    position.tilt >= 0 ? position.tilt : current.tilt,
                    position.bearing >= 0 ? position.bearing : current.bearing);
        };
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return newCameraPosition(new CameraPosition.Builder().target(latLng).build());
    }

    /** Bearings are kept in 0..360, so a negative one (a compass heading turned round) is wrapped. */
    public static CameraUpdate bearingTo(double bearing) {
        return newCameraPosition(new CameraPosition.Builder().bearing(((bearing % 360) + 360) % 360).build());
    }
}
