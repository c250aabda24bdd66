package app.map;

import com.zenletro.app.ui.map.MapActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * UI-thread runnable that passes the activity-detection flag to MapActivity. Both kinds call the
 * same handler with the same flag.
 */
public final class MapRunnable
implements Runnable {
    public final int kind;
    public final boolean enabled;
    public final MapActivity activity;

    public MapRunnable(MapActivity mapActivity, boolean enabled, int kind) {
        this.kind = kind;
        this.activity = mapActivity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.onTransportModeDetected(this.enabled);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.onTransportModeDetected(this.enabled);
                return;
            }
        }
    }
}
