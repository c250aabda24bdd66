// Stand-in for MapLibre's OfflineRegionError (the native renderer cannot load under Robolectric): why a download stopped.
package org.maplibre.android.offline;

public class OfflineRegionError {
    /**
     * MapLibre's error also has getReason(); this stub has only the message.
     */
    private final String message;

    OfflineRegionError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
