/*
 * Starts the launcher screen with a licence check that refuses, then advances Robolectric's clock
 * to show that the purchase dialog appears no earlier than 2.5 s. The dialog's positive button
 * opens the store listing while the splash stays open, and the screen starts nothing else.
 */
package com.zenletro.app.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import com.zenletro.app.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The launcher: the licence stand-in refuses, so after the 2.5 s splash the purchase dialog shows and the map stays closed. */
@RunWith(RobolectricTestRunner::class)
class SplashLicenceTest {
    @Test
    fun refusedLicenceShowsPurchaseDialogAfterDelayAndBuyOpensStore() {
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The refusal is already known right after setup, before the delay has passed.
        assertEquals(false, splash.checkResult)
        // Advances the clock by up to 50 steps of 100 ms, 5 s in all, and stops advancing once a
        // dialog exists.
        for (i in 0 until 50) if (ShadowDialog.getLatestDialog() == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Uptime moved at least 2,500 ms, so the dialog did not show before the delay ended.
        assertTrue(SystemClock.uptimeMillis() - start >= 2500)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(true, dialog.isShowing)
        assertEquals("Buy on Google Play", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        // No map screen, and no other screen, was started.
        assertNull(shadowOf(splash).nextStartedActivity)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.devpulse.zenletro"), store.data)
        assertEquals(false, splash.isFinishing)
    }
}
