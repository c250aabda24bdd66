/*
 * Relays the download events of one offline map region to three callbacks: progress counts, a
 * completion signal and failure messages. onStatusChanged forwards every status update, and once
 * the status reports completion it switches the region to inactive before calling onComplete.
 */
package app.map2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionError;
import org.maplibre.android.offline.OfflineRegionStatus;

public final class RegionDownloadObserver implements OfflineRegion.OfflineRegionObserver {
    public final Function0 onComplete;
    public final Function1 onFailure;
    public final Function2 progress;
    public final OfflineRegion region;
    
    /**
     * @param progress Called with (downloaded, total) tile counts.
     * @param onComplete Called once the region is fully cached.
     * @param onFailure Called with a human-readable message if the download fails.
     */
    public RegionDownloadObserver(Function2 progress, OfflineRegion region, Function0 onComplete, Function1 onFailure) {
        super();
        this.progress = progress;
        this.region = region;
        this.onComplete = onComplete;
        this.onFailure = onFailure;
    }
    
    @Override()
    public final void mapboxTileCountLimitExceeded(long limit) {
        // Turns the tile-limit event into a message that names the limit; for example, a limit of
        // 6000 gives "Too many tiles (limit: 6000). Reduce the area or zoom range."
        String message = "Too many tiles (limit: " + limit + "). Reduce the area or zoom range.";
        onFailure.invoke(message);
    }
    
    @Override()
    public final void onError(OfflineRegionError error) {
        String message = error.getMessage();
        // Falls back to a generic message when the error carries none, so onFailure always
        // receives a non-null string.
        String text = message == null ? "Download failed" : message;
        onFailure.invoke(text);
    }
    
    @Override()
    public final void onStatusChanged(OfflineRegionStatus status) {
        // Both counts arrive as long and are narrowed to int before they are passed to progress.
        int completed = (int) status.getCompletedResourceCount();
        int required = (int) status.getRequiredResourceCount();
        progress.invoke(completed, required);
        if (status.isComplete()) {
            // stop the download once everything is cached
            region.setDownloadState(OfflineRegion.STATE_INACTIVE);
            onComplete.invoke();
        }
    }
}
