package app.map2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public final class LocationTracker {

    public final Context context;
    public final FusedLocationProviderClient client;
    public LocationUpdateCallback updateCallback;

    public LocationTracker(Context context) {
        x4.j_2.k(context, "context");
        this.context = context;
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        x4.j_2.j(client, "getFusedLocationProviderClient(...)");
        this.client = client;
    }

    /**
     * Only fine location counts. A grant of coarse location alone is treated as no permission.
     */
    public final boolean hasLocationPermission() {
        return x4.j_2.m(this.context, "android.permission.ACCESS_FINE_LOCATION")
                == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestLastLocation(y4.l_2 onResult) {
        // Without permission, onResult gets null at once. A SecurityException from a permission
        // revoked after this check also ends in null.
        if (!hasLocationPermission()) {
            onResult.invoke(null);
            return;
        }
        try {
            // Delivers the last known location to onResult once the task succeeds
            c2.i_2 lastLocation = this.client.getLastLocation();
            r0.b_2 listener = new r0.b_2(4, onResult);
            c2.p_2 task = (c2.p_2) lastLocation;
            c2.o_2 executor = c2.k_2.a;
            c2.l_2 successListener = new c2.l_2(executor, listener);
            task.b.a(successListener);
            task.k();
        } catch (SecurityException error) {
            onResult.invoke(null);
        }
    }

    public final void startLocationUpdates(y4.l_2 onResult) {
        // Returns silently without permission. Unlike requestLastLocation, onResult is never
        // called here.
        if (!hasLocationPermission()) {
            return;
        }
        // Requests an update every 2000 ms, sent only after the device has moved at least 5 m.
        LocationRequest request = new LocationRequest.Builder(100, 2000L)
                .setMinUpdateDistanceMeters(5.0f)
                .build();
        x4.j_2.j(request, "build(...)");
        LocationUpdateCallback callback = new LocationUpdateCallback(onResult);
        // Kept in updateCallback, and each start replaces the stored reference.
        this.updateCallback = callback;
        try {
            // Updates are delivered on the main thread.
            this.client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        } catch (SecurityException error) {
        }
    }
}
