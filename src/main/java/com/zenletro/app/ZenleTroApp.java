/*
 * Initialises the map library with the application context and registers two notification channels
 * once at process start. One is a quiet channel for the track-recording notice, and the other is a
 * high-importance channel with vibration for bushfire proximity alerts.
 */
package com.zenletro.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.maplibre.android.MapLibre;

public final class ZenleTroApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The map library must be initialised before any map view is created, so it is done once
        // here.
        MapLibre.getInstance(this);
        createNotificationChannels();
    }

    private void createNotificationChannels() {
        NotificationManager manager = getSystemService(NotificationManager.class);

        // Notifications are routed to a channel by its id string. Registering an id that already
        // exists keeps the importance the user has chosen.
        NotificationChannel tracking = new NotificationChannel(
                "tracking_channel",
                "GPS Tracking",
                NotificationManager.IMPORTANCE_LOW
        );
        tracking.setDescription("Shows when GPS track recording is active");
        manager.createNotificationChannel(tracking);

        // High-importance channel for bushfire proximity alerts
        NotificationChannel fireAlerts = new NotificationChannel(
                "fire_alerts_channel",
                "Bushfire Alerts",
                NotificationManager.IMPORTANCE_HIGH
        );
        fireAlerts.setDescription("Proximity alerts for active bushfires near your location");
        fireAlerts.enableVibration(true);
        manager.createNotificationChannel(fireAlerts);
    }
}
