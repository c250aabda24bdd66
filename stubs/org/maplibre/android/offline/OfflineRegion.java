// Stand-in for MapLibre's OfflineRegion (the native renderer cannot load under Robolectric): no tile is fetched; an active
// download reports its tile count done one zoom level per main-looper turn, up to completion.
package org.maplibre.android.offline;

import android.net.Uri;
import java.io.File;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    /** The tile limit a region may hold (the SDK's default). */
    static final long TILE_COUNT_LIMIT = 6000;

    private final OfflineManager manager;
    private final long id;
    private final OfflineTilePyramidRegionDefinition definition;
    private byte[] metadata;
    private OfflineRegionObserver observer;
    private int downloadState = STATE_INACTIVE;
    private int nextZoom;
    private long completed;

    OfflineRegion(OfflineManager manager, long id, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.id = id;
        this.definition = definition;
        this.metadata = metadata;
        nextZoom = definition.firstZoom();
    }

    public long getId() {
        return id;
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        boolean start = state == STATE_ACTIVE && downloadState != STATE_ACTIVE;
        downloadState = state;
        if (start) manager.post(this::step);
    }

    private void step() {
        if (downloadState != STATE_ACTIVE) return;
        long required = definition.getTileCount();
        String style = definition.getStyleURL();
        if (required > TILE_COUNT_LIMIT) {
            downloadState = STATE_INACTIVE;
            if (observer != null) observer.mapboxTileCountLimitExceeded(TILE_COUNT_LIMIT);
            return;
        }
        // Only a missing file: style is reported; other style URLs are never fetched or checked
        // here.
        if (style != null && style.startsWith("file:") && !new File(Uri.parse(style).getPath()).isFile()) {
            downloadState = STATE_INACTIVE;
            if (observer != null) observer.onError(new OfflineRegionError("Style not found: " + style));
            return;
        }
        // Progress here counts tiles only, one zoom level per turn; MapLibre counts fetched
        // resources, which also include the style, sprites and glyphs.
        if (nextZoom <= definition.lastZoom()) completed += definition.tileCount(nextZoom++);
        if (observer != null) observer.onStatusChanged(new OfflineRegionStatus(completed, required));
        if (completed < required) manager.post(this::step);
    }

    public void delete(OfflineRegionDeleteCallback callback) {
        downloadState = STATE_INACTIVE;
        manager.post(() -> {
            manager.remove(this);
            callback.onDelete();
        });
    }

    public void updateMetadata(byte[] bytes, OfflineRegionUpdateMetadataCallback callback) {
        manager.post(() -> {
            metadata = bytes;
            callback.onUpdate(bytes);
        });
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    public interface OfflineRegionUpdateMetadataCallback {
        void onUpdate(byte[] metadata);

        void onError(String error);
    }
}
