/*
 * Immutable value holding one track's name, timing, distance, climb and speed totals, with a
 * defaulted id.
 */
package com.zenletro.app.data.model

/**
 * Defaults are evaluated per construction, so startTime takes the current clock unless given, and
 * endTime stays null.
 */
data class Track(
    val id: Long = 0,
    val name: String,
    val description: String = "",
    val startTime: Long = System.currentTimeMillis(),
    val endTime: Long? = null,
    val distance: Double = 0.0,
    val isRecording: Boolean = false,
    val totalAscent: Double = 0.0,
    val totalDescent: Double = 0.0,
    val avgSpeed: Float = 0f,
    val maxSpeed: Float = 0f
)
