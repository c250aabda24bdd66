/*
 * Downloads a rectangle of map tiles at the same time and paints them onto one canvas in a grid.
 * Because `draw` extends `CoroutineScope`, each `async` request runs in the caller's scope. All
 * downloads finish before any drawing starts. A tile that fails to download or decode leaves its
 * cell blank.
 */
package app.map2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.net.HttpURLConnection
import java.net.URL

class TileDrawer(private val startX: Int, private val endX: Int, private val startY: Int, private val endY: Int, private val urlTemplate: String, private val zoom: Int, private val canvas: Canvas, private val tileSize: Int) {

    suspend fun CoroutineScope.draw() {
        // Fire off all fetches simultaneously (in parallel)
        val deferredTiles = mutableListOf<Deferred<Triple<Int, Int, Bitmap?>>>()
        for (x in startX..endX) {
            for (y in startY..endY) {
                deferredTiles.add(
                    async {
                        // Fills the template placeholders, so "…/{z}/{x}/{y}.png" with zoom 12, x
                        // 3, y 5 becomes "…/12/3/5.png".
                        val tileUrl = urlTemplate
                            .replace("{z}", zoom.toString())
                            .replace("{x}", x.toString())
                            .replace("{y}", y.toString())
                        // Any exception yields a null bitmap instead of cancelling the other
                        // downloads, and `decodeStream` may also return null for undecodable data.
                        val bitmap = try {
                            val conn = URL(tileUrl).openConnection()
                                    as HttpURLConnection
                            conn.setRequestProperty("User-Agent", "ZenleTro Android App")
                            conn.connectTimeout = 6000
                            conn.readTimeout = 6000
                            try { conn.inputStream.use { BitmapFactory.decodeStream(it) } } finally { conn.disconnect() }
                        } catch (_: Exception) {
                            null
                        }
                        Triple(x, y, bitmap)
                    }
                )
            }
        }
        // Wait for all downloads to finish, then draw
        deferredTiles.awaitAll().forEach { item ->
            item.third?.let {
                // Position is relative to the top-left tile, so x = startX + 2 with tileSize 256
                // is drawn at left 512.
                canvas.drawBitmap(
                    it,
                    ((item.first - startX) * tileSize).toFloat(),
                    ((item.second - startY) * tileSize).toFloat(),
                    null
                )
                // The bitmap is not used after it is drawn, so its pixel memory is released at
                // once.
                it.recycle()
            }
        }
    }
}
