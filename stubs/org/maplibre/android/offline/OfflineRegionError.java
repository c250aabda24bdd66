// Stand-in for MapLibre's OfflineRegionError (the native renderer cannot load under Robolectric): why a download stopped.
package org.maplibre.android.offline;

public class OfflineRegionError {
    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
