// Stand-in for MapLibre's RenderMode constants (the native renderer cannot load under Robolectric).
package org.maplibre.android.location.modes;

public final class RenderMode {
    /**
     * These numbers are not the values MapLibre gives these modes.
     */
    public static final int NORMAL = 0;
    public static final int COMPASS = 1;

    private RenderMode() {
    }
}
