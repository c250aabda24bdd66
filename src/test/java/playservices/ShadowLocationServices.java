/*
 * A Robolectric shadow makes every LocationServices.getFusedLocationProviderClient(Context) call
 * return the client that LocationManagerFusedClient.create builds for that context, for as long as
 * this shadow is registered with Robolectric.
 */
package playservices;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Makes LocationServices hand out the LocationManager-backed stand-in (stubs/playservices) under Robolectric. */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return LocationManagerFusedClient.create(context);
    }
}
