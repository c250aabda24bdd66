/*
 * Replaces the stored trails of one grid cell, then prunes cached trails past the manager's
 * maximum age.
 */
package app.map2

class RefreshCachedTrailsTask(
    private val manager: TrailDataManager,
    private val gridKey: String,
    private val trails: List<Trail>,
) {
    suspend fun invoke() {
        manager.dao.deleteByGridKey(gridKey)
        manager.dao.insertAll(trails.map { it.toCachedTrail(gridKey) })
        // Any trail stored before now minus trailMaxAgeMs is deleted.
        val expiryCutoff = System.currentTimeMillis() - manager.trailMaxAgeMs
        manager.dao.deleteExpired(expiryCutoff)
    }
}
