/*
 * Holds a static enum entries list built from every TileSource constant.
 */
package app.map;

import app.map2.TileSource;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class EntryHolder {
    public static final EnumEntries entries = EnumEntriesKt.enumEntries(TileSource.values());
}
