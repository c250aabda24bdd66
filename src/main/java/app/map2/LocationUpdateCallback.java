package app.map2;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationUpdateCallback extends LocationCallback {

    public final y4.l_2 listener;

    public LocationUpdateCallback(y4.l_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        // Only the newest location of each batch is forwarded. A batch with no location is dropped
        // without calling the listener.
        x4.j_2.k(result, "result");
        Location location = result.getLastLocation();
        if (location != null) {
            this.listener.invoke(location);
        }
    }
}
