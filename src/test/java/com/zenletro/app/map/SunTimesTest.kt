/*
 * Checks sun times on the map. Before any fix, action_sunset only shows a toast. The first fix
 * fetches sunrise and sunset and stores them, with today's date, in the zenletro preferences. Once
 * a time is in, the HUD row appears and the same menu item opens a dialog. The assertions allow
 * for any date and time of day, so the test does not depend on the clock.
 */
package com.zenletro.app.map

import android.content.Context
import android.view.View
import com.devpulse.zenletro.R
import com.zenletro.app.testing.feedFix
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.testing.WebServicesRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Sun times: the first fix fetches them from the sunrise-sunset stand-in into the HUD row; action_sunset shows the dialog. */
@RunWith(RobolectricTestRunner::class)
class SunTimesTest {
    @get:Rule val webServices = WebServicesRule()

    @After
    fun reset() = resetDatabase()

    @Test
    fun firstFixFillsHudAndMenuShowsDialog() {
        val activity = startMap()
        shadowOf(activity).clickMenuItem(R.id.action_sunset)
        // Without a location there is nothing to compute times for, so the menu item only reports
        // that it is waiting.
        assertEquals("Waiting for GPS fix…", ShadowToast.getTextOfLatestToast())

        feedFix(-33.87, 151.21)
        // The fetch is asynchronous, and a positive sunset time marks its arrival.
        settle { activity.sunsetMs > 0 }
        val prefs = activity.getSharedPreferences("zenletro", Context.MODE_PRIVATE)
        // The cache date uses the yyyy-MM-dd form of the current day, so a stored entry is tied to
        // the day it was fetched.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), prefs.getString("sun_cache_date_v2", ""))
        assertEquals(activity.sunsetMs, prefs.getLong("sun_sunset_ms", 0))
        // Sydney: the day is 9.5 to 15 hours long in any season
        assertTrue((activity.sunsetMs - activity.sunriseMs) / 3_600_000.0 in 9.5..15.0)
        assertEquals(View.VISIBLE, activity.rowSunset.visibility)
        // Which phrase shows depends on the time of day relative to sunrise and sunset.
        assertTrue(activity.tvSunsetHud.text.contains(Regex("Sunrise in|Sunset in|Sunset was")))

        shadowOf(activity).clickMenuItem(R.id.action_sunset)
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("☀️ Sun Times — Today", dialog.title.toString())
        val time = SimpleDateFormat("h:mm a", Locale.US)
        // The dialog formats both times as h:mm a, the same as this formatter in the same default
        // time zone.
        assertTrue(dialog.message.contains("\nSunrise: " + time.format(Date(activity.sunriseMs)) + "\nSunset: " + time.format(Date(activity.sunsetMs)) + "\n"))
    }
}
