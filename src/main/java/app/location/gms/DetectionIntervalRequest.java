package app.location.gms;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

public final class DetectionIntervalRequest extends ApiCall {
    public final long detectionIntervalMillis;
    public final PendingIntent pendingIntent;

    public DetectionIntervalRequest(GoogleApiClient googleApiClient, long detectionIntervalMillis, PendingIntent pendingIntent) {
        super(googleApiClient);
        this.detectionIntervalMillis = detectionIntervalMillis;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void doExecute(Api.AnyClient client) {
        LocationServiceClient serviceClient = (LocationServiceClient)client;
        PendingIntent pendingIntent = this.pendingIntent;
        // Arguments are checked before the parcel is built, so bad input throws without any binder
        // call.
        Preconditions.checkNotNull(pendingIntent);
        long detectionIntervalMillis = this.detectionIntervalMillis;
        Preconditions.checkArgument(detectionIntervalMillis >= 0, "detectionIntervalMillis must be >= 0");
        LocationService locationService = (LocationService) serviceClient.getService();
        Parcel requestParcel = locationService.newRequestParcel();
        requestParcel.writeLong(detectionIntervalMillis);
        int flags = ParcelHelper.FLAGS;
        // The parcel holds the interval, a presence marker of 1, then the PendingIntent. It is
        // sent as transaction code 5.
        requestParcel.writeInt(1);
        ParcelHelper.writeParcelable(requestParcel, pendingIntent);
        locationService.transactAndRecycle(5, requestParcel);
        // Success is set only after transactAndRecycle returns, because a remote failure throws
        // before reaching this line.
        setResult(Status.RESULT_SUCCESS);
    }
}
