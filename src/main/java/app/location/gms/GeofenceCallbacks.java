/*
 * Receives geofencing results over Binder and completes a Task with them. zza handles transaction
 * codes 1, 2 and 3. Each reads an int status, maps it through GeofenceStatusCodes.zza, and passes
 * the resulting Status to TaskUtil. TaskUtil sets a result on success or fails the task with an
 * ApiException.
 */
package app.location.gms;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.zzb;
import com.google.android.gms.location.GeofenceStatusCodes;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class GeofenceCallbacks extends zzb {

    /**
     * Completed by whichever known transaction arrives first; a TaskCompletionSource that is
     * already complete cannot be set again.
     */
    public final TaskCompletionSource callback;

    public GeofenceCallbacks(TaskCompletionSource taskCompletionSource) {
        super("com.google.android.gms.location.internal.IGeofencerCallbacks");
        this.callback = taskCompletionSource;
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        // Stays true for handled codes, and only an unknown code sets it false.
        boolean result = true;
        int statusCode;

        final TaskCompletionSource callback = this.callback;
        if (code == 1) {
            // Codes 1 and 2 send a status and a string array, and the array is read and discarded.
            // Code 3 sends a PendingIntent instead. enforceNoDataAvail follows the last field.
            statusCode = data.readInt();
            data.createStringArray();
            data.enforceNoDataAvail();
            // setResultOrApiException completes the task with a null result when the status is
            // successful, and with an ApiException carrying the status otherwise.
            TaskUtil.setResultOrApiException(new Status(GeofenceStatusCodes.zza(statusCode)), callback);

        } else if (code == 2) {
            statusCode = data.readInt();
            data.createStringArray();
            data.enforceNoDataAvail();
            TaskUtil.setResultOrApiException(new Status(GeofenceStatusCodes.zza(statusCode)), callback);

        } else if (code == 3) {
            statusCode = data.readInt();
            PendingIntent pendingIntent = (PendingIntent) data.readTypedObject(PendingIntent.CREATOR);
            data.enforceNoDataAvail();
            TaskUtil.setResultOrApiException(new Status(GeofenceStatusCodes.zza(statusCode)), callback);

        } else {
            // False reports the code as not handled by this override.
            result = false;
        }
        return result;
    }
}
