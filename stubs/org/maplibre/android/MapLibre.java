// Stand-in for MapLibre's entry point (the native map SDK cannot load here): only what the app calls.
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;

    private MapLibre() {
    }

    public static synchronized MapLibre getInstance(Context context) {
        // The context is ignored here, unlike MapLibre, which keeps its application context.
        if (instance == null) instance = new MapLibre();
        return instance;
    }
}
