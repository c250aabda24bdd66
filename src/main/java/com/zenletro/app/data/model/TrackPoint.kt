/*
 * Immutable position sample linked to a track by trackId, with elevation, speed and time defaults.
 */
package com.zenletro.app.data.model

data class TrackPoint(
    val id: Long = 0,
    val trackId: Long,
    val latitude: Double,
    val longitude: Double,
    val elevation: Double = 0.0,
    val speed: Float = 0f,
    val timestamp: Long = System.currentTimeMillis()
)
