/*
 * Names the five formats a Feed can declare; entries holds them as a Kotlin enum list.
 */
package app.map2;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum FeedFormat {
    NSW_RFS_GEOJSON,
    VIC_GEOJSON,
    GENERIC_GEOJSON,
    WA_GEOJSON,
    TAS_JSON;

    private static final EnumEntries<FeedFormat> entries = EnumEntriesKt.enumEntries(values());
}
