/*
 * Drives the ramble style page, which shows and edits one of three stored slots: enable, delay,
 * acp, on time and off time. Opening a slot asks the device for its settings and then sends the
 * slot's values. The switch, the plus and minus buttons, the seek bars, the style list and the
 * plot each send a new settings frame, and the tests read the result back from device.ramble.
 * Refused frames are retried and then reported in a dialog. Frames arriving from the device move
 * the switch, and while enabled they also move the bars and the stored slot.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.widget.SeekBar
import android.widget.TextView
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.ecushop.boostspeednext.view_ramble.view_ramble
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RambleStyleTest : AppTest() {
    /**
     * Valid only after openSlot(), while the style page is on top.
     */
    private val style get() = screens.top as ramble_style

    private fun openSlot(slot: Int) {
        connected()
        click(R.id.btn_ramble)
        // Slots 1 to 3 map to the three mode buttons, so slot − 1 indexes the list.
        click(listOf(R.id.ramble_mode1, R.id.ramble_mode2, R.id.ramble_mode3)[slot - 1])
        screens.run(500)
    }

    private fun switchOn() {
        click(R.id.switch_ramble2)
        screens.run(400)
    }

    private fun seekBar(id: Int) = style.findViewById<SeekBar>(id)

    /**
     * The support AlertDialog's title is read from its alertTitle text view.
     */
    private fun latestTitle() = (ShadowDialog.getLatestDialog() as AlertDialog).let {
        shadowOf(it.window!!.decorView.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)).innerText()
    }

    @Test
    fun openingAsksForTheSettingsAndSendsTheSlotsBuiltInStyle() {
        connected()
        val mark = device.received.size
        click(R.id.btn_ramble)
        click(R.id.ramble_mode3)
        screens.run(500)
        // Opening asks three times with the bare request frame.
        assertEquals(3, sentSince(mark).count { it == frame("U&SB#AB") })
        // Slot 3's built-in style is 00 14 0B 1F 39: enable 0, delay 20, acp 11, on 31, off 57.
        // The device keeps these at ramble[1..5].
        assertTrue(sentSince(mark).contains(frame("U&SB#AB00140B1F39")))
        assertArrayEquals(intArrayOf(0, 0, 20, 11, 31, 57), device.ramble)
    }

    @Test
    fun theSwitchTurnsRambleOnAndOff() {
        openSlot(1)
        val mark = device.received.size
        switchOn()
        // Turning on sends enable 01 with delay 14 (20) and acp 0C (12) at least twice.
        assertTrue(sentSince(mark).count { it.startsWith("U&SB#AB01140C") } >= 2)
        assertEquals(1, device.ramble[1])
        assertEquals(app.getString(R.string.on), style.findViewById<TextView>(R.id.switch_ramble2_text).text)
        click(R.id.switch_ramble2)
        screens.run(400)
        assertEquals(0, device.ramble[1])
        assertEquals(app.getString(R.string.off), style.findViewById<TextView>(R.id.switch_ramble2_text).text)
    }

    @Test
    fun aRefusedSwitchIsTriedThreeTimesThenReported() {
        openSlot(1)
        device.locked = true
        val mark = device.received.size
        switchOn()
        screens.run(1000)
        // While the device is locked, six matching frames go out over the three tries before the
        // failure is reported.
        assertEquals(6, sentSince(mark).count { it.startsWith("U&SB#AB01") })
        assertEquals(app.getString(R.string.SendError), latestTitle())
    }

    @Test
    fun switchingOnWithNoDelayAndAcpLoadsStyleOneFirst() {
        agree()
        AdapterData.SaveInt(app, "Ramble", "delay1", 0)
        AdapterData.SaveInt(app, "Ramble", "acp1", 0)
        AdapterData.SaveInt(app, "Ramble", "ontime1", 16)
        AdapterData.SaveInt(app, "Ramble", "offtime1", 106)
        openSlot(1)
        // A slot stored with delay and acp at 0 opens with delay 0.
        assertEquals(0, style.delay)
        click(R.id.switch_ramble2)
        screens.run(1200)
        // Switching on then loads style one first, so the device gets delay 20 and acp 12 instead
        // of the stored zeros.
        assertEquals(listOf(1, 20, 12), device.ramble.slice(1..3))
    }

    @Test
    fun plusMinusAndSeekBarsMoveWithinTheirRangesAndSendWhileOn() {
        openSlot(1)
        switchOn()
        click(R.id.plus_delay)
        click(R.id.sub_acp)
        screens.run(300)
        // Plus and minus move by one step: delay 20 → 21 and acp 12 → 11. The delay bar follows.
        assertEquals(listOf(21, 11), device.ramble.slice(2..3))
        assertEquals(21, seekBar(R.id.seekBar_delay).progress)
        seekBar(R.id.seekBar_delay).progress = 100
        seekBar(R.id.seekBar_acp).progress = 0
        click(R.id.plus_delay)
        click(R.id.sub_acp)
        screens.run(300)
        // At delay 100 and acp 0, plus and minus change nothing, so those are the upper end for
        // delay and the lower end for acp.
        assertEquals(listOf(100, 0), device.ramble.slice(2..3))
        seekBar(R.id.seekBar_delay).progress = 10
        seekBar(R.id.seekBar_acp).progress = 30
        click(R.id.sub_delay)
        click(R.id.plus_acp)
        screens.run(300)
        // At delay 10 and acp 30, minus and plus hold as well, so delay stays within 10..100 and
        // acp within 0..30.
        assertEquals(listOf(10, 30), device.ramble.slice(2..3))
    }

    @Test
    fun aValueTheDeviceDoesNotTakeIsSentAgainThenReported() {
        openSlot(1)
        switchOn()
        // With enable reset on the device and further writes refused, the sent value never shows
        // up as taken.
        device.ramble[1] = 0
        device.locked = true
        val mark = device.received.size
        click(R.id.plus_delay)
        screens.run(500)
        // The frame with delay 15 (21) is sent three times in all and then reported.
        assertEquals(3, sentSince(mark).count { it.startsWith("U&SB#AB01150C") })
        assertEquals(app.getString(R.string.SendError), latestTitle())
    }

    @Test
    fun eachStyleSendsItsValues() {
        openSlot(1)
        // Hex for delay, acp, on and off for each of the four list items. They are sent with
        // enable 00 because the switch is off.
        val expected = listOf("140C106A", "140E1071", "140B1F39", "140C142A")
        for (i in 0..3) {
            click(R.id.setting_ramble_style)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            shadowOf(dialog.listView).performItemClick(i)
            screens.run(400)
            assertTrue(device.received.contains(frame("U&SB#AB00" + expected[i])))
        }
    }

    @Test
    fun liftingAFingerOnThePlotSendsItsOnAndOffTimes() {
        openSlot(1)
        switchOn()
        val plot = style.findViewById<view_ramble>(R.id.ramble_id)
        val t = SystemClock.uptimeMillis()
        // A tap at half the width and 30 % of the height. On lifting, the page sends on 49 and off
        // 31.
        plot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, plot.width * 0.5f, plot.height * 0.3f, 0))
        plot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, plot.width * 0.5f, plot.height * 0.3f, 0))
        screens.run(500)
        assertEquals(listOf(49, 31), device.ramble.slice(4..5))
    }

    @Test
    fun settingsFromTheDeviceMoveTheSwitchAndWhileEnabledTheBarsAndTheSlot() {
        openSlot(3)
        device.silent = true
        // With the device silent, deliver feeds this frame directly: enable 01, delay 28 (40), acp
        // 07, on 10 (16), off 63 (99).
        deliver(frame("U&SB#AB0128071063") + "\n")
        assertEquals(app.getString(R.string.on), style.findViewById<TextView>(R.id.switch_ramble2_text).text)
        assertEquals(40, seekBar(R.id.seekBar_delay).progress)
        assertEquals(7, seekBar(R.id.seekBar_acp).progress)
        assertEquals(40, AdapterData.ReadInt(app, "Ramble", "delay3"))
        assertEquals(99, AdapterData.ReadInt(app, "Ramble", "offtime3"))
        // A disabled frame with delay 32 (50) only turns the switch off. The bar and the stored
        // slot keep 40.
        deliver(frame("U&SB#AB0032051063") + "\n")
        assertEquals(app.getString(R.string.off), style.findViewById<TextView>(R.id.switch_ramble2_text).text)
        assertEquals(40, seekBar(R.id.seekBar_delay).progress)
        assertEquals(40, AdapterData.ReadInt(app, "Ramble", "delay3"))
    }

    @Test
    fun losingTheLinkWarnsAndArmsTheExitTimerUntilDataComesBack() {
        openSlot(2)
        device.away = true
        screens.run(300)
        assertEquals("Bluetooth Disconnect", latestTitle())
        // Losing the link shows the disconnect dialog and arms timer_disconnect.
        assertTrue(style.timer_disconnect)
        device.away = false
        screens.run(2500)
        // Data coming back within 2.5 s disarms the timer, so the page stays open.
        assertFalse(style.timer_disconnect)
    }

    @Test
    fun openedWithoutALinkThePageGoesBack() {
        agree()
        launch()
        click(R.id.btn_ramble)
        click(R.id.ramble_mode1)
        // Without a link the style page closes at once, leaving the ramble list on top.
        assertTrue(screens.top is ramble)
    }
}
