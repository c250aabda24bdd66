/*
 * Receives Geocoder results and passes them to a handler function of the map activity on the UI
 * thread. The activity and the handler are fixed at construction.
 */
package app.map;

import android.app.Activity;
import android.location.Geocoder;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.tasks.TaskRunnable;

import kotlin.jvm.functions.Function1;

public final class GeocodeResultListener implements Geocoder.GeocodeListener {
    public final MapActivity activity;
    public final Function1 handleResults;

    public GeocodeResultListener(MapActivity activity, Function1 handleResults) {
        this.activity = activity;
        this.handleResults = handleResults;
    }

    @Override
    public final void onGeocode(List results) {
        // The null checks run on the calling thread, so a null list throws before anything is
        // posted to the UI thread.
        Activity activity = this.activity;
        Function1 handleResults = this.handleResults;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(handleResults, "$handleResults");
        Intrinsics.checkNotNullParameter(results, "results");
        // hand the results to the handler on the UI thread
        activity.runOnUiThread(
          new TaskRunnable(handleResults, 11, results));
    }
}
