/*
 * Storage interface for recorded tracks and their points. Reads come in two forms: LiveData for
 * screens that observe changes, and suspend one-shot calls for jobs such as export. insertTrack
 * returns a Long, and stats updates and point reads address a track by a Long trackId.
 */
package com.zenletro.app.data.db

import androidx.lifecycle.LiveData

import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint

/**
 * Suspend methods take a Continuation in their compiled form. Methods returning LiveData do not take one.
 */
interface TrackDao {

    // ── Tracks ────────────────────────────────────────────────────────────────
    suspend fun insertTrack(track: Track): Long

    suspend fun updateTrack(track: Track)

    suspend fun deleteTrack(track: Track)

    /**
     * Observable form. getAllTracksList returns the same list once, without observation.
     */
    fun getAllTracks(): LiveData<List<Track>>

    /** One-shot list call — not LiveData. */
    suspend fun getAllTracksList(): List<Track>

    /**
     * A null return covers an id with no track.
     */
    suspend fun getById(id: Long): Track?

    suspend fun getRecordingTrack(): Track?

    /**
     * Deletes by id alone, so no Track instance needs loading first; deleteTrack instead takes the
     * whole entity.
     */
    suspend fun deleteTrackById(trackId: Long)

    /**
     * Updates all summary stats for a track in one shot.
     */
    suspend fun updateTrackStats(trackId: Long, endedAt: Long, distanceMetres: Double,
                            totalAscent: Double, totalDescent: Double,
                            avgSpeed: Float, maxSpeed: Float)

    // ── Track points ──────────────────────────────────────────────────────────
    suspend fun insertTrackPoint(point: TrackPoint)

    /** LiveData version. */
    fun getTrackPointsLive(trackId: Long): LiveData<List<TrackPoint>>

    /** One-shot suspend version. */
    suspend fun getTrackPoints(trackId: Long): List<TrackPoint>
}
