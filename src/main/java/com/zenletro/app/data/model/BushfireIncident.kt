package com.zenletro.app.data.model

import org.maplibre.android.geometry.LatLng

/**
 * A single bushfire incident with its alert level, position, optional
 * outline polygon, control status and size.
 */
data class BushfireIncident(
    val id: String,
    val title: String,
    val alertLevel: AlertLevel,
    val location: String,
    val latitude: Double,
    val longitude: Double,
    val state: String,
    val updatedAt: String,
    val description: String = "",
    val polygonPoints: List<LatLng> = emptyList(),
    val status: Status = Status.UNKNOWN,
    val sizeHectares: Double? = null,
    val kind: Kind = Kind.BUSHFIRE
) {
    /**
     * What kind of map feature this is.
     */
    enum class Kind {
        BUSHFIRE, PLANNED_BURN
    }
    /**
     * Overall fire-control status, normalised from free-text status
     * descriptions by keyword matching. [UNKNOWN] is used when the text is
     * blank or matches none of the known keywords.
     */
    enum class Status(val label: String) {
        NOT_YET_UNDER_CONTROL("Not yet under control"),
        BEING_CONTROLLED("Being controlled"),
        UNDER_CONTROL("Under control"),
        SAFE("Safe"),
        UNKNOWN("Status unknown");

        companion object {
            fun fromString(s: String?): Status {
                // Null is treated like blank text and gives UNKNOWN.
                val lower = (s ?: "").lowercase()
                // Order matters: "not yet under control" contains "under control", so it must be
                // tested first. The "out" test skips text containing "out of control", which falls
                // through to NOT_YET_UNDER_CONTROL.
                return when {
                    lower.isBlank() -> UNKNOWN
                    "not yet under control" in lower -> NOT_YET_UNDER_CONTROL
                    // "uncontained" and "not (yet) contained" contain "contained", so they come first.
                    "uncontained" in lower || "not contained" in lower || "not yet contained" in lower -> NOT_YET_UNDER_CONTROL
                    "being controlled" in lower || "contained" in lower -> BEING_CONTROLLED
                    "under control" in lower -> UNDER_CONTROL
                    "safe" in lower || ("out" in lower && "out of control" !in lower) || "extinguish" in lower -> SAFE
                    "going" in lower || "out of control" in lower || "uncontrolled" in lower -> NOT_YET_UNDER_CONTROL
                    else -> UNKNOWN
                }
            }
        }
    }

    /**
     * A higher priority means a more severe level, from 4 for EMERGENCY down to 1 for INFO.
     */
    enum class AlertLevel(val label: String, val colorHex: String, val priority: Int) {
        EMERGENCY("Emergency Warning", "#D32F2F", 4),
        WATCH_AND_ACT("Watch and Act", "#FF6F00", 3),
        ADVICE("Advice", "#F9A825", 2),
        INFO("Information", "#757575", 1);

        companion object {
            /**
             * The first keyword found wins, so text with both "emergency" and "watch" gives
             * EMERGENCY. Text matching nothing, including empty text, gives INFO.
             */
            fun fromString(raw: String): AlertLevel = when {
                raw.lowercase().contains("emergency") -> EMERGENCY
                raw.lowercase().contains("watch") -> WATCH_AND_ACT
                raw.lowercase().contains("advice") -> ADVICE
                else -> INFO
            }
        }
    }
}
