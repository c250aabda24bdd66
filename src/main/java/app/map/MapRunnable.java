package app.map;

import com.zenletro.app.ui.map.MapActivity;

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
                x4.j_2.k(this.activity, "this$0");
                MapActivity.onActivityDetected(this.activity, this.enabled);
                return;
            }
            default: {
                x4.j_2.k(this.activity, "this$0");
                MapActivity.onActivityDetected(this.activity, this.enabled);
                return;
            }
        }
    }
}
