/*
 * Catalogue of selectable map sources. Each entry has a display name, a tile or style URL, a
 * maximum zoom, a vector-style flag and an optional fallback URL. The constructor takes a bitmask
 * that swaps some arguments for defaults, so the stored values can differ from the literals
 * written in each entry. Raster URLs are templates with {z}, {x} and {y} placeholders, and the
 * ArcGIS-style entries put {y} before {x}.
 */
package app.map2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TileSource {
    /**
     * Mask 16 only nulls the fallback, so the three vector styles keep maxZoom 21 and
     * isVectorStyle true.
     */
    MAPTILER_OUTDOOR("Outdoor", "https://maps.example/tiles/outdoor/style.json", 21, true, null, 16),
    MAPTILER_HYBRID("Hybrid Satellite", "https://maps.example/tiles/hybrid/style.json", 21, true, null, 16),
    MAPTILER_TOPO("Topo", "https://maps.example/tiles/topo/style.json", 21, true, null, 16),
    /**
     * Mask 28 applies all three defaults: the given zoom of 0 becomes 19, isVectorStyle is false
     * and the fallback is null.
     */
    OSM("Street Map", "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 0, false, null, 28),
    /**
     * Mask 8 only forces isVectorStyle to false, so the given maxZoom and fallback URL are kept as
     * written.
     */
    TOPO_ESRI("World Topo (Esri)", "https://server.arcgisonline.com/ArcGIS/rest/services/World_Topo_Map/MapServer/tile/{z}/{y}/{x}", 19, false, "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 8),
    NSW_IMAGERY("NSW Imagery (Hi-Res)", "https://maps.six.nsw.gov.au/arcgis/rest/services/public/NSW_Imagery/MapServer/tile/{z}/{y}/{x}", 21, false, "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}", 8),
    TOPO_QLD("Topo QLD", "https://spatial-img.information.qld.gov.au/arcgis/rest/services/Basemaps/StreetMap_QLD/MapServer/tile/{z}/{y}/{x}", 19, false, "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 8),
    TOPO_TAS("Topo Tasmania", "https://services.thelist.tas.gov.au/arcgis/rest/services/Basemaps/TasmapRaster/MapServer/tile/{z}/{y}/{x}", 18, false, "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 8),
    TOPO_NATIONAL("Topo Australia (National)", "https://services.ga.gov.au/gis/rest/services/Topographic_Base_Map/MapServer/tile/{z}/{y}/{x}", 16, false, "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 8),
    SATELLITE("Satellite (Esri)", "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}", 19, false, "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 8),
    /**
     * Mask 12 (4 + 8) turns the given zoom of 0 into 19 and keeps the OpenStreetMap fallback.
     */
    CYCLE("Cycling", "https://a.tile-cyclosm.openstreetmap.fr/cyclosm/{z}/{x}/{y}.png", 0, false, "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 12),
    GETLOST("GetLost Topo Australia", "https://live.getlost.com.au/{z}/{x}/{y}.jpg", 18, false, "https://a.tile.openstreetmap.org/{z}/{x}/{y}.png", 8);
    
    /**
     * Built once from values(), and getEntries returns this same list on every call.
     */
    private static final EnumEntries<TileSource> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String displayName;
    private final String fallbackTileUrl;
    private final boolean isVectorStyle;
    private final int maxZoom;
    private final String tileUrl;
    
    TileSource(String displayName, String tileUrl, int maxZoom, boolean isVectorStyle, String fallbackTileUrl, int defaultsMask) {
        // bits of defaultsMask pick the default for maxZoom (4), isVectorStyle (8) and fallbackTileUrl (16)
        int zoom = (defaultsMask & 4) != 0 ? 19 : maxZoom;
        boolean vector = (defaultsMask & 8) != 0 ? false : isVectorStyle;
        String fallback = (defaultsMask & 0x10) != 0 ? null : fallbackTileUrl;
        this.displayName = displayName;
        this.tileUrl = tileUrl;
        this.maxZoom = zoom;
        this.isVectorStyle = vector;
        this.fallbackTileUrl = fallback;
    }
    
    public static EnumEntries<TileSource> getEntries() {
        return ENTRIES;
    }
    
    public final String getDisplayName() {
        return displayName;
    }
    
    /**
     * Returns null for the three vector styles and OSM, so callers must handle null.
     */
    public final String getFallbackTileUrl() {
        return fallbackTileUrl;
    }
    
    public final int getMaxZoom() {
        return maxZoom;
    }
    
    public final String getTileUrl() {
        return tileUrl;
    }
    
    public final boolean isVectorStyle() {
        return isVectorStyle;
    }
}
