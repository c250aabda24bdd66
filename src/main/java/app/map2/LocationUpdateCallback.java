/*
 * Adapts a provider location callback to a one-argument function, passing on only the newest
 * location of each batch and skipping batches that have none.
 */
package app.map2;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationUpdateCallback extends LocationCallback {

    public final kotlin.jvm.functions.Function1 listener;

    public LocationUpdateCallback(kotlin.jvm.functions.Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "result");
        Location location = result.getLastLocation();
        if (location != null) {
            this.listener.invoke(location);
        }
    }
}
