// Stand-in for MapLibre's OfflineRegionStatus (the native renderer cannot load under Robolectric): download progress in tiles.
package org.maplibre.android.offline;

public class OfflineRegionStatus {
    /**
     * Only resource counts here; MapLibre's status also carries tile counts, byte size and
     * download state.
     */
    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(long completedResourceCount, long requiredResourceCount) {
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }
}
