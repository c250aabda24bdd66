/*
 * Saves the current track's distance, ascent, descent and speed totals through the track DAO,
 * stamped with the current time.
 */
package app.map2

import com.zenletro.app.util.TrackingService

suspend fun TrackingService.updateTrackStats(averageSpeed: Float) {
    repository.trackDao.updateTrackStats(
        currentTrackId,
        System.currentTimeMillis(),
        totalDistance,
        totalAscent,
        totalDescent,
        averageSpeed,
        maxSpeed
    )
}
