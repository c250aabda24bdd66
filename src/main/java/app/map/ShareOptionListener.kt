/*
 * Handles a dialog button click for a location text, either copying it to the clipboard or handing
 * it to another app.
 */
package app.map

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.zenletro.app.ui.map.MapActivity

// Mode 0 copies the text to the clipboard, any other mode opens a share chooser.
class ShareOptionListener(private val activity: MapActivity, private val shareText: String, private val mode: Int) : DialogInterface.OnClickListener {

    /**
     * The clicked button index n is ignored; the action depends only on the mode fixed at
     * construction.
     */
    override fun onClick(dialogInterface: DialogInterface?, n: Int) {
        when (this.mode) {
            0 -> {
                // "clipboard" is the value of Context.CLIPBOARD_SERVICE, so this cast to
                // ClipboardManager holds.
                val cm = this.activity.getSystemService("clipboard") as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("Location", this.shareText))
                Toast.makeText(this.activity, "Location copied to clipboard", Toast.LENGTH_SHORT).show()
            }
            else -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_TEXT, this.shareText)
                this.activity.startActivity(Intent.createChooser(intent, "Share my location"))
            }
        }
    }
}
