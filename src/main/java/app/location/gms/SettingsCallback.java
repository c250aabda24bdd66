/*
 * Binder interface through which a location settings check delivers its LocationSettingsResult.
 */
package app.location.gms;

import android.os.IInterface;

import com.google.android.gms.location.LocationSettingsResult;

public interface SettingsCallback extends IInterface {
    void onSettingsResult(LocationSettingsResult result);
}
