/*
 * Immutable named location with elevation, icon, category and photo reference, plus a shared list
 * of category names.
 */
package com.zenletro.app.data.model

data class Waypoint(
    val id: Long = 0,
    val name: String,
    val description: String = "",
    val latitude: Double,
    val longitude: Double,
    val elevation: Double = 0.0,
    val icon: String = "default",
    val category: String = "General",
    val createdAt: Long = System.currentTimeMillis(),
    val photoUri: String = ""
) {
    companion object {
        /**
         * The category default "General" is this list's first entry; the constructor does not
         * check values against it.
         */
        val CATEGORIES = listOf("General", "Camp", "Water", "Firewood", "Viewpoint", "Shelter", "Wildlife", "Danger", "Parking", "Trail Head", "Food", "Rest Stop", "Hunting")
    }
}
