package app.location.gms;

import android.os.Parcel;

import com.google.android.gms.location.LocationSettingsResult;

public abstract class SettingsCallbackStub extends BinderStub implements SettingsCallback {
    public SettingsCallbackStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override // BinderStub
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1, which carries a settings result, is handled. Any other code returns false,
        // meaning the call was not handled.
        if (code == 1) {
            LocationSettingsResult locationSettingsResult = (LocationSettingsResult) ParcelHelper.readParcelable(data, LocationSettingsResult.CREATOR);
            ParcelHelper.checkEnd(data);
            onSettingsResult(locationSettingsResult);

        } else {
            return false;
        }

        return true;
    }
}
