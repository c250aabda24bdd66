/*
 * Runs DecodeBitmapCoroutine for the path on the IO dispatcher and sets the result only when it is
 * non-null, so the view's current image stays otherwise.
 */
package app.ui.waypoints

import android.graphics.Bitmap
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadImageIntoView(view: ImageView, path: String) {
    val bitmap = withContext(Dispatchers.IO, DecodeBitmapCoroutine(path, null) as suspend CoroutineScope.() -> Bitmap?)
    if (bitmap != null) {
        view.setImageBitmap(bitmap)
    }
}
