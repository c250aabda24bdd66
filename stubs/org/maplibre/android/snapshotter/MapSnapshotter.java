// Stand-in for MapLibre's MapSnapshotter (the native renderer cannot load under Robolectric): no map is rendered; the
// snapshot is a plain bitmap of the requested size, handed over on the next main-looper turn.
package org.maplibre.android.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

public class MapSnapshotter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Options options;
    private boolean cancelled;

    public MapSnapshotter(Context context, Options options) {
        this.options = options;
    }

    public void start(SnapshotReadyCallback callback) {
        cancelled = false;
        handler.post(() -> {
            if (cancelled) return;
            Bitmap bitmap = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0xEE, 0xEE, 0xE6));
            callback.onSnapshotReady(new MapSnapshot(bitmap));
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(MapSnapshot snapshot);
    }

    public static class Options {
        final int width;
        final int height;

        public Options(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
