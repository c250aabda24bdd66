/*
 * Storage interface for cached trails, grouped by gridKey and aged by fetchedAt. Callers can test
 * whether a cell still has fresh rows, insert a batch, query by bounding box or by name, and
 * remove rows by cell, by age or all at once.
 */
package com.zenletro.app.data.db

import com.zenletro.app.data.model.CachedTrail

/**
 * Every method is suspend: in the compiled form the result arrives through the final Continuation,
 * and the Object return value carries it or a suspension marker.
 */
interface CachedTrailDao {

    suspend fun insertAll(trails: List<CachedTrail>)

    /** Returns up to [limit] trails whose bounding box overlaps [south..north] × [west..east] and were
     *  fetched after [minimumFetchedAt]. */
    suspend fun getTrailsInBounds(
            south: Double, north: Double, west: Double, east: Double,
            minimumFetchedAt: Long, limit: Int
    ): List<CachedTrail>

    /**
     * Returns a row count, not a flag. Only rows with fetchedAt strictly after minimumFetchedAt
     * count, so zero means the cell has no fresh rows.
     */
    suspend fun hasGridCell(gridKey: String, minimumFetchedAt: Long): Int

    /**
     * Takes only a key, so it removes every row of that cell whatever its fetchedAt.
     */
    suspend fun deleteByGridKey(gridKey: String)

    /**
     * Strictly less than: a row whose fetchedAt equals expiredBefore is kept.
     */
    suspend fun deleteExpired(expiredBefore: Long)

    suspend fun deleteAll()

    suspend fun getCount(): Int

    /** Name search with optional difficulty filter. Returns up to 100 matches — no spatial constraint. */
    suspend fun searchTrails(
            namePattern: String,
            difficulty: String?
    ): List<CachedTrail>
}
