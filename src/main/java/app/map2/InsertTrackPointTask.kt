/*
 * Builds one TrackPoint from a location fix and the tracking service's current track, then stores
 * it through the service's track DAO.
 */
package app.map2

import android.location.Location
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.util.TrackingService

class InsertTrackPointTask(private val service: TrackingService, private val location: Location) {
    suspend fun invoke() {
        // Elevation uses the service's lastAltitude, falling back to the fix's altitude only when
        // null; the timestamp is insert time, not fix time.
        val point = TrackPoint(
            trackId = service.currentTrackId,
            latitude = location.latitude,
            longitude = location.longitude,
            elevation = service.lastAltitude ?: location.altitude,
            speed = location.speed,
            timestamp = System.currentTimeMillis(),
        )
        service.repository.trackDao.insertTrackPoint(point)
    }
}
