package app.map;

import android.app.Activity;
import android.location.Geocoder;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.functional.l_2;

public final class GeocodeResultListener implements Geocoder.GeocodeListener {
    public final MapActivity activity;
    public final l_2 handleResults;

    public GeocodeResultListener(MapActivity activity, GeocodeResultsHandler handleResults) {
        this.activity = activity;
        this.handleResults = handleResults;
    }

    /**
     * The results list is passed on as is; nothing is filtered or copied here.
     */
    @Override
    public final void onGeocode(List results) {
        Activity activity = this.activity;
        l_2 handleResults = this.handleResults;
        List trackColors = MapActivity.TRACK_COLORS;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(handleResults, "$handleResults");
        Intrinsics.checkNotNullParameter(results, "results");
        // hand the results to the handler on the UI thread
        activity.runOnUiThread(
          new f.k0_2(handleResults, 11, results));
    }
}
