// Stand-in for MapLibre's OfflineManager (the native renderer cannot load under Robolectric): the regions created in
// this application, kept in memory; answers come on the next main-looper turn.
package org.maplibre.android.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class OfflineManager {
    private static OfflineManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineRegion> regions = new ArrayList<>();
    private long nextId = 1;

    private OfflineManager(Context context) {
        this.context = context;
    }

    /** One manager per application. */
    public static synchronized OfflineManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context gets a fresh, empty manager here; MapLibre keeps its
        // regions in an offline database.
        if (instance == null || instance.context != application) instance = new OfflineManager(application);
        return instance;
    }

    void post(Runnable task) {
        handler.post(task);
    }

    void remove(OfflineRegion region) {
        regions.remove(region);
    }

    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        post(() -> {
            if (definition.getBounds().latitudeNorth < definition.getBounds().latitudeSouth || definition.getMinZoom() > definition.getMaxZoom()) {
                callback.onError("Invalid region definition");
                return;
            }
            OfflineRegion region = new OfflineRegion(this, nextId++, definition, metadata);
            regions.add(region);
            callback.onCreate(region);
        });
    }

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        post(() -> callback.onList(regions.toArray(new OfflineRegion[0])));
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }
}
