/*
 * Gives every test the app on the Robolectric host with a DeviceStandIn installed and
 * TelemetryStandIn started, and records each MediaPlayer the app creates. Helpers put stored data
 * in place before launch: the agreement, a paired device or an unpaired one. Other helpers launch
 * MainActivity, tap views and settle the screens, build checksummed frames, and inject
 * notifications the way BluetoothLeService broadcasts them. screens.end runs after each test.
 */
package com.cyrimex.ecushop.boostspeednext

import android.app.Application
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import com.cyrimex.alphatec.thunder.AdapterData
import com.ecushop.beginble.SendService
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.DeviceStandIn
import stubs.Host
import stubs.Screens
import stubs.TelemetryStandIn

/** Starts the app on the host with the device stand-in beside it, as a user would find it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var app: Application
    val device = DeviceStandIn()
    val screens = Screens()
    /**
     * Throws while no MainActivity is registered with SendService.
     */
    val main: MainActivity get() = SendService.mainActivity!!
    /** Every media player the app made. */
    val sounds = ArrayList<ShadowMediaPlayer>()

    @Before
    fun prepare() {
        app = Host.prepare(device)
        TelemetryStandIn.start()
        // Registered before any test launches, so every player is captured.
        ShadowMediaPlayer.setCreateListener { _, shadow -> sounds.add(shadow) }
    }

    @After
    fun end() {
        screens.end()
    }

    /** The players that still hold their native resources. */
    fun unreleased() = sounds.filter { it.state != ShadowMediaPlayer.State.END }

    /**
     * Table and column spellings must match the app's exactly.
     */
    fun agree() = AdapterData.Save(app, "argree", "argree_ok", "ok")

    /** The device as one the app paired with before: stored as the device and in slot 0. */
    fun knownDevice() {
        // The Device table holds the current choice; Page slot 0 is the saved list that display
        // shows.
        AdapterData.Save(app, "Device", "DeviceName", device.name)
        AdapterData.Save(app, "Device", "DeviceAddress", device.address)
        AdapterData.Save(app, "Page", "name0", device.name)
        AdapterData.Save(app, "Page", "UUID0", device.address)
    }

    /** The device as the app last chose it, though never paired with it. */
    fun unpairedDevice() {
        // No Page slot is written, which sends the app into pairing in DisplayTest.
        agree()
        AdapterData.Save(app, "Device", "DeviceName", device.name)
        AdapterData.Save(app, "Device", "DeviceAddress", device.address)
    }

    fun launch() = screens.launch(Intent(app, MainActivity::class.java))

    /** A paired device, the app started and given time to connect and identify it. */
    fun connected(): display {
        agree()
        knownDevice()
        launch()
        // The run gives the app time to connect and identify the device before display is expected
        // on top.
        screens.run(2500)
        return screens.top as display
    }

    /**
     * frame("AB") gives "AB83": the two-digit checksum of all characters is appended.
     */
    fun frame(text: String) = text + SendService.checkSum(text, 0, 2, 0, 0)

    fun click(id: Int) {
        screens.top!!.findViewById<View>(id).performClick()
        screens.settle()
    }

    /** The page display shows. */
    fun page(): Fragment? = (screens.top as display).supportFragmentManager.findFragmentById(R.id.container)

    /** A frame as BluetoothLeService broadcasts what the device notifies. */
    fun deliver(frame: String) {
        app.sendBroadcast(Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
            .putExtra("com.example.bluetooth.le.EXTRA_DATA", frame)
            .putExtra("com.example.bluetooth.le.EXTRA_DATA_BYTE", frame.toByteArray().joinToString("") { String.format("%02X ", it) }))
        screens.settle()
    }

    /** The frames the device was written since the mark, checksums included. */
    fun sentSince(mark: Int): List<String> = device.received.drop(mark)
}
