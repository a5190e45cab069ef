/*
 * Follows the Bluetooth link from scan to live data: choosing a scanned device, reconnecting a
 * stored one at start, pairing an unknown one, reading identification and status frames,
 * recovering from loss or silence, and writing through the GATT characteristic. Each test starts
 * from agree() and launch(), or from connected(), and advances the looper with screens.run(ms). It
 * then reads outcomes from MainActivity.AppState, the main activity's flags and the AdapterData
 * store. Frames the device received are kept in order in device.received.
 */
package com.cyrimex.ecushop.boostspeednext

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.Context
import android.widget.ListView
import android.widget.TextView
import com.cyrimex.alphatec.thunder.AdapterData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LinkTest : AppTest() {
    /**
     * Pairing frames are recognised by their "U&QQ#" prefix.
     */
    private fun pairingFrames() = device.received.count { it.startsWith("U&QQ#") }

    @Test
    fun scanListsTheDeviceAndChoosingItStoresAndConnects() {
        agree()
        launch()
        click(R.id.btn_scan)
        val list = (screens.top as DeviceScanActivity).findViewById<ListView>(R.id.scan_list)
        // Each list item shows the device name and its address on two lines.
        assertEquals("HMSoft\n20:C3:8F:10:20:30", list.adapter.getItem(0))
        shadowOf(list).performItemClick(0)
        screens.settle()
        screens.run(1000)
        assertTrue(screens.top is display)
        // Choosing the item stores the address and name under the Device group, which is what a
        // later launch reconnects from.
        assertEquals(device.address, AdapterData.Read(app, "Device", "DeviceAddress"))
        assertEquals(device.name, AdapterData.Read(app, "Device", "DeviceName"))
        assertTrue(MainActivity.AppState.chkconnect)
    }

    @Test
    fun aStoredDeviceIsReconnectedOnStartAndNoneIsNot() {
        agree()
        launch()
        screens.run(1500)
        assertFalse(MainActivity.AppState.chkconnect)
        // With nothing stored, no connection is made and no frame is written within 1.5 s of
        // launch.
        assertTrue(device.received.isEmpty())
        // end() closes the first run, so the second launch starts with only knownDevice() in the
        // store.
        screens.end()
        knownDevice()
        launch()
        screens.run(1500)
        assertTrue(MainActivity.AppState.chkconnect)
        // A stored device reconnects without any pairing frames and with the main sender running.
        assertEquals(0, pairingFrames())
        assertTrue(main.chkasynctask)
    }

    @Test
    fun mainRegistersItsReceiverAndBindingOnceAndReleasesThemWithoutALink() {
        agree()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // One pause/resume cycle must still leave exactly one receiver registered for the data
        // action.
        controller.pause().resume()
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE") })
        controller.pause().stop().destroy()
        // After destroy nothing stays registered or bound, even though no device was ever linked.
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE") })
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun anUnknownDeviceIsPairedOncePressedIntoTheFirstFreeSlot() {
        unpairedDevice()
        // Slot 0 already holds another name, so the new device has to go into slot 1.
        AdapterData.Save(app, "Page", "name0", "other")
        launch()
        screens.run(3500)
        assertTrue(pairingFrames() > 0)
        assertTrue(main.chk_loop)
        // Until the button is pressed, pairing frames keep going out, chk_loop stays on and the
        // main sender does not start.
        assertFalse(main.chkasynctask)
        device.buttonPressed = true
        screens.run(1000)
        assertEquals(device.name, AdapterData.Read(app, "Page", "name1"))
        assertEquals(device.address, AdapterData.Read(app, "Page", "UUID1"))
        assertTrue(main.chkasynctask)
        // The press stores the device in slot 1, starts the main sender and clears QQ.
        assertFalse(main.QQ)
    }

    @Test
    fun anUnconfirmedDeviceIsDisconnectedAndForgotten() {
        unpairedDevice()
        launch()
        screens.run(8500)
        // With no press, after 8.5 s the stored device and slot 0 read "fail", the store's value
        // for a missing entry.
        assertEquals("fail", AdapterData.Read(app, "Device", "DeviceAddress"))
        assertEquals("fail", AdapterData.Read(app, "Page", "name0"))
        assertFalse(MainActivity.AppState.chkconnect)
    }

    @Test
    fun identificationFillsTheNamesAndReportsTheVersionOnce() {
        val hub = connected()
        assertEquals("TC", MainActivity.AppState.p_name)
        assertEquals("TY-3", MainActivity.AppState.m_name)
        assertEquals("3.0", MainActivity.AppState.v_name)
        assertEquals("1.2", MainActivity.AppState.h_name)
        // The version report "U&0#A3" goes out exactly once, and chksendver then stays true.
        assertEquals(1, device.received.count { it.startsWith("U&0#A3") })
        assertEquals("Firmware: 3.0", hub.findViewById<TextView>(R.id.firmware).text)
        assertTrue(main.chksendver)
    }

    @Test
    fun liveDataReachesTheListenerAndABrokenFrameChangesNothing() {
        connected()
        device.throttle = 40
        screens.run(500)
        assertEquals(40, MainActivity.AppState.acp)
        assertEquals(40, display.latest.acp)
        assertEquals("N", display.latest.chkmode)
        // acp_max follows the highest acp seen, which so far is 40.
        assertEquals(40.0, MainActivity.AppState.acp_max, 0.0)
        assertEquals("1.2", MainActivity.AppState.verH)
        assertEquals("TY-3", MainActivity.AppState.modil_car)
        device.silent = true
        device.throttle = 90
        // The device is silent, so the only frame carrying 90 is this one, with its character at
        // index 7 replaced by Z. It must be dropped, leaving acp at 40.
        deliver(frame(device.liveFrame()).replaceRange(7, 8, "Z") + "\n")
        assertEquals(40, MainActivity.AppState.acp)
    }

    @Test
    fun rambleSettingsFillFoo() {
        // Index 1 is read back as enable, then delay, acp, on time and off time. Index 0 is not
        // read back.
        device.ramble = intArrayOf(0, 1, 30, 5, 16, 106)
        connected()
        assertEquals(1, MainActivity.AppState.ramble_enable)
        assertEquals(30, MainActivity.AppState.ramble_delay)
        assertEquals(5, MainActivity.AppState.ramble_acp)
        assertEquals(16, MainActivity.AppState.ramble_time_on)
        assertEquals(106, MainActivity.AppState.ramble_time_off)
    }

    @Test
    fun aLostDeviceIsReconnected() {
        connected()
        device.away = true
        screens.run(500)
        // Losing the device clears mConnected, chkconnect and chk_Ready_send together.
        assertFalse(main.mConnected)
        assertFalse(MainActivity.AppState.chkconnect)
        assertFalse(MainActivity.AppState.chk_Ready_send)
        device.away = false
        // When the device returns, 1.5 s is enough for the link to come back without any user
        // action.
        screens.run(1500)
        assertTrue(main.mConnected)
        assertTrue(MainActivity.AppState.chkconnect)
    }

    @Test
    fun tenUnansweredPollsRunTheSendError() {
        connected()
        device.silent = true
        // Two seconds without answers turn on the send-error loop.
        screens.run(2000)
        assertTrue(main.chk_loop_senderror)
        device.silent = false
        // Once answers resume, 2.5 s is enough for that loop to stop and for the link to count as
        // connected.
        screens.run(2500)
        assertFalse(main.chk_loop_senderror)
        assertTrue(MainActivity.AppState.chkconnect)
    }

    @Test
    fun sendWritesThroughTheSerialCharacteristicAndRetriesFailedWrites() {
        connected()
        main.send((frame("U&SM#AF0032") + "\n").toByteArray())
        screens.settle()
        // The device receives the payload without the trailing newline that send() was given.
        assertEquals(frame("U&SM#AF0032"), device.received.last { it.startsWith("U&SM#AF") })
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val gatt: BluetoothGatt = shadowOf(adapter.getRemoteDevice(device.address)).bluetoothGatts.last()
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE)
        main.send((frame("U&SM#AH") + "\n").toByteArray())
        // With every write failing, one send() ends with sendfail_count at 10, so it retries in
        // place up to that count.
        assertEquals(10, main.sendfail_count)
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_SUCCESS)
        main.send((frame("U&SM#AH") + "\n").toByteArray())
        // A successful write resets the count to 0.
        assertEquals(0, main.sendfail_count)
    }
}
