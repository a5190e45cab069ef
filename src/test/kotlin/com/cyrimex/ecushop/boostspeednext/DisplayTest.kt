/*
 * Tests display on a connected device: navigation to each screen and back, routing of mode H and F
 * data to the limit page, and the into page during pairing. It also covers the saved-device list
 * with forgetting, and the frames a ramble slot sends. After each return, MainActivity's listener
 * field, read by reflection, must be the display again.
 */
package com.cyrimex.ecushop.boostspeednext

import android.app.AlertDialog
import android.graphics.drawable.AnimationDrawable
import android.widget.ListView
import android.widget.TextView
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.ecushop.boostspeednext.viewlimit.viewlimit_load
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import stubs.DeviceStandIn

class DisplayTest : AppTest() {
    /**
     * Reads MainActivity's private listener field by name, so renaming that field breaks this
     * test.
     */
    private fun listener(): Any? = ReflectionHelpers.getField(main, "mDataReceiveBluetoothListener")

    @Test
    fun eachButtonReachesItsScreenAndLeavingReturnsToDisplay() {
        connected()
        // The anti page is left through cancel and its dialog's positive button; the other screens
        // through back.
        for ((button, screen) in listOf(R.id.btn_test to page4_test::class.java, R.id.btn_anti to page5_anti::class.java, R.id.btn_ramble to ramble::class.java)) {
            click(button)
            assertTrue(screen.isInstance(screens.top))
            if (screens.top is page5_anti) {
                click(R.id.cancel)
                (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            } else {
                screens.top!!.onBackPressed()
            }
            screens.settle()
            assertTrue(screens.top is display)
            // The same display instance must be the listener again.
            assertSame(screens.top, listener())
        }
        click(R.id.btn_scan)
        assertTrue(screens.top is DeviceScanActivity)
    }

    @Test
    fun theLimitPageGetsModeHDataAndOtherModesSetChkmode() {
        connected()
        click(R.id.btn_limit)
        val limitPage = page() as page2_limit
        // In mode H the page shows the limit 60 as "60 %", and with throttle 30 the load view is
        // expected at 70.
        device.limit = 60
        device.throttle = 30
        device.mode = "H"
        screens.run(500)
        assertEquals("60 %", limitPage.view!!.findViewById<TextView>(R.id.top_per).text)
        assertEquals(70f, limitPage.view!!.findViewById<viewlimit_load>(R.id.limit_load).acp_persent, 0f)
        // Switching to F updates both display.latest.chkmode and AppState.chkmode.
        device.mode = "F"
        screens.run(300)
        assertEquals("F", display.latest.chkmode)
        assertEquals("F", MainActivity.AppState.chkmode)
    }

    @Test
    fun pairingShowsTheIntoPageUntilTheDeviceIsPressed() {
        unpairedDevice()
        launch()
        // Longer than the run in connected, so the unpaired device reaches the into page with its
        // animation running.
        screens.run(3500)
        val into = page() as page6_into
        assertTrue(into.anmimetion.isRunning)
        device.buttonPressed = true
        screens.run(500)
        assertFalse(into.anmimetion.isRunning)
        assertTrue(page() is test)
    }

    @Test
    fun savedDevicesAreListedChosenAndForgotten() {
        // A second device is stored in slot 1, so the list has two rows, and tapping row 1
        // connects to it through a new MainActivity.
        val other = DeviceStandIn("20:C3:8F:40:50:60", "Other")
        other.install(app)
        AdapterData.Save(app, "Page", "name1", other.name)
        AdapterData.Save(app, "Page", "UUID1", other.address)
        connected()
        val first = main
        val list = screens.top!!.findViewById<ListView>(R.id.saved_devices)
        assertEquals(2, list.adapter.count)
        assertEquals("Other  20:C3:8F:40:50:60", list.adapter.getItem(1))
        shadowOf(list).performItemClick(1)
        screens.settle()
        screens.run(1500)
        assertNotSame(first, main)
        // The choice is stored as the current device, and Other receives frames.
        assertEquals(other.address, AdapterData.Read(app, "Device", "DeviceAddress"))
        assertTrue(other.received.isNotEmpty())
        click(R.id.btn_forget)
        // Forget removes both Device columns, which then read as "fail".
        assertEquals("fail", AdapterData.Read(app, "Device", "DeviceAddress"))
        assertEquals("fail", AdapterData.Read(app, "Device", "DeviceName"))
    }

    @Test
    fun aRambleSlotSendsItsStoredStyleOrItsBuiltInOne() {
        connected()
        click(R.id.btn_ramble)
        click(R.id.ramble_mode2)
        assertTrue(screens.top is ramble_style)
        assertEquals(2, MainActivity.AppState.rambleSelect_mode)
        screens.run(500)
        // With nothing stored for slot 2, the built-in style is sent.
        assertTrue(device.received.contains(frame("U&SB#AB00140E1071")))
        screens.top!!.onBackPressed()
        screens.settle()
        // The stored values 30, 5, 20 and 42 appear in the next frame as 1E, 05, 14 and 2A.
        AdapterData.SaveInt(app, "Ramble", "delay2", 30)
        AdapterData.SaveInt(app, "Ramble", "acp2", 5)
        AdapterData.SaveInt(app, "Ramble", "ontime2", 20)
        AdapterData.SaveInt(app, "Ramble", "offtime2", 42)
        click(R.id.ramble_mode2)
        screens.run(500)
        assertTrue(device.received.contains(frame("U&SB#AB001E05142A")))
    }
}
