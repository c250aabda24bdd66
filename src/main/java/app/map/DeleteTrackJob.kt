/*
 * Deletes the track with the given id through the repository's track DAO.
 */
package app.map

import com.zenletro.app.ui.map.MapActivity

class DeleteTrackJob(
    private val activity: MapActivity,
    private val trackId: Long,
) {

    suspend fun run() {
        activity.repository.trackDao.deleteTrackById(trackId)
    }
}
