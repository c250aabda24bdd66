package com.zenletro.app.data.db;

import com.zenletro.app.data.model.CachedTrail;

import java.util.List;

import m4.Unit;

import q4.Continuation;

/**
 * Every method is suspend-style: the result arrives through the final Continuation, and the Object
 * return value carries it or a suspension marker.
 */
public interface CachedTrailDao {

    Object insertAll(List<CachedTrail> trails, Continuation<? super Unit> continuation);

    /** Returns up to [limit] trails whose bounding box overlaps [south..north] × [west..east] and were
     *  fetched after [minimumFetchedAt]. */
    Object getTrailsInBounds(
            double south, double north, double west, double east,
            long minimumFetchedAt, int limit,
            Continuation<? super List<CachedTrail>> continuation
    );

    /**
     * Returns a row count, not a flag. Only rows with fetchedAt strictly after minimumFetchedAt
     * count, so zero means the cell has no fresh rows.
     */
    Object hasGridCell(String gridKey, long minimumFetchedAt, Continuation<? super Integer> continuation);

    Object deleteByGridKey(String gridKey, Continuation<? super Unit> continuation);

    /**
     * Strictly less than: a row whose fetchedAt equals expiredBefore is kept.
     */
    Object deleteExpired(long expiredBefore, Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    Object getCount(Continuation<? super Integer> continuation);

    /** Name search with optional difficulty filter. Returns up to 100 matches — no spatial constraint. */
    Object searchTrails(
            String namePattern,
            String difficulty,
            Continuation<? super List<CachedTrail>> continuation
    );
}
