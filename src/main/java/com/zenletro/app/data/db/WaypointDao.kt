/*
 * Storage interface for waypoints. It offers LiveData reads for screens, suspend one-shot reads
 * and writes for jobs, and per-category queries.
 */
package com.zenletro.app.data.db

import androidx.lifecycle.LiveData

import com.zenletro.app.data.model.Waypoint

/**
 * deleteById removes by key alone, so no Waypoint object needs to be loaded first.
 */
interface WaypointDao {

    fun getAllWaypoints(): LiveData<List<Waypoint>>

    suspend fun getAllWaypointsList(): List<Waypoint>

    suspend fun getById(id: Long): Waypoint?

    suspend fun insert(waypoint: Waypoint): Long

    suspend fun update(waypoint: Waypoint)

    suspend fun delete(waypoint: Waypoint)

    suspend fun deleteById(id: Long)

    /**
     * Takes a category string of the kind getCategories returns.
     */
    fun getWaypointsByCategory(category: String): LiveData<List<Waypoint>>

    suspend fun getCategories(): List<String>
}
