/*
 * Builds a shareable waypoint card on the IO dispatcher. It finds the waypoint's tile position at
 * zoom 13, draws the surrounding tiles onto one bitmap, and crops a 1080×880 window that puts the
 * waypoint at a fixed spot. The cropped map and the optionally decoded photo then go to
 * ShareCardRenderer, which is run to produce the returned file.
 */
package app.map2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import com.zenletro.app.data.model.Waypoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

internal object WaypointCardRenderer {

    /**
     * Only an exact, case-sensitive match picks an emoji; any other string, including an empty
     * one, gets the pin.
     */
    @JvmStatic
    fun iconForCategory(category: String) = when (category) {
        "Camp" -> "🏕️"
        "Water" -> "💧"
        "Food" -> "🍎"
        "Wildlife" -> "🐾"
        "Trail Head" -> "🏔️"
        "Hunting" -> "🦌"
        "Shelter" -> "🏠"
        "Firewood" -> "🪵"
        "Rest Stop" -> "💺"
        "Viewpoint" -> "👁️"
        "Parking" -> "🅿️"
        "Danger" -> "⚠️"
        else -> "📍"
    }

    @JvmStatic
    fun drawInfoCard(canvas: Canvas, rect: RectF, label: String, value: String) {
        // Draws a light rounded panel with a grey label baseline 40 px below the top and a bold
        // value at 108 px, both inset 20 px.
        val p = Paint().apply {
            color = Color.parseColor("#F2F2F7")
            isAntiAlias = true
        }
        canvas.drawRoundRect(rect, 18f, 18f, p)
        canvas.drawText(label, rect.left + 20f, rect.top + 40f, TextPaint().apply {
            color = Color.parseColor("#8E8E93")
            textSize = 24f
            isAntiAlias = true
        })
        canvas.drawText(value, rect.left + 20f, rect.top + 108f, TextPaint().apply {
            color = Color.parseColor("#1C1C1E")
            textSize = 30f
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
        })
    }

    suspend fun buildCard(
        context: Context,
        waypoint: Waypoint,
        styleUrl: String?
    ): File {
        // Any failure in the tile work yields a null map bitmap, which is passed on to
        // ShareCardRenderer.
        val mapBitmap = withContext(Dispatchers.IO) {
            try {
                // At zoom 13 the world is 8192 tiles wide, so longitude 0 gives wpX = 180/360 ×
                // 8192 = 4096.
                val zoom = 13.0
                // Web Mercator tile coordinates of the waypoint at this zoom level
                val totalTiles = 2.0.pow(zoom)
                val wpX = ((waypoint.longitude + 180.0) / 360.0 * totalTiles)
                val wpY = ((1.0 - ln(tan(Math.toRadians(waypoint.latitude)) +
                       1.0 / cos(Math.toRadians(waypoint.latitude))) / PI) / 2.0 * totalTiles)
                // ceil(540/256) = 3 tiles on each side gives a grid 7 tiles (1792 px) wide;
                // ceil(440/256) = 2 gives 5 tiles (1280 px) tall, so the card always fits.
                val minTileX = wpX.toInt() - ceil(1080 / 2.0 / 256).toInt()
                val maxTileX = wpX.toInt() + ceil(1080 / 2.0 / 256).toInt()
                val minTileY = wpY.toInt() - ceil(880  / 2.0 / 256).toInt()
                val maxTileY = wpY.toInt() + ceil(880  / 2.0 / 256).toInt()
                // Because the grid starts three tiles left of the waypoint's tile, markerX lies in
                // 768..1023, and markerY lies in 512..767.
                val markerX = ((wpX - minTileX) * 256).toInt()
                val markerY = ((wpY - minTileY) * 256).toInt()
                val bmpW = (maxTileX - minTileX + 1) * 256
                val bmpH = (maxTileY - minTileY + 1) * 256
                val bmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                // Vector styles and non-template URLs fall back to OSM raster tiles
                val mapUrl = if (styleUrl == null || styleUrl.contains("style.json") ||
                    (!styleUrl.contains("{z}") && !styleUrl.contains("{x}")))
                    "https://tile.openstreetmap.org/{z}/{x}/{y}.png"
                else styleUrl
                // coroutineScope waits for any coroutines started inside it, so the canvas is
                // complete before it is cropped.
                coroutineScope {
                    TileDrawer(minTileX, maxTileX, minTileY, maxTileY, mapUrl, zoom.toInt(), canvas, 256).run { draw() }
                }
                val cardW = 1080; val cardH = 880
                // markerX − 540 falls in 228..483 and markerY − 474 in 38..293, both inside the
                // clamp limits, so the marker ends up 540 px across and 474 px down the card.
                val cropX = (markerX - cardW / 2).coerceIn(0, maxOf(0, bmpW - cardW))
                val cropY = (markerY - 474).coerceIn(0, maxOf(0, bmpH - cardH))
                val cropped = Bitmap.createBitmap(bmp, cropX, cropY, cardW, cardH)
                bmp.recycle()
                cropped
            } catch (e: Throwable) { null }
        }

        // An empty photoUri means no photo, and decodeFile also returns null for a path it cannot
        // decode.
        val photoBitmap = if (waypoint.photoUri.isNotEmpty()) {
            val uri = waypoint.photoUri
            withContext(Dispatchers.IO) { BitmapFactory.decodeFile(uri) }
        } else null

        return withContext(Dispatchers.IO,
            ShareCardRenderer(mapBitmap, waypoint, photoBitmap, context, null) as suspend CoroutineScope.() -> File)
    }
}
