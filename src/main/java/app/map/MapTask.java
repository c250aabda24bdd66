package app.map;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

/**
 * UI-thread runnable for MapActivity. Kind 0 starts a load and reschedules itself, kind 1 leaves
 * navigation mode, and other kinds hide the stats view after a download.
 */
public final class MapTask
implements Runnable {
    public final int kind;
    public final MapActivity activity;

    public MapTask(MapActivity mapActivity, int kind) {
        this.kind = kind;
        this.activity = mapActivity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MapActivity mapActivity = this.activity;
        switch (kind) {
            case 0: {
                List list = MapActivity.TRACK_COLORS;
                x4.j_2.k(mapActivity, "this$0");
                x4.j_2.F(w1.g_2.Z(mapActivity), null, new LoadMapTask(mapActivity, null), 3);
                // run again in 15 minutes
                Handler mainHandler = mapActivity.mainHandler;
                MapTask refreshTask = mapActivity.refreshTask;
                // Any pending refresh is removed first, so at most one refresh is ever scheduled.
                mainHandler.removeCallbacks(refreshTask);
                // 900000 ms is 15 × 60 × 1000, i.e. 15 minutes.
                mainHandler.postDelayed(refreshTask, 900000L);
                return;
            }
            case 1: {
                mapActivity.navigating = false;
                // The arrow overlay comes back only if a navigation target is still set.
                if (mapActivity.navTarget != null) {
                    View navArrowOverlay = mapActivity.navArrowOverlay;
                    if (navArrowOverlay == null) {
                        // A view that was never bound ends in a throw here rather than being
                        // skipped.
                        x4.j_2.U("navArrowOverlay");
                        throw null;
                    }
                    navArrowOverlay.setVisibility(0);
                }
                return;
            }
            default: {
                x4.j_2.k(mapActivity, "this$0");
                View tvStats = mapActivity.tvStats;
                if (tvStats == null) {
                    x4.j_2.U("tvStats");
                    throw null;
                }
                tvStats.setVisibility(8);
                Toast.makeText(mapActivity, "Download complete!", 0).show();
                return;
            }
        }
    }
}
