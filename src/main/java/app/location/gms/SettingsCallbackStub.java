/*
 * Server side of the settings callback. zza unmarshals transaction code 1 into a
 * LocationSettingsResult and hands it to the subclass's onSettingsResult, returning false for any
 * other code.
 */
package app.location.gms;

import android.os.Parcel;

import com.google.android.gms.internal.location.zzb;
import com.google.android.gms.location.LocationSettingsResult;

public abstract class SettingsCallbackStub extends zzb implements SettingsCallback {
    public SettingsCallbackStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override // zzb
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // readTypedObject returns null when the sender wrote a null object, so
            // onSettingsResult can receive null.
            LocationSettingsResult locationSettingsResult = (LocationSettingsResult) data.readTypedObject(LocationSettingsResult.CREATOR);
            data.enforceNoDataAvail();
            onSettingsResult(locationSettingsResult);

        } else {
            return false;
        }

        return true;
    }
}
