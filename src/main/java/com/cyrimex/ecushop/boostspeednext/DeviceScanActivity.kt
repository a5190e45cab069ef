/*
 * Scans for Bluetooth LE devices while the screen is in front and lists each one once, by name and
 * address. Scanning starts in onResume and stops in onPause or on a tap. The tapped device's name
 * and address go to MainActivity in the intent, the next screen is set to display through
 * SendService, and this screen finishes.
 */
package com.cyrimex.ecushop.boostspeednext

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView

import com.ecushop.beginble.SendService

/**
 * Lists the Bluetooth LE devices a scan finds; tapping one opens MainActivity to connect to it.
 */
class DeviceScanActivity : AppCompatActivity() {
    private val devices = ArrayList<BluetoothDevice>()
    private lateinit var listAdapter: ArrayAdapter<String>

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            // A device that advertises repeatedly is added only once, by address, so devices and
            // the list rows keep the same indices.
            if (devices.none { it.address == device.address }) {
                devices.add(device)
                // A device with no name shows as "null" on its row.
                listAdapter.add("${device.name}\n${device.address}")
            }
        }
    }

    /**
     * Re-read on every use; bluetoothLeScanner is null while Bluetooth is off, hence the ?. calls.
     */
    private val scanner
        get() = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_device_scan)
        listAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = findViewById<ListView>(R.id.scan_list)
        list.adapter = listAdapter
        list.setOnItemClickListener { _, _, position, _ ->
            val device = devices[position]
            scanner?.stopScan(scanCallback)
            SendService.setfin("display")
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(MainActivity.EXTRAS_DEVICE_NAME, device.name)
            intent.putExtra(MainActivity.EXTRAS_DEVICE_ADDRESS, device.address)
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        scanner?.startScan(scanCallback)
    }

    override fun onPause() {
        super.onPause()
        scanner?.stopScan(scanCallback)
    }
}
