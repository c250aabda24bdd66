// Stand-in for MapLibre's CameraMode constants (the native renderer cannot load under Robolectric).
package org.maplibre.android.location.modes;

public final class CameraMode {
    /**
     * These numbers are not the values MapLibre gives these modes.
     */
    public static final int NONE = 0;
    public static final int TRACKING = 1;

    private CameraMode() {
    }
}
