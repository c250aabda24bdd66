/*
 * Location-fix handler for MapActivity with two uses chosen by kind. Kind 2 follows navigation to
 * one fire: it moves the arrow overlay's user point and refreshes the distance text. Any other
 * kind runs the bushfire checks. It posts a notification for each unseen incident within 10 km
 * from the feed's own list, and it shows the alert card for the nearest passed incident within 25
 * km, or hides the card. owner and extra are cast by kind, so the creator must pass a matching
 * pair.
 */
package com.zenletro.app.ui.map

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.view.View

import com.devpulse.zenletro.R
import com.zenletro.app.data.model.BushfireIncident

import androidx.core.app.NotificationCompat
import app.map2.BushfireFeeds
import app.map2.FormatUtils

import kotlin.jvm.internal.Lambda

import org.maplibre.android.geometry.LatLng

/** Reacts to a location fix, chosen by [kind]. */
class FireLocationCallback(val owner: Any?, val kind: Int, val extra: Any?) : Lambda<Unit>(1), (Any?) -> Unit {
  /**
   * A null location is ignored in both branches.
   */
  fun onLocationUpdate(location: Location?) {
    when (kind) {
      2 -> {
        if (location != null) {
          val activity = owner as MapActivity
          val fireLatLng = extra as LatLng
          val userLatLng = LatLng(location.latitude, location.longitude)
          activity.navArrowOverlay.userLocation = userLatLng
          // Distance is shown in imperial units when the use_imperial preference is true, and in
          // metric when the preference is unset.
          activity.tvNavDistance.text = FormatUtils.formatDistance(
            MapActivity.distanceMeters(userLatLng, fireLatLng),
            activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE).getBoolean("use_imperial", false)
          )
          // invalidate makes the overlay redraw with the new user position.
          activity.navArrowOverlay.invalidate()
        }
      }
      else -> {
        if (location != null) {
          val activity = owner as MapActivity
          // Unchecked cast: a list of some other element type fails only when one of its elements
          // is used.
          val incidents = extra as List<BushfireIncident>
          val alertManager: BushfireFeeds = activity.bushfireFeeds
          val proximityThresholdKm = 10.0
          val fireRadiusKm = 25.0

          // Notifications check alertManager.incidents against 10 km. The card checks the passed
          // incidents against 25 km.
          val closeIncidents = alertManager.incidents.filter { incident ->
            if (incident.latitude == 0.0 && incident.longitude == 0.0) {
              // Incidents at exactly 0,0 are skipped, so they never notify.
              false
            } else {
              // distanceBetween writes the distance into the first slot of this array.
              val results = FloatArray(1)
              Location.distanceBetween(location.latitude, location.longitude,
                incident.latitude, incident.longitude, results)
              // distanceBetween returns metres. For example, 9500 m becomes 9.5 km, which is
              // inside the threshold.
              results[0] / 1000.0 <= proximityThresholdKm
            }
          }

          // Notify once per incident.
          for (incident in closeIncidents) {
            // seenIds lives on the activity's BushfireFeeds, so the once-per-incident rule covers
            // every callback that uses that feed.
            val notifiedIds = alertManager.seenIds
            // The id is recorded before posting, so each incident is notified at most once while
            // notifiedIds keeps it.
            if (!notifiedIds.contains(incident.id)) {
              notifiedIds.add(incident.id)
              val results = FloatArray(1)
              Location.distanceBetween(location.latitude, location.longitude,
                incident.latitude, incident.longitude, results)
              val distanceKm = results[0] / 1000.0
              val context = alertManager.context
              val intent = Intent(context, MapActivity::class.java)
              // SINGLE_TOP reuses a MapActivity already on top instead of stacking a new one.
              intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
              // The request code and notification id both come from the id's hash. A repeat alert
              // for the same id replaces the earlier one.
              val pendingIntent = PendingIntent.getActivity(context, incident.id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
              // Posts on the fire_alerts_channel channel id. On Android 8 and later, nothing shows
              // unless that channel exists.
              val builder = NotificationCompat.Builder(context, "fire_alerts_channel")
              builder.setSmallIcon(R.drawable.ic_fire_alert)
              builder.setContentTitle(
                "\ud83d\udd25 ${incident.alertLevel.label} \u2014 ${incident.state}")
              builder.setContentText(
                "${incident.title} is ${"%.1f".format(distanceKm)} km away")
              val style = NotificationCompat.BigTextStyle()
              style.bigText(
                "${incident.title}\n${"%.1f".format(distanceKm)} km from your location\n${incident.location}")
              builder.setStyle(style)
              // 2 and 1 are NotificationCompat's PRIORITY_MAX and PRIORITY_HIGH; only EMERGENCY
              // gets the higher one.
              builder.setPriority(if (incident.alertLevel == BushfireIncident.AlertLevel.EMERGENCY) 2 else 1)
              builder.setContentIntent(pendingIntent)
              // Tapping the notification dismisses it.
              builder.setAutoCancel(true)
              // parseColor throws IllegalArgumentException when colorHex is not a colour string it
              // accepts.
              builder.setColor(Color.parseColor(incident.alertLevel.colorHex))
              val notification = builder.build()
              (context.getSystemService("notification") as NotificationManager)
                .notify(incident.id.hashCode(), notification)
            }
          }

          // Each incident's distance is computed once here and kept in its pair, so the sort and
          // the card reuse it.
          val nearbyIncidents = incidents
            .filter { !(it.latitude == 0.0 && it.longitude == 0.0) }
            .mapNotNull { incident ->
              val results = FloatArray(1)
              Location.distanceBetween(location.latitude, location.longitude,
                incident.latitude, incident.longitude, results)
              val distanceKm = results[0] / 1000.0
              if (distanceKm <= fireRadiusKm) Pair(incident, distanceKm) else null
            }
            .sortedBy { it.second }

          // With nothing within 25 km, the card hides and selectedFire clears. hudContainer is
          // left unchanged.
          if (nearbyIncidents.isEmpty()) {
            activity.cardFireAlert.visibility = View.GONE
            activity.selectedFire = null
          } else {
            // After the ascending sort, the first pair is the nearest incident.
            val top = nearbyIncidents.first()
            val distKm = top.second
            activity.selectedFire = top.first
            activity.tvFireAlertTitle.text = top.first.title.take(40)
            activity.tvFireAlertSub.text = "${top.first.alertLevel.label} • ${top.first.state} • Tap for details"
            // Under 1 km the distance shows in whole metres, so 0.4567 km reads "456 m". Otherwise
            // it shows one decimal, so 3.26 km reads "3.3 km".
            activity.tvFireAlertDist.text = if (distKm < 1.0)
              "${(distKm * 1000).toInt()} m" else "%.1f km".format(distKm)
            activity.cardFireAlert.visibility = View.VISIBLE
            activity.hudContainer.visibility = View.VISIBLE
          }
        }
      }
    }
  }

  /**
   * Kind 2 and every other kind handle a location fix.
   */
  override fun invoke(value: Any?) {
    // The value is cast to Location?, so any other non-null type throws ClassCastException.
    when (kind) {
      2 -> onLocationUpdate(value as Location?)
      else -> onLocationUpdate(value as Location?)
    }
  }
}
