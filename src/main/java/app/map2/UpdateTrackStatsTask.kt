/*
 * Writes the tracking service's running distance, ascent, descent and maximum speed, with the
 * given speed as the average, into the current track, stamping its end time with the current
 * clock.
 */
package app.map2

import com.zenletro.app.util.TrackingService

class UpdateTrackStatsTask(private val service: TrackingService, private val speed: Float) {
    suspend fun invoke() {
        service.repository.trackDao.updateTrackStats(
            trackId = service.currentTrackId,
            endedAt = System.currentTimeMillis(),
            distanceMetres = service.totalDistance,
            totalAscent = service.totalAscent,
            totalDescent = service.totalDescent,
            avgSpeed = speed,
            maxSpeed = service.maxSpeed,
        )
    }
}
