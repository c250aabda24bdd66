package com.zenletro.app.data.db;

import androidx.lifecycle.LiveData;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.data.model.TrackPoint;

import java.util.List;

import m4.Unit;

import q4.Continuation;

/**
 * Methods taking a Continuation are suspend-style. Methods returning LiveData do not take one.
 */
public interface TrackDao {

    // ── Tracks ────────────────────────────────────────────────────────────────
    Object insertTrack(Track track, Continuation<? super Long> continuation);

    Object updateTrack(Track track, Continuation<? super Unit> continuation);

    Object deleteTrack(Track track, Continuation<? super Unit> continuation);

    /**
     * Observable form. getAllTracksList returns the same list once, without observation.
     */
    LiveData<List<Track>> getAllTracks();

    /** One-shot list call — not LiveData. */
    Object getAllTracksList(Continuation<? super List<Track>> continuation);

    Object getById(long id, Continuation<? super Track> continuation);

    Object getRecordingTrack(Continuation<? super Track> continuation);

    /**
     * Deletes by id alone, so no Track instance needs loading first; deleteTrack instead takes the
     * whole entity.
     */
    Object deleteTrackById(long trackId, Continuation<? super Unit> continuation);

    /**
     * Updates all summary stats for a track in one shot.
     */
    Object updateTrackStats(long trackId, long endedAt, double distanceMetres,
                            double totalAscent, double totalDescent,
                            float avgSpeed, float maxSpeed,
                            Continuation<? super Unit> continuation);

    // ── Track points ──────────────────────────────────────────────────────────
    Object insertTrackPoint(TrackPoint point, Continuation<? super Long> continuation);

    /** LiveData version. */
    LiveData<List<TrackPoint>> getTrackPointsLive(long trackId);

    /** One-shot suspend version. */
    Object getTrackPoints(long trackId, Continuation<? super List<TrackPoint>> continuation);
}
