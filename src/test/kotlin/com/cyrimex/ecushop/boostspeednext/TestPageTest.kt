/*
 * Drives the test page, which polls the device in mode T and runs the seven-segment and LED tests.
 * The same page shows throttle, versions and the plug's car list, and it opens the contact links.
 * Each test opens the page from a connected hub and lets 400 ms run. Command steps are
 * reconstructed from device.received after a mark. Pictures are checked through the resource id
 * each drawable was created from. Leaving the page waits for a released throttle, and a live frame
 * in any other mode closes it.
 */
package com.cyrimex.ecushop.boostspeednext

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.ecushop.boostspeednext.test_tps.test_tps
import com.ecushop.beginble.SendService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.TelemetryStandIn

class TestPageTest : AppTest() {
    private val testPage get() = screens.top as page4_test

    private fun openTestPage() {
        connected()
        click(R.id.btn_test)
        screens.run(400)
    }

    /**
     * Resource id the view's current drawable was created from, read through Robolectric's shadow.
     */
    private fun picture(id: Int) = shadowOf((testPage.findViewById<ImageView>(id)).drawable).createdFromResId

    private fun text(id: Int) = testPage.findViewById<TextView>(id).text.toString()

    @Test
    fun openingPollsAtAndUploadsUntilDestroyed() {
        openTestPage()
        assertTrue(device.received.contains(frame("U&SM#AT")))
        // Opening queues one telemetry upload tagged with mode T.
        val (host, json) = TelemetryStandIn.next()!!
        assertEquals("data.shop.example", host)
        assertEquals("T", json.getString("mode"))
        assertTrue(testPage.chk_loopsenddata)
        // Kept before leaving, since testPage reads whatever screen is on top.
        val page = testPage
        page.onBackPressed()
        screens.settle()
        assertFalse(page.chk_loopsenddata)
    }

