package app.map;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.devpulse.zenletro.R;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.tracks.TrackDetailActivity;
import com.zenletro.app.util.TrackingService;

import app.notify.NotificationBuilder;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegion$setObserver$1;

/**
 * Deferred work keyed by action: 0 starts recording a track whose id is value, 1 returns a track
 * id to delete, any other value is passed to an offline region observer.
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
                MapActivity activity = (MapActivity) target;
                TrackingService trackingService = activity.trackingService;
                if (trackingService != null) {
                    // Reset the recording state for the new track
                    trackingService.currentTrackId = value;
                    trackingService.isRecording = true;
                    trackingService.totalDistance = 0.0;
                    trackingService.elevationGain = 0.0;
                    trackingService.elevationLoss = 0.0;
                    trackingService.maxSpeed = 0.0F;
                    trackingService.speedSum = 0.0;
                    trackingService.speedSampleCount = 0;
                    trackingService.startTime = System.currentTimeMillis();
                    trackingService.lastLocation = null;
                    trackingService.lastAltitude = null;
                    trackingService.lastSpeed = null;
                    trackingService.lastSavedLocation = null;
                    trackingService.lastSavedTime = null;
                    trackingService.autoPaused = false;
                    trackingService.pointCount = 0;
                    trackingService.pendingPointCount = 0;
                    // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
                    // tapping the notification reopens the map.
                    PendingIntent contentIntent = PendingIntent.getActivity(trackingService, 0,
                            new Intent(trackingService, MapActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationBuilder builder = new NotificationBuilder(trackingService, "tracking_channel");
                    builder.title = NotificationBuilder.limitLength("Recording Track");
                    builder.text = NotificationBuilder.limitLength("ZenleTro AU is recording your GPS track");
                    builder.notification.icon = R.drawable.ic_tracking;
                    builder.contentIntent = contentIntent;
                    builder.addFlag(2);
                    Notification notification = builder.build();
                    // Foreground start keeps location updates running while the app is in the
                    // background.
                    trackingService.startForeground(1, notification);
                    trackingService.locationHelper.startLocationUpdates(new androidx.fragment.app.q_2(2, trackingService));
                }
                TrackingService callbackTarget = activity.trackingService;
                if (callbackTarget != null) {
                    // Callbacks are attached to the activity so it receives live points and stats
                    // from the service.
                    callbackTarget.onLocationUpdate = new MapCallback(activity, 4);
                }
                if (callbackTarget != null) {
                    callbackTarget.onStatsUpdate = new MapCallback(activity, 5);
                }
                activity.updateRecordButton(RecordMode.RECORDING);
                return;
            }
            case 1: {
                Activity activity = (TrackDetailActivity) target;
                Intent intent = new Intent();
                // The caller reads "delete_track_id" from the result and does the deletion itself.
                intent.putExtra("delete_track_id", value);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            default:
                OfflineRegion$setObserver$1.c((OfflineRegion.OfflineRegionObserver) target, value);
                return;
        }
    }
}
