/*
 * Holds a driving flag and a MapActivity so the flag can be delivered later, as a posted Runnable,
 * to onTransportModeDetected.
 */
package app.map;

import com.zenletro.app.ui.map.MapActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * UI-thread runnable that passes the activity-detection flag to MapActivity. Both kinds call the
 * same handler with the same flag.
 */
public final class TransportModeRunnable
implements Runnable {
    public final int kind;
    public final boolean driving;
    public final MapActivity activity;

    /**
     * Argument order differs from field order: activity, then the flag, then kind.
     */
    public TransportModeRunnable(MapActivity mapActivity, boolean driving, int kind) {
        this.kind = kind;
        this.activity = mapActivity;
        this.driving = driving;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Throws before the handler is called if activity is null.
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.onTransportModeDetected(this.driving);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.onTransportModeDetected(this.driving);
                return;
            }
        }
    }
}
