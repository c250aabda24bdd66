/*
 * Shows every saved waypoint in a RecyclerView and gives each one an action menu. onCreate builds
 * the repository and the list view, then observes all waypoints and passes each delivered list to
 * a WaypointClickHandler in mode 2. showWaypointDetail builds the action menu and hands the chosen
 * label to ActionClickListener. An edit that needs a photo sets photoPickCallback and launches
 * pickImageLauncher; the picked image is then saved off the main thread by savePickedPhotoAction.
 */
package com.zenletro.app.ui.waypoints

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.map.ActionClickListener
import app.map.PhotoPickCallback
import app.ui.waypoints.WaypointClickHandler
import app.ui.waypoints.loadImageIntoView
import app.ui.waypoints.savePickedPhotoAction
import com.devpulse.zenletro.R
import com.zenletro.app.data.model.Waypoint
import com.zenletro.app.ui.map.MapActivity
import data.Repository
import kotlinx.coroutines.launch

/**
 * The waypoint list (the map's action_waypoints): every saved waypoint, or a hint when there are
 * none. A row opens the waypoint's menu, handled by ActionClickListener kind 2; its "Navigate to
 * here" returns nav_lat, nav_lon and nav_name to the map.
 */
class WaypointListActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: Repository
    lateinit var tvEmpty: TextView
    lateinit var recyclerView: RecyclerView

    /** Takes the path of the photo picked for the waypoint being edited. */
    @JvmField
    var photoPickCallback: PhotoPickCallback? = null

    /** The picked image is copied into waypoint_photos/ and its path handed to photoPickCallback. */
    @JvmField
    val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch { savePickedPhotoAction(this@WaypointListActivity, uri) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "Waypoints"

        repository = Repository(this)
        tvEmpty = findViewById(R.id.tvEmpty)
        recyclerView = findViewById(R.id.recyclerView)
        // Without a layout manager the RecyclerView lays out no rows at all.
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Mode 2 shows the list or the empty hint for each list the database delivers.
        val showWaypoints = WaypointClickHandler(this, 2)
        // Passing this as the lifecycle owner means lists arrive only while the activity is at
        // least started, and the observer is removed on destroy. Each later change to the table
        // delivers a fresh list to the handler.
        repository.waypointDao.getAllWaypoints().observe(this) { showWaypoints.invoke(it) }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishing returns to the screen below instead of building a new parent; returning true
        // marks the up press as handled.
        finish()
        return true
    }

    /** Shows the image file at path in view, decoded off the main thread. */
    fun loadPhoto(view: ImageView, path: String) {
        // Runs in lifecycleScope, so a load still running when the activity is destroyed is
        // cancelled with it.
        lifecycleScope.launch { loadImageIntoView(view, path) }
    }

    companion object {
        const val REQUEST_CODE = 0

        /** The waypoint's menu; "View Photo" only when it has a photo. */
        @JvmStatic
        fun showWaypointDetail(activity: WaypointListActivity, waypoint: Waypoint) {
            // listOfNotNull drops the null entry. A waypoint without a photo gets five items,
            // starting with "Share QR"; with a photo it gets six. The same array goes to
            // ActionClickListener so that an index maps back to its label.
            val options = listOfNotNull(
                if (waypoint.photoUri.isNotEmpty()) "View Photo" else null,
                "Share QR", "Edit", "Share Card", "Navigate to here", "Delete"
            ).toTypedArray()
            // The Cancel button has a null listener, so it only dismisses the dialog.
            AlertDialog.Builder(activity)
                .setTitle(MapActivity.categoryEmoji(waypoint.category) + " " + waypoint.name)
                .setItems(options, ActionClickListener(options, activity, waypoint, 2))
                .setNegativeButton("Cancel", null)
                .show()
        }
    }
}
