/*
 * Checks the radar overlay that the map menu toggles. Switching it on adds one raster layer per
 * radar frame, shows one frame at a time and steps the visible frame on a 6 s timer. Switching it
 * off removes the layers, and destroying the screen stops the timer. Time moves only when
 * Robolectric's main looper is idled, so no real seconds pass.
 */
package com.zenletro.app.map

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import com.devpulse.zenletro.R
import com.zenletro.app.testing.mapController
import com.zenletro.app.testing.resetDatabase
import com.zenletro.app.testing.settle
import com.zenletro.app.testing.startMap
import com.zenletro.app.testing.WebServicesRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.style.sources.RasterSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** action_weather: frames from the radar stand-in become raster layers that step every 6 s; off removes them. */
@RunWith(RobolectricTestRunner::class)
class WeatherRadarTest {
    @get:Rule val webServices = WebServicesRule()

    @After
    fun reset() = resetDatabase()

    @Test
    fun radarFramesStepAndTurnOff() {
        val activity = startMap()
        val style = activity.mapStyle!!
        shadowOf(activity).clickMenuItem(R.id.action_weather)
        settle { activity.radarLayerIds.isNotEmpty() }
        val frames = activity.radarLayerIds.size
        // At least two frames are needed; with only one, the step back to layer 0 below would look
        // the same as no step.
        assertTrue(frames >= 2)
        // Ids of the layers whose visibility property currently reads visible.
        fun visible() = activity.radarLayerIds.filter { style.getLayer(it)!!.visibility.value == "visible" }
        // Right after switching on, only the newest frame is visible.
        assertEquals(listOf(activity.radarLayerIds.last()), visible())
        // The first frame's source takes its tiles from a URL containing the /radar/ path.
        assertTrue((style.getSource("weather-radar-src-0") as RasterSource).tileSet.tiles[0].contains("/radar/"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Radar ON — $frames frames, latest "))
        assertEquals("Weather Radar ✓", activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_weather).title)

        // Advancing the simulated clock by 6 s fires exactly one step of the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(listOf("weather-radar-lay-0"), visible()) // the newest frame wraps to the oldest

        shadowOf(activity).clickMenuItem(R.id.action_weather)
        // Switching off takes effect at once, without idling the looper.
        assertNull(style.getLayer("weather-radar-lay-0"))
        assertNull(style.getSource(activity.baseRasterSourceId))
        assertEquals("Radar OFF", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun destroyEndsTheRadarSteps() {
        val controller = mapController()
        val activity = controller.get()
        shadowOf(activity).clickMenuItem(R.id.action_weather)
        settle { activity.radarLayerIds.isNotEmpty() }
        val newest = activity.mapStyle!!.getLayer(activity.radarLayerIds.last())!!
        // The newest layer was fetched before destroy so its visibility can still be read from the
        // style after the screen is gone.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The layer is still visible after 6 s, so no step ran after destroy.
        assertEquals("visible", newest.visibility.value)
    }
}
