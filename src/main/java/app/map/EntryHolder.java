package app.map;

import app.map2.TileSource;

/**
 * Built once when the class loads, in TileSource declaration order.
 */
public abstract class EntryHolder {
    public static final t4.b_2 entries = w1.g_2.L(TileSource.values());
}
