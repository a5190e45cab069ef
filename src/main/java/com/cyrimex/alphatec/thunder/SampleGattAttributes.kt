/*
 * Names the HM-10 service and serial characteristic UUIDs; lookup gives a UUID's name, or the
 * caller's default when the UUID is unknown.
 */
package com.cyrimex.alphatec.thunder

/**
 * The GATT UUIDs this app knows by name.
 */
object SampleGattAttributes {
    const val HM_10 = "0000ffe1-0000-1000-8000-00805f9b34fb"
    private val attributes = hashMapOf(
        "0000ffe0-0000-1000-8000-00805f9b34fb" to "HM-10 Service",
        HM_10 to "HM-10 Serial"
    )

    fun lookup(uuid: String, defaultName: String): String = attributes[uuid] ?: defaultName
}
