/*
 * ServiceConnection that wires MapActivity and TrackingService together on bind. It stores the
 * service on the activity, installs two MapCallback listeners on the service, and sets the record
 * button from the service's current recording state.
 */
package com.zenletro.app.ui.map

import android.content.ComponentName
import android.content.ServiceConnection
import android.location.Location
import android.os.IBinder
import app.map.MapCallback
import app.map.RecordingState
import app.map2.TrackingBinder

/** MapActivity's connection to TrackingService: hands the service to the map and its listeners to the service. */
class TrackingServiceConnection(val kind: Int, val activity: MapActivity) : ServiceConnection {
  override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
    // A null binder, or a binder of any other type, leaves the activity untouched.
    val service = (binder as? TrackingBinder)?.service ?: return
    activity.trackingService = service
    activity.serviceBound = true
    service.onLocationUpdate = MapCallback(activity, 4) as (Location) -> Unit
    service.stateListener = MapCallback(activity, 5) as (Boolean) -> Unit
    // isRecording is read after the listeners are attached, so a service that was already
    // recording before the bind still shows as recording.
    activity.updateRecordButton(if (service.isRecording) RecordingState.RECORDING else RecordingState.IDLE)
  }

  override fun onServiceDisconnected(name: ComponentName?) {
    activity.trackingService = null
  }
}
