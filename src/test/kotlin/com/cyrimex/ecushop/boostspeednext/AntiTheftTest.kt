/*
 * Drives the anti-theft page against the test device. The tests cover setting a code with a
 * confirming second entry, unlocking a locked device, wrong and unanswered codes, the cancel key,
 * and the dialog shown while the throttle is pressed. Each test opens display on a connected
 * device and taps btn_anti. Outcomes are read from the frames the device received, stored data,
 * dialogs, sounds and the vibrator. screens.run advances time so that timed resends and delays can
 * elapse.
 */
package com.cyrimex.ecushop.boostspeednext

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Vibrator
import android.widget.Button
import android.widget.TextView
import com.cyrimex.alphatec.thunder.AdapterData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.ExitTrapped

class AntiTheftTest : AppTest() {
    private val keys = listOf(R.id.pass0, R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4, R.id.pass5, R.id.pass6, R.id.pass7, R.id.pass8, R.id.pass9)
    /**
     * Valid only after openAntiPage, when page5_anti is the top screen; otherwise the cast throws.
     */
    private val antiPage get() = screens.top as page5_anti

    /** A player of the sound that started, or has played some of it and was released. */
    private fun played(raw: Int) = sounds.any {
        // The data source must match the resource URI the app built. A player released after
        // playing part of the sound still counts through its position.
        it.dataSource == DataSource.toDataSource("android.resource://${app.packageName}/$raw") &&
            (it.state in setOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED) || it.currentPositionRaw > 0)
    }

    private fun openAntiPage() {
        connected()
        click(R.id.btn_anti)
        screens.run(300)
    }

    /** The page opened on a device an earlier visit locked with 2468. */
    private fun openLockedAntiPage() {
        // Set on the device before the page opens, so the page starts in its unlock state.
        device.code = "2468"
        device.locked = true
        device.mode = "L"
        openAntiPage()
    }

    /**
     * Each digit indexes keys, so "2468" taps pass2, pass4, pass6 and pass8.
     */
    private fun enter(code: String) = code.forEach { click(keys[it - '0']) }

    private fun alertTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    /**
     * pass5 alone is read as the sign of whether the keys take input.
     */
    private fun keysEnabled() = antiPage.findViewById<CustomImageButton>(R.id.pass5).isEnabled

    /** The first entry, then OK on the dialog that asks for it again. */
    private fun enterTwice(first: String, second: String) {
        enter(first)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_customize_firmware_ok).performClick()
        screens.settle()
        enter(second)
    }

    @Test
    fun aConfirmedCodeLocksTheDeviceAndEndsTheApp() {
        openAntiPage()
        enterTwice("1234", "1234")
        // Both frames carry the code with the checksum that frame appends, and the code is also
        // stored as pass in the Page table.
        assertTrue(device.received.contains(frame("U&SM#AL1234")))
        assertTrue(device.received.contains(frame("U&SL#AL1234")))
        assertEquals("1234", AdapterData.Read(app, "Page", "pass"))
        // After this run the device reports locked, the lock sound has played and a support
        // AlertDialog shows. The later run ends the process with status 0, caught as ExitTrapped.
        screens.run(600)
        assertTrue(device.locked)
        assertTrue(played(R.raw.lock))
        assertTrue(ShadowDialog.getLatestDialog() is android.support.v7.app.AlertDialog)
        try {
            screens.run(2100)
            fail("the app should end")
        } catch (exit: ExitTrapped) {
            assertEquals(0, exit.status)
        }
    }

    @Test
    fun noReportedLockAfterTheResendsShowsTheSendFailure() {
        openAntiPage()
        enter("1234")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_customize_firmware_ok).performClick()
        // The device stops answering before the second entry, so no lock is reported and the error
        // alert appears after the run.
        device.silent = true
        enter("1234")
        screens.run(1600)
        assertEquals(app.getString(R.string.error), alertTitle())
        assertEquals(app.getString(R.string.errorsub), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun aDifferentSecondEntryFailsAndClearsBoth() {
        openAntiPage()
        enterTwice("1234", "5678")
        assertEquals(app.getString(R.string.Password_Fail), alertTitle())
        // Both entries are cleared and the cancel label returns to exit; the lock frame for the
        // second code is never sent.
        assertEquals("", antiPage.pass)
        assertEquals("", antiPage.pass_2)
        assertEquals(app.getString(R.string.exit), antiPage.findViewById<TextView>(R.id.cancel).text)
        assertFalse(device.received.contains(frame("U&SL#AL5678")))
    }

    @Test
    fun theRightCodeUnlocksTheDevice() {
        openLockedAntiPage()
        // The header asks for the unlock code because the device starts locked.
        assertEquals(app.getString(R.string.Enter_Passcode_to_Unlock), antiPage.findViewById<TextView>(R.id.antihead).text)
        enter("2468")
        assertTrue(device.received.contains(frame("U&SU#AL2468")))
        screens.run(300)
        assertFalse(device.locked)
        assertTrue(played(R.raw.unlock))
        // A successful unlock also vibrates and returns to display.
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        assertTrue(screens.top is display)
    }

    @Test
    fun aWrongCodeFailsAndNoAnswerAsksToEnterAgain() {
        openLockedAntiPage()
        enter("1111")
        // The keys stay disabled while the wrong code awaits its answer, and come back after the
        // fail dialog's negative button.
        assertFalse(keysEnabled())
        screens.run(300)
        assertEquals(app.getString(R.string.Password_Fail), alertTitle())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        screens.settle()
        assertTrue(keysEnabled())
        assertTrue(device.locked)
        // With the device silent, even the right code gets no answer, and the enteragain message
        // shows.
        device.silent = true
        enter("2468")
        screens.run(600)
        assertEquals(app.getString(R.string.enteragain), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun cancelRemovesDigitsThenOffersToLeave() {
        openAntiPage()
        enter("12")
        screens.run(200)
        // Every key-sound player has released its resources by now.
        assertTrue(unreleased().isEmpty())
        // One cancel removes one digit: pass becomes "1", dot1 stays filled and dot2 empties. With
        // no digits left, a further cancel asks to close the page.
        click(R.id.cancel)
        assertEquals("1", antiPage.pass)
        assertEquals(R.drawable.dot_p_3x, shadowOf(antiPage.findViewById<android.widget.ImageView>(R.id.dot1).drawable).createdFromResId)
        assertEquals(R.drawable.dot_3x, shadowOf(antiPage.findViewById<android.widget.ImageView>(R.id.dot2).drawable).createdFromResId)
        click(R.id.cancel)
        click(R.id.cancel)
        assertEquals(app.getString(R.string.closepage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        screens.settle()
        assertTrue(screens.top is display)
    }

    @Test
    fun theReleaseDialogStandsWhileTheThrottleIsPressed() {
        openAntiPage()
        // With throttle 25 the release dialog shows; once the throttle is back at 0 it closes.
        device.throttle = 25
        screens.run(300)
        val release: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(release.isShowing)
        device.throttle = 0
        screens.run(300)
        assertFalse(release.isShowing)
    }
}
