package com.zenletro.app.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.devpulse.zenletro.R
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.ui.map.MapActivity
import com.zenletro.app.ui.tracks.TrackDetailActivity
import com.zenletro.app.ui.tracks.TrackListActivity
import data.TrailDaoHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (and lets IO threads work) until the condition holds, for at most about the given seconds. */
fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
    repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(50)
    }
    assertTrue("timed out waiting for $what", condition())
}

/** A finished 1.5 km walk of 25 minutes, 30 m up and 20 m down, with three points at 100 m, 130 m, 110 m (none when points = false). */
fun addTrack(name: String, points: Boolean = true): Long = runBlocking {
    val dao = TrailDaoHolder(RuntimeEnvironment.getApplication()).trackDao
    val id = dao.insertTrack(Track(name = name, startTime = 1_700_000_000_000, endTime = 1_700_001_500_000, distance = 1500.0,
        totalAscent = 30.0, totalDescent = 20.0, avgSpeed = 1.0f, maxSpeed = 2.5f))
    if (points) listOf(100.0, 130.0, 110.0).forEachIndexed { i, elevation ->
        dao.insertTrackPoint(TrackPoint(trackId = id, latitude = -33.70 + i * 0.005, longitude = 150.30 + i * 0.005, elevation = elevation))
    }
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
    waitFor("the list rows") { list.trackList.adapter != null && list.trackList.childCount == list.trackList.adapter!!.itemCount }
    return list.trackList
}

fun row(list: TrackListActivity, name: String): View =
    (0 until rows(list).childCount).map { list.trackList.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvItemTitle).text == name }

/** Taps the track's row: the detail screen opened through the list's result launcher. */
fun openDetail(list: TrackListActivity, name: String): Pair<Intent, TrackDetailActivity> {
    row(list, name).performClick()
    val intent = launched(list)
    val detail = Robolectric.buildActivity(TrackDetailActivity::class.java, intent).setup().get()
    waitFor("the detail bound") { detail.findViewById<TextView>(R.id.tvTrackName).text == name }
    return intent to detail
}

/** Hands a finished screen's result to the screen that launched it. */
fun returnResult(from: Activity, launchIntent: Intent, to: Activity) {
    assertTrue(from.isFinishing)
    shadowOf(to).receiveResult(launchIntent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
}
