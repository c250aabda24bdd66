/*
 * Completes a Task from a LocationSettingsResult. A successful status gives a
 * LocationSettingsResponse wrapping that result, and any other status fails the task with an
 * ApiException built from it.
 */
package app.location.gms;

import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskSettingsCallback extends SettingsCallbackStub {
    public final TaskCompletionSource callback;

    public TaskSettingsCallback(TaskCompletionSource taskCompletionSource) {
        this.callback = taskCompletionSource;
    }

    @Override
    public final void onSettingsResult(LocationSettingsResult locationSettingsResult) {
        TaskUtil.setResultOrApiException(locationSettingsResult.getStatus(), new LocationSettingsResponse(locationSettingsResult), this.callback);
    }
}
