/*
 * Runs a bound Android service that owns one BluetoothGatt connection and turns its callbacks into
 * broadcasts. A client binds through LocalBinder, calls initialize to fetch the adapter, then
 * calls connect. When the connection is up, the callback starts service discovery, and once
 * discovery succeeds the client may read, write or enable notifications on characteristics. The
 * wrappers that do this do nothing, or return false, while no connection is held. Incoming
 * characteristic values leave as ACTION_DATA_AVAILABLE broadcasts carrying a text extra and a hex
 * extra.
 */
package com.cyrimex.ecushop.boostspeednext

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log

/**
 * Holds the GATT connection to the device and broadcasts what happens on it to MainActivity.
 */
class BluetoothLeService : Service() {
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Null before connect and after close; every wrapper below goes through ?. on it, so calls
     * made then are no-ops.
     */
    private var mBluetoothGatt: BluetoothGatt? = null

    private val mGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_CONNECTED")
                // Discovery is started here so supportedGattServices fills in;
                // ACTION_GATT_SERVICES_DISCOVERED follows only if it succeeds.
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED")
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A failed read is dropped and nothing is broadcast.
                broadcastData(characteristic.value)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Values arrive here only for characteristics whose notification was enabled through
            // setCharacteristicNotification.
            broadcastData(characteristic.value)
        }
    }

    private fun broadcastUpdate(action: String) {
        sendBroadcast(Intent(action))
    }

    /**
     * EXTRA_DATA carries the bytes as text, EXTRA_DATA_BYTE each byte as "%02X ".
     */
    private fun broadcastData(data: ByteArray?) {
        // Null or empty values send no broadcast at all.
        if (data == null || data.isEmpty()) return
        val hex = StringBuilder(data.size * 3)
        for (byteChar in data) {
            // Each byte becomes two upper-case hex digits and a space, so the bytes 0x41 and 0x0A
            // give "41 0A ".
            hex.append(String.format("%02X ", byteChar))
        }
        val intent = Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE")
        // String(data) decodes the bytes with the platform default charset.
        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", String(data))
        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA_BYTE", hex.toString())
        sendBroadcast(intent)
    }

    inner class LocalBinder : Binder() {
        val service: BluetoothLeService
            get() = this@BluetoothLeService
    }

    private val mBinder = LocalBinder()

    override fun onBind(intent: Intent): IBinder = mBinder

    fun initialize(): Boolean {
        // The nullable cast lets a missing system service end as a false result instead of a cast
        // failure.
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        mBluetoothAdapter = bluetoothManager?.adapter
        return mBluetoothAdapter != null
    }

    /**
     * Opens a new GATT connection to the address; a previous one is closed first.
     */
    fun connect(address: String?): Boolean {
        if (mBluetoothAdapter == null || address == null) {
            Log.w("BluetoothLeService", "Adapter not initialized or no address.")
            return false
        }
        // Closing first means only one GATT client is held, and the old connection's callbacks
        // stop.
        close()
        val device = mBluetoothAdapter!!.getRemoteDevice(address)
        // autoConnect is false, so this is a direct connection attempt; its results arrive on
        // mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback)
        return true
    }

    /**
     * Keeps the BluetoothGatt object; only close releases it and clears the field.
     */
    fun disconnect() {
        mBluetoothGatt?.disconnect()
    }

    fun close() {
        mBluetoothGatt?.close()
        mBluetoothGatt = null
    }

    fun readCharacteristic(characteristic: BluetoothGattCharacteristic) {
        mBluetoothGatt?.readCharacteristic(characteristic)
    }

    /**
     * False when there is no connection or the stack refuses the write; the value must already be
     * set on the characteristic.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean =
        mBluetoothGatt?.writeCharacteristic(characteristic) ?: false

    fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enabled: Boolean) {
        mBluetoothGatt?.setCharacteristicNotification(characteristic, enabled)
    }

    /**
     * Null before connect, and empty until discovery has completed.
     */
    val supportedGattServices: List<BluetoothGattService>?
        get() = mBluetoothGatt?.services
}
