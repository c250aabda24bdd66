package com.zenletro.app.data.model

/**
 * One cached trail with its bounding box and the grid cell it belongs to.
 */
data class CachedTrail(
    val id: Long = 0,
    val name: String,
    val difficulty: String?,
    val surface: String?,
    val distance: String?,
    val isRoute: Boolean,
    val coordinatesJson: String,
    val minLat: Double,
    val maxLat: Double,
    val minLon: Double,
    val maxLon: Double,
    val gridKey: String,
    val fetchedAt: Long
)
