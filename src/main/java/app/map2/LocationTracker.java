/*
 * Wraps the fused location provider for one Context. It checks fine-location permission, fetches a
 * one-off last known location, and starts continuous updates delivered to a callback. Both request
 * paths check permission first and treat a SecurityException from the client as no result.
 */
package app.map2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

public final class LocationTracker {

    public final Context context;
    public final FusedLocationProviderClient client;
    public LocationUpdateCallback updateCallback;

    public LocationTracker(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(client, "getFusedLocationProviderClient(...)");
        this.client = client;
    }

    public final boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION")
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * onResult gets null when permission is missing or the call throws. On success it gets
     * whatever the task returns, which can itself be null when no fix is cached. A failed task
     * calls no listener, so onResult is not invoked in that case.
     */
    public final void requestLastLocation(kotlin.jvm.functions.Function1 onResult) {
        if (!hasLocationPermission()) {
            onResult.invoke(null);
            return;
        }
        try {
            // Delivers the last known location to onResult once the task succeeds
            this.client.getLastLocation().addOnSuccessListener(onResult::invoke);
        } catch (SecurityException error) {
            onResult.invoke(null);
        }
    }

    /**
     * Without permission this returns silently and onResult is never called. Each call stores a
     * new callback in updateCallback, replacing the earlier reference. Updates arrive on the main
     * looper, requested every 2000 ms after 5 m of movement.
     */
    public final void startLocationUpdates(kotlin.jvm.functions.Function1 onResult) {
        if (!hasLocationPermission()) {
            return;
        }
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2000L)
                .setMinUpdateDistanceMeters(5.0f)
                .build();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(request, "build(...)");
        LocationUpdateCallback callback = new LocationUpdateCallback(onResult);
        this.updateCallback = callback;
        try {
            this.client.requestLocationUpdates(request, callback, Looper.getMainLooper());
        } catch (SecurityException error) {
        }
    }
}
