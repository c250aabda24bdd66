/*
 * Delivers each location settings result unmarshalled by SettingsCallbackStub straight to a
 * BaseImplementation.ResultHolder, with no conversion.
 */
package app.location.gms;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;

public final class ResultSettingsCallback extends SettingsCallbackStub {

    public final BaseImplementation.ResultHolder resultHolder;

    public ResultSettingsCallback(BaseImplementation.ResultHolder resultHolder) {
        this.resultHolder = resultHolder;
    }

    @Override
    public final void onSettingsResult(LocationSettingsResult result) {
        resultHolder.setResult(result);
    }
}
