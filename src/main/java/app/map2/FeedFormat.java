package app.map2;

import t4.EnumEntries;

import w1.CoroutineUtils;

public enum FeedFormat {
    NSW_RFS_GEOJSON,
    VIC_GEOJSON,
    GENERIC_GEOJSON,
    WA_GEOJSON,
    TAS_JSON;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries<FeedFormat> entries = CoroutineUtils.enumEntries(values());
}