    @Test
    fun theSevenSegmentTestStepsThroughItsDigitsAndShowsEach() {
        openTestPage()
        val mark = device.received.size
        click(R.id.testsecmect)
        screens.run(1000)
        assertFalse(testPage.findViewById<CustomImageButton>(R.id.testled).isEnabled)
        // While the sequence runs, both test buttons are disabled.
        assertFalse(testPage.findViewById<CustomImageButton>(R.id.testsecmect).isEnabled)
        screens.run(2800)
        // Drops the two trailing characters and the seven-character prefix, leaving the digit each
        // step sent. distinct() keeps each step once, in first-seen order.
        val steps = sentSince(mark).filter { it.startsWith("U&SM#AT") }.map { it.dropLast(2).substring(7) }.distinct()
        // The bare AT comes first, then digits 0 to 9 in order.
        assertEquals(listOf("", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"), steps.take(11))
        assertEquals(R.drawable.test9_2x, picture(R.id.sevensecment_test))
        assertEquals("AT", MainActivity.AppState.chktomonitor)
        // At the end the last digit stays shown, the mode returns to AT and the buttons are
        // enabled again.
        assertTrue(testPage.findViewById<CustomImageButton>(R.id.testsecmect).isEnabled)
    }

    @Test
    fun theLedTestBlinksSevenStepsAndEndsLit() {
        openTestPage()
        val mark = device.received.size
        click(R.id.testled)
        screens.run(2600)
        // Keeps only AZ and AX commands.
        val steps = sentSince(mark).map { it.dropLast(2).substring(5) }.filter { it == "AZ" || it == "AX" }
            .fold(listOf<String>()) { runs, step -> if (runs.lastOrNull() == step) runs else runs + step }
        // Repeats are folded into runs, giving six alternating steps.
        assertEquals(listOf("AZ", "AX", "AZ", "AX", "AZ", "AX"), steps)
        assertEquals(R.drawable.led_2x, picture(R.id.ledtest))
        assertEquals("AT", MainActivity.AppState.chktomonitor)
    }

    @Test
    fun eachFrameShowsTheThrottle() {
        openTestPage()
        device.throttle = 40
        screens.run(300)
        assertEquals("TPS 40%", text(R.id.tps_per))
        assertEquals(41f, testPage.findViewById<test_tps>(R.id.test_tps).procress, 0f)
    }

    @Test
    fun theCarModelIsListedChosenStoredAndRestored() {
        openTestPage()
        val spinner = testPage.findViewById<Spinner>(R.id.spinner)
        // Plug TY-3 lists ten models.
        assertEquals(10, spinner.adapter.count)
        assertEquals(R.drawable.revo_3x, picture(R.id.car_test))
        spinner.setSelection(3)
        screens.run(100)
        assertEquals("3", AdapterData.Read(app, "Page", "row0"))
        assertEquals(spinner.adapter.getItem(3), AdapterData.Read(app, "Page", "car0"))
        // Choosing row 3 stores the row, the car name and the plug under the 0 keys.
        assertEquals("TY-3", AdapterData.Read(app, "Page", "model_bs0"))
        testPage.onBackPressed()
        screens.settle()
        click(R.id.btn_test)
        screens.run(400)
        // Reopening restores the stored row.
        assertEquals(3, testPage.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
    }

    @Test
    fun aRowStoredUnderAnotherPlugIsNotRestoredAndAnUnknownPlugListsNothing() {
        agree()
        knownDevice()
        AdapterData.Save(app, "Page", "car0", "HONDA FD")
        AdapterData.Save(app, "Page", "row0", "5")
        AdapterData.Save(app, "Page", "model_bs0", "HO-3")
        openTestPage()
        // The row was stored for plug HO-3, not the current TY-3, so it is not restored and
        // model_bs0 is rewritten to TY-3.
        assertEquals(0, testPage.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
        assertEquals("TY-3", AdapterData.Read(app, "Page", "model_bs0"))
        testPage.onBackPressed()
        screens.settle()
        device.names[1] = "ZZ-9"
        MainActivity.AppState.m_name = ""
        click(R.id.btn_test)
        screens.run(600)
        val spinner = testPage.findViewById<Spinner>(R.id.spinner)
        assertEquals(1, spinner.adapter.count)
        // An unknown plug ZZ-9 lists a single empty item.
        assertEquals("", spinner.adapter.getItem(0))
    }

    @Test
    fun thePageShowsTheDeviceTexts() {
        openTestPage()
        assertEquals("Hardware:1.2  Firmware:3.0  Software:2.06", text(R.id.version))
        assertEquals("TY-3 Use For", text(R.id.textcar))
        // The ID is the device address without colons.
        assertEquals("ID: 20C38F102030", text(R.id.id_bluetooth))
    }

    @Test
    fun linksOpenTheirPagesAndTheCallAsksForPermissionFirst() {
        openTestPage()
        // Data of the last intent the page sent outside the app.
        fun opened() = screens.external.last().data.toString()
        click(R.id.line_bt)
        assertEquals("line://ti/p/%40exampleid", opened())
        click(R.id.link_info)
        assertEquals("https://shop.example/products/boost-speed-next-v-2/", opened())
        MainActivity.AppState.v_name = "1.9"
        click(R.id.link_info)
        // Firmware 1.9 and an empty version open a different product page from the 3.0 device.
        assertEquals("http://www.shop.example/boost-speed-next", opened())
        MainActivity.AppState.v_name = ""
        click(R.id.link_info)
        assertEquals("http://www.shop.example/boost-speed-next", opened())
        click(R.id.fackbook)
        assertEquals("fb://page/000000000000000", opened())
        click(R.id.call)
        // The first click only asks for CALL_PHONE and sends no call intent.
        assertTrue(screens.external.none { it.action == Intent.ACTION_CALL })
        assertTrue(shadowOf(testPage).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CALL_PHONE))
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(R.id.call)
        // Once the permission is granted, the same click starts the call.
        assertEquals(Intent.ACTION_CALL, screens.external.last().action)
        assertEquals("tel:0000000000", opened())
        screens.run(200)
        assertTrue(unreleased().isEmpty())
    }

    @Test
    fun leavingWaitsForTheThrottleToBeReleased() {
        openTestPage()
        device.throttle = 30
        screens.run(300)
        testPage.onBackPressed()
        screens.settle()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        // With the throttle above zero, leaving shows a dialog and back_into keeps the page.
        click(R.id.back_into)
        assertTrue(screens.top is page4_test)
        device.throttle = 0
        screens.run(300)
        click(R.id.back_into)
        assertTrue(screens.top is display)
        // At throttle 0, back_into returns to the hub, and getfin().fin records it.
        assertEquals("display", SendService.getfin().fin)
    }

    @Test
    fun aModeOtherThanTheTestModesClosesThePage() {
        openTestPage()
        screens.run(600)
        device.silent = true
        device.mode = "N"
        // A live frame in mode N, outside the test modes, closes the page.
        deliver(frame(device.liveFrame()) + "\n")
        assertTrue(screens.top is display)
    }

    @Test
    fun eachFrameAsksForTheFirstMissingName() {
        openTestPage()
        MainActivity.AppState.m_name = ""
        val mark = device.received.size
        screens.run(300)
        // With m_name empty, each poll asks for it with U&0#A1 and not with U&0#A0, whose name is
        // still set.
        assertTrue(sentSince(mark).contains(frame("U&0#A1")))
        assertFalse(sentSince(mark).contains(frame("U&0#A0")))
        // The device's answer fills m_name again.
        assertEquals("TY-3", MainActivity.AppState.m_name)
    }
}
