package com.cyrimex.ecushop.boostspeednext

import android.support.v7.widget.SwitchCompat
import android.widget.Button
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import com.cyrimex.alphatec.thunder.AdapterData
import stubs.TelemetryStandIn

class UploadTest : AppTest() {
    private val keys = listOf("product", "id", "phone", "acp_min", "acp_max", "error", "erroracp1", "erroracp2", "erroracp3",
        "erroracp1_out", "erroracp2_out", "erroracp3_out", "hardware", "firmware", "mode", "car_plug", "baro_phone",
        "changpassword", "car_brand", "version", "acp1_in", "altitude", "latitude", "longitude", "spd_gps", "ramble_enable")

    private fun limitSwitch(): SwitchCompat {
        click(R.id.btn_limit)
        return (page() as page2_limit).view!!.findViewById(R.id.switch1)
    }

    @Test
    fun theLimitSwitchUploadsWhatTheDeviceReportedAndResetsTheThrottleRange() {
        connected()
        val switch1 = limitSwitch()
        device.throttle = 30
        screens.run(300)
        device.throttle = 0
        screens.run(300)
        switch1.performClick()
        screens.settle()
        val (host, json) = TelemetryStandIn.next()!!
        assertEquals("data.vendor.example", host)
        keys.forEach { assertTrue(it, json.has(it)) }
        assertEquals("bs_next_v2", json.getString("product"))
        assertEquals("1.2", json.getString("hardware"))
        assertEquals("3.0", json.getString("firmware"))
        assertEquals("TY-3", json.getString("car_plug"))
        assertEquals("0.0", json.getString("acp_min"))
        assertEquals("30.0", json.getString("acp_max"))
        screens.run(300)
        switch1.performClick()
        screens.settle()
        assertEquals("0.0", TelemetryStandIn.next()!!.second.getString("acp_max"))
    }

    @Test
    fun theTestPageUploadsModeTAndAnUnknownVersionIsTheFirstProduct() {
        device.names[2] = null
        connected()
        click(R.id.btn_test)
        screens.run(300)
        val (host, json) = TelemetryStandIn.next()!!
        assertEquals("data.shop.example", host)
        assertEquals("T", json.getString("mode"))
        assertEquals("bs_next", json.getString("product"))
    }

    @Test
    fun aChangedAntiTheftCodeUploadsModeA() {
        connected()
        AdapterData.Save(app, "Page", "pass", "9999")
        click(R.id.btn_anti)
        screens.run(300)
        listOf(R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4).forEach { click(it) }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_customize_firmware_ok).performClick()
        listOf(R.id.pass1, R.id.pass2, R.id.pass3, R.id.pass4).forEach { click(it) }
        val (host, json) = TelemetryStandIn.next()!!
        assertEquals("telemetry.example", host)
        assertEquals("A", json.getString("mode"))
        assertEquals("true", json.getString("changpassword"))
    }

    @Test
    fun nothingIsPostedWithoutALink() {
        agree()
        launch()
        click(R.id.btn_test)
        screens.run(300)
        assertNull(TelemetryStandIn.next(1))
    }

    @Test
    fun anErrorOrNoAnswerFromTheServerChangesNothing() {
        connected()
        val switch1 = limitSwitch()
        TelemetryStandIn.answer = { MockResponse().setResponseCode(500) }
        switch1.performClick()
        screens.settle()
        assertTrue(TelemetryStandIn.next() != null)
        screens.run(300)
        TelemetryStandIn.answer = { MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE) }
        switch1.performClick()
        screens.settle()
        assertTrue(TelemetryStandIn.next() != null)
        screens.run(300)
        assertEquals(app.getString(R.string.off), switch1.text)
        assertTrue(MainActivity.AppState.chkconnect)
    }
}
