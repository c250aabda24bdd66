/*
 * Runs a deferred step for either the map screen or the track detail screen, casting target to the
 * activity that its action code expects. For action 0 it resets the bound TrackingService's
 * counters and puts the service in the foreground with an ongoing notification. It then starts
 * location updates and attaches MapCallback listeners for the activity. Action 1 hands the track
 * id back to the caller as a result and closes the screen.
 */
package app.map;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.devpulse.zenletro.R;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.tracks.TrackDetailActivity;
import com.zenletro.app.util.TrackingService;

import androidx.core.app.NotificationCompat;

/**
 * Deferred work keyed by action: 0 starts recording a track whose id is value, 1 returns a track
 * id to delete.
 */
public final class TrackingRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final long value;

    public TrackingRunnable(Object target, long value, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int action = this.action;
        long value = this.value;
        Object target = this.target;
        switch (action) {
            case 0: {
                // target must be a MapActivity here and a TrackDetailActivity for action 1; any
                // other type throws ClassCastException.
                MapActivity activity = (MapActivity) target;
                TrackingService trackingService = activity.trackingService;
                if (trackingService != null) {
                    // Reset the recording state for the new track
                    trackingService.currentTrackId = value;
                    trackingService.isRecording = true;
                    trackingService.totalDistance = 0.0;
                    trackingService.totalAscent = 0.0;
                    trackingService.totalDescent = 0.0;
                    trackingService.maxSpeed = 0.0F;
                    trackingService.speedSum = 0.0;
                    trackingService.speedSampleCount = 0;
                    trackingService.startTimeMillis = System.currentTimeMillis();
                    // Clearing the previous fix and altitude means the new track starts with no
                    // earlier point carried over.
                    trackingService.lastLocation = null;
                    trackingService.lastAltitude = null;
                    // Tapping the notification reopens MapActivity. FLAG_IMMUTABLE is required for
                    // PendingIntents on recent Android versions, and FLAG_UPDATE_CURRENT refreshes
                    // any matching one.
                    PendingIntent contentIntent = PendingIntent.getActivity(trackingService, 0,
                            new Intent(trackingService, MapActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(trackingService, "tracking_channel");
                    builder.setContentTitle("Recording Track");
                    builder.setContentText("ZenleTro AU is recording your GPS track");
                    builder.setSmallIcon(R.drawable.ic_tracking);
                    builder.setContentIntent(contentIntent);
                    builder.setOngoing(true);
                    Notification notification = builder.build();
                    trackingService.startForeground(1, notification);
                    // Updates start only after every counter has been reset, so recordLocation
                    // never adds to the previous track's totals.
                    trackingService.locationHelper.startLocationUpdates(trackingService.recordLocation);
                }
                // Listeners are attached only when a service is bound, while the record button
                // switches to RECORDING either way.
                TrackingService callbackTarget = activity.trackingService;
                if (callbackTarget != null) {
                    callbackTarget.onLocationUpdate = new MapCallback(activity, 4);
                }
                if (callbackTarget != null) {
                    callbackTarget.stateListener = new MapCallback(activity, 5);
                }
                activity.updateRecordButton(RecordingState.RECORDING);
                return;
            }
            case 1: {
                Activity activity = (TrackDetailActivity) target;
                Intent intent = new Intent();
                // The id goes back under "delete_track_id" with RESULT_OK, for the screen that
                // started this activity for a result.
                intent.putExtra("delete_track_id", value);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
        }
    }
}
