/*
 * Encodes text as a QR code by calling ZXing through reflection, then turns the resulting module
 * matrix into a black-and-white bitmap.
 */
package app.ui.waypoints

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zenletro.app.ui.waypoints.WaypointListActivity

internal fun generateQrBitmap(activity: WaypointListActivity, content: String): Bitmap? {
    return try {
        val writer =
            QRCodeWriter::class.java
                .getDeclaredConstructor()
                .newInstance()
        val formatCls =
            BarcodeFormat::class.java
        val barcodeMatrix =
            formatCls
                .getField("QR_CODE")
                .get(null)
        // Asks for a 600 by 600 encoding, but the loop below reads the actual size back from the
        // matrix instead of assuming it.
        val matrix =
            writer.javaClass
                .getMethod(
                    "encode",
                    String::class.java,
                    formatCls,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                .invoke(writer, content, barcodeMatrix, 600, 600)!!
        val mw = matrix.javaClass.getMethod("getWidth")
        val mh = matrix.javaClass.getMethod("getHeight")
        val mg = matrix.javaClass.getMethod("get", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        val w = mw.invoke(matrix) as Int
        val h = mh.invoke(matrix) as Int
        // Pixels are stored row by row: with w = 600, the module at (x = 2, y = 1) lands at index
        // 602.
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            for (x in 0 until w) {
                pixels[y * w + x] = if (mg.invoke(matrix, x, y) as Boolean) Color.BLACK else Color.WHITE
            }
        }
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565)
    } catch (e: Exception) {
        null
    }
}
