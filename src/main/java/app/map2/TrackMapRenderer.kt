/*
 * Renders the area around a track as a 1080x700 map bitmap built from OpenStreetMap tiles. render
 * pads the track's bounding box and picks a zoom from 11 to 17 at which the box fits. It downloads
 * the covering tiles, at most 6 by 6, into one mosaic and scales that to the output size. The
 * result pairs the bitmap with the zoom and the tile grid's origin and size, and any failure along
 * the way yields null.
 */
package app.map2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.zenletro.app.data.model.TrackPoint
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.tan

class TrackMapRenderer(private val trackPoints: List<TrackPoint>) {

    fun render(): OsmMapResult? {
        return try {
            val lats = trackPoints.map { it.latitude }
            val lons = trackPoints.map { it.longitude }
            val latMin = lats.minOrNull() ?: return null
            val latMax = lats.maxOrNull() ?: return null
            val lonMin = lons.minOrNull() ?: return null
            val lonMax = lons.maxOrNull() ?: return null

            // Each axis is widened by 15% of its span on both sides, so a 0.1° longitude span
            // becomes 0.13°.
            val padLon = (lonMax - lonMin) * 0.15
            val lonW = lonMin - padLon
            val lonE = lonMax + padLon
            val padLat = (latMax - latMin) * 0.15
            val latS = latMin - padLat
            val latN = latMax + padLat

            // These floors keep log2 finite when every point shares a coordinate and the span is
            // zero.
            val lonDiff = (lonE - lonW).coerceAtLeast(1e-4)
            val latDiff = (mercatorY(latS) - mercatorY(latN)).coerceAtLeast(1e-7)

            // Largest zoom at which the padded bounds still fit the 1080x700 output
            val zoomLon = floor(log2(1080.0 * 360.0 / (lonDiff * 256.0))).toInt()
            val zoomLat = floor(log2(700.0 / (latDiff * 256.0))).toInt()
            var zoom = min(zoomLat, zoomLon).coerceIn(11, 17)

            var startTileX: Int
            var endTileX: Int
            var startTileY: Int
            var endTileY: Int
            var tileCountX: Int
            var tileCountY: Int
            // Zoom out until at most 6x6 tiles are needed, but never below zoom 11
            while (true) {
                // A tile column is the floor of the longitude's share of the world times 2^zoom,
                // and the count includes both end columns.
                tileCountX =
                    (floor((lonE + 180.0) / 360.0 * (1 shl zoom)) - floor((lonW + 180.0) / 360.0 * (1 shl zoom))).toInt() + 1
                startTileX = floor((lonW + 180.0) / 360.0 * (1 shl zoom)).toInt()
                endTileX = floor((lonE + 180.0) / 360.0 * (1 shl zoom)).toInt()
                // Mercator y grows southward, so the north edge gives the first tile row.
                startTileY = floor(mercatorY(latN) * (1 shl zoom)).toInt()
                endTileY = floor(mercatorY(latS) * (1 shl zoom)).toInt()
                tileCountY = (endTileY - startTileY) + 1
                if (tileCountX <= 6 && tileCountY <= 6 || zoom <= 11) {
                    break
                }
                zoom--
            }
            // The counts are recomputed at the final zoom. At zoom 11 the box may still need more
            // than 6 tiles on an axis, and then no map is made.
            tileCountX = (floor((lonE + 180.0) / 360.0 * (1 shl zoom)) - floor((lonW + 180.0) / 360.0 * (1 shl zoom))).toInt() + 1
            startTileX = floor((lonW + 180.0) / 360.0 * (1 shl zoom)).toInt()
            endTileX = floor((lonE + 180.0) / 360.0 * (1 shl zoom)).toInt()
            startTileY = floor(mercatorY(latN) * (1 shl zoom)).toInt()
            endTileY = floor(mercatorY(latS) * (1 shl zoom)).toInt()
            tileCountY = (endTileY - startTileY) + 1
            if (tileCountX > 6 || tileCountY > 6 || tileCountX <= 0 || tileCountY <= 0) {
                return null
            }

            // Each tile is kept at its full 256 pixels, so 3x2 tiles give a 768x512 mosaic.
            val fullBitmap = Bitmap.createBitmap(tileCountX * 256, tileCountY * 256, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(fullBitmap)

            for (tx in startTileX..endTileX) {
                for (ty in startTileY..endTileY) {
                    val url = URL("https://tile.openstreetmap.org/$zoom/$tx/$ty.png")
                    val conn = (url.openConnection() as HttpURLConnection).apply {
                        setRequestProperty("User-Agent", "ZenleTro Android App")
                        connectTimeout = 5000
                        readTimeout = 5000
                    }
                    // A tile that fails to decode comes back null and leaves its cell blank. A
                    // connection error throws instead, which ends the whole render with null.
                    val tile = try { conn.inputStream.use { BitmapFactory.decodeStream(it) } } finally { conn.disconnect() }
                    if (tile != null) {
                        canvas.drawBitmap(
                            tile,
                            ((tx - startTileX) * 256).toFloat(),
                            ((ty - startTileY) * 256).toFloat(),
                            null,
                        )
                        tile.recycle()
                    }
                }
            }

            // The mosaic is stretched to 1080x700 whatever its tile shape, so its aspect ratio is
            // not kept.
            val scaled = Bitmap.createScaledBitmap(fullBitmap, 1080, 700, true)
            fullBitmap.recycle()
            OsmMapResult(scaled, zoom, startTileX, startTileY, tileCountX, tileCountY)
        } catch (_: Throwable) {
            null
        }
    }

    companion object {
        /** Web Mercator y of a latitude, normalised to 0..1. */
        fun mercatorY(lat: Double): Double {
            // Latitude 0 gives ln(1) = 0 and so 0.5, while northern latitudes give smaller values.
            val rad = Math.toRadians(lat)
            return (1.0 - ln(1.0 / cos(rad) + tan(rad)) / Math.PI) / 2.0
        }
    }
}
