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
     * The clicked index n is ignored; only the mode fixed at construction decides the action.
     */
    override fun onClick(dialogInterface: DialogInterface?, n: Int) {
        when (this.mode) {
            0 -> {
                val cm = this.activity.getSystemService("clipboard") as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("Location", this.shareText))
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, "Location copied to clipboard", 0).show()
            }
            else -> {
                val intent = Intent("android.intent.action.SEND")
                intent.setType("text/plain")
                intent.putExtra("android.intent.extra.TEXT", this.shareText)
                // The chooser is shown every time, even when one app handles text/plain.
                this.activity.startActivity(Intent.createChooser(intent, "Share my location"))
            }
        }
    }
}
