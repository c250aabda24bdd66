// Stand-in for MapLibre's Property constants (the native renderer cannot load under Robolectric).
package org.maplibre.android.style.layers;

public final class Property {
    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_ROUND = "round";

    private Property() {
    }
}
