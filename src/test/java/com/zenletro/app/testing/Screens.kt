/*
 * Helpers that seed tracks and walk the track list, track detail and waypoint list screens under
 * Robolectric. Each child screen is opened from the intent its parent launched for a result.
 * returnResult hands the finished child's result back together with that same intent, so it
 * answers the right request. Each helper waits for asynchronous binding before it returns.
 */
package com.zenletro.app.testing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.devpulse.zenletro.R
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.ui.map.MapActivity
import com.zenletro.app.ui.tracks.TrackDetailActivity
import com.zenletro.app.ui.tracks.TrackListActivity
import com.zenletro.app.ui.waypoints.WaypointListActivity
import data.Repository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A finished 1.5 km walk of 25 minutes, 30 m up and 20 m down, with three points at 100 m, 130 m, 110 m (none when points = false). */
fun addTrack(name: String, points: Boolean = true): Long = runBlocking {
    // The end and start times differ by 1,500,000 ms, which is 25:00, and 1500 m over 1500 s gives
    // the stored average of 1.0 m/s.
    val dao = Repository(RuntimeEnvironment.getApplication()).trackDao
    val id = dao.insertTrack(Track(name = name, startTime = 1_700_000_000_000, endTime = 1_700_001_500_000, distance = 1500.0,
        totalAscent = 30.0, totalDescent = 20.0, avgSpeed = 1.0f, maxSpeed = 2.5f))
    // Elevations 100, 130 and 110 climb 30 m and then drop 20 m, matching the stored totals. Each
    // point lies 0.005 degrees further in latitude and longitude than the one before.
    if (points) listOf(100.0, 130.0, 110.0).forEachIndexed { i, elevation ->
        dao.insertTrackPoint(TrackPoint(trackId = id, latitude = -33.70 + i * 0.005, longitude = 150.30 + i * 0.005, elevation = elevation))
    }
    // Returns the new track's row id, which tests use to find the track on the map and in the
    // database.
    id
}

/** The intent the screen launched for a result (Robolectric records started activities app-wide: cleared, so a test reads its share sheet next). */
fun launched(from: Activity): Intent = shadowOf(from).nextStartedActivityForResult.intent.also { shadowOf(from).clearNextStartedActivities() }

/** Map menu "Tracks": the list opened with the intent the map launched. */
fun openTrackList(map: MapActivity): Pair<Intent, TrackListActivity> {
    shadowOf(map).clickMenuItem(R.id.action_tracks)
    val intent = launched(map)
    return intent to Robolectric.buildActivity(TrackListActivity::class.java, intent).setup().get()
}

/** The list's rows, once the tracks have arrived and been laid out. */
fun rows(list: TrackListActivity): RecyclerView {
    // Waits until every item has a laid-out child, so row() can find any track by scanning the
    // children.
    waitFor("the list rows") { list.trackList.adapter != null && list.trackList.childCount == list.trackList.adapter!!.itemCount }
    return list.trackList
}

/**
 * single() fails when no row, or more than one row, carries this title.
 */
fun row(list: TrackListActivity, name: String): View =
    (0 until rows(list).childCount).map { list.trackList.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvItemTitle).text == name }

/** Taps the track's row: the detail screen opened through the list's result launcher. */
fun openDetail(list: TrackListActivity, name: String): Pair<Intent, TrackDetailActivity> {
    row(list, name).performClick()
    val intent = launched(list)
    val detail = Robolectric.buildActivity(TrackDetailActivity::class.java, intent).setup().get()
    // The name view is filled only after the track loads, so its text shows that the screen is
    // bound.
    waitFor("the detail bound") { detail.findViewById<TextView>(R.id.tvTrackName).text == name }
    return intent to detail
}

/** Hands a finished screen's result to the screen that launched it. */
fun returnResult(from: Activity, launchIntent: Intent, to: Activity) {
    // Only a finishing screen has set its final result.
    assertTrue(from.isFinishing)
    // The launch intent tells the receiver which of its requests this result answers.
    shadowOf(to).receiveResult(launchIntent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
}

/** The file a screen shared: its share sheet sends this type through the app's FileProvider, from the cache folder. */
fun sharedFile(from: Activity, type: String): File {
    waitFor("the share sheet") { shadowOf(from).peekNextStartedActivity() != null }
    // The chooser wraps the SEND intent in EXTRA_INTENT, and the shared content URI is in that
    // intent's EXTRA_STREAM.
    val send = shadowOf(from).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(type, send.type)
    val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    assertEquals("com.devpulse.zenletro.fileprovider", uri.authority)
    // The URI path maps onto cacheDir by dropping its /cache/ root; for example, /cache/x.jpg
    // becomes cacheDir/x.jpg.
    return File(from.cacheDir, uri.path!!.removePrefix("/cache/"))
}

/** The views of this type in the tree under [v]. */
fun <T : View> views(v: View, type: Class<T>): List<T> =
    (if (type.isInstance(v)) listOf(type.cast(v)) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), type) } else emptyList())

/** Taps the waypoint list's first row and picks the menu entry with this label. */
fun choose(list: WaypointListActivity, label: String) {
    // Robolectric gives the RecyclerView no layout pass, so it is measured and laid out at 1000 by
    // 2000 px to create the first row's view holder before the tap.
    list.recyclerView.run { measure(0, 0); layout(0, 0, 1000, 2000); findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
    // The tap opens a list dialog. The entry whose adapter item equals the label is clicked, and
    // first() fails if no entry matches.
    val menu = (ShadowDialog.getLatestDialog() as AlertDialog).listView
    menu.performItemClick(null, (0 until menu.adapter.count).first { menu.adapter.getItem(it) == label }, 0)
    // Runs the work that the menu click posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle()
}
