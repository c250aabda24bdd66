/*
 * Runs one of three jobs on the map activity, chosen by kind. Kind 0 is a trail refresh that
 * reposts the activity's refreshTask through its main handler. Kind 1 clears the navigating flag
 * and shows the arrow overlay while a target is set. Any other kind hides the stats view and
 * reports a finished download.
 */
package app.map;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.zenletro.app.ui.map.MapActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
                Intrinsics.checkNotNullParameter(mapActivity, "this$0");
                // The refresh job runs in the lifecycle scope, so it is cancelled with the
                // activity. The repost below happens right away, not after the job ends.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mapActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RefreshTrailsJob(mapActivity).run(continuation));
                // run again in 15 minutes
                Handler mainHandler = mapActivity.mainHandler;
                MapTask refreshTask = mapActivity.refreshTask;
                // Removing pending posts first keeps at most one queued copy of refreshTask, even
                // if run is called early. 900000 ms is 15 minutes.
                mainHandler.removeCallbacks(refreshTask);
                mainHandler.postDelayed(refreshTask, 900000L);
                return;
            }
            case 1: {
                mapActivity.navigating = false;
                // The overlay is shown only while navTarget is set. If the lateinit overlay was
                // never assigned, the code throws instead of skipping it.
                if (mapActivity.navTarget != null) {
                    View navArrowOverlay = mapActivity.navArrowOverlay;
                    if (navArrowOverlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("navArrowOverlay");
                        throw null;
                    }
                    navArrowOverlay.setVisibility(View.VISIBLE);
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(mapActivity, "this$0");
                View tvStats = mapActivity.tvStats;
                // As above, an unassigned lateinit tvStats throws rather than being skipped.
                if (tvStats == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStats");
                    throw null;
                }
                tvStats.setVisibility(View.GONE);
                Toast.makeText(mapActivity, "Download complete!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
