package app.map2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

/**
 * Receives the newly created region and hands the same three callbacks to a RegionDownloadObserver
 * bound to it.
 */
public final class RegionCreateCallback implements OfflineManager.CreateOfflineRegionCallback {
    public final Function2 progress;
    public final Function0 onComplete;
    public final Function1 onFailure;
    
    /**
     * @param progress Called with (downloaded, total) tile counts.
     * @param onComplete Called once the region is fully cached.
     * @param onFailure Called with a human-readable message if the download fails.
     */
    public RegionCreateCallback(Function2 progress, Function0 onComplete, Function1 onFailure) {
        super();
        this.progress = progress;
        this.onComplete = onComplete;
        this.onFailure = onFailure;
    }
    
    @Override()
    public final void onCreate(OfflineRegion offlineRegion) {
        // The observer is attached before the download starts so no status update is missed.
        offlineRegion.setObserver(new RegionDownloadObserver(progress, offlineRegion, onComplete, onFailure));
        // start downloading
        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }
    
    @Override()
    public final void onError(String error) {
        // Creation errors reach the same failure callback as download errors. The prefix tells the
        // two apart.
        onFailure.invoke("Could not create offline region: ".concat(error));
    }
}
