/*
 * Exercises the limit page against the simulated device and checks what the page sends and what it
 * shows. Each test opens the page from the hub. It then acts on the switch, the max button or the
 * draggable marker, and counts frames in device.received only past a mark taken just before the
 * action, so frames from connecting or earlier polls are ignored. screens.settle() and
 * screens.run(ms) advance the main looper. Values the device keeps, such as its mode or limit, are
 * read only after a run has let the sends arrive.
 */
package com.cyrimex.ecushop.boostspeednext

import android.app.AlertDialog
import android.os.SystemClock
import android.support.v7.widget.SwitchCompat
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.cyrimex.ecushop.boostspeednext.viewlimit.viewlimit
import com.cyrimex.ecushop.boostspeednext.viewlimit.viewlimit_load
import com.cyrimex.ecushop.boostspeednext.viewoffroad.viewoffroad
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.TelemetryStandIn

class LimitPageTest : AppTest() {
    /**
     * Set by openLimitPage(). The view getters below dereference its view, so any use before
     * opening throws.
     */
    private lateinit var limitPage: page2_limit
    /**
     * Looked up on every access, so these getters always read the page's current view tree rather
     * than a cached reference.
     */
    private val switch1 get() = limitPage.view!!.findViewById<SwitchCompat>(R.id.switch1)
    private val marker get() = limitPage.view!!.findViewById<viewlimit>(R.id.limit)

    private fun text(id: Int) = limitPage.view!!.findViewById<TextView>(id).text.toString()

    private fun openLimitPage() {
        click(R.id.btn_limit)
        limitPage = page() as page2_limit
    }

    /** A finger put down at each fraction of the view's height in turn, then lifted. */
    private fun drag(view: View, vararg at: Float) {
        val t = SystemClock.uptimeMillis()
        // x stays fixed at 10 and only y varies, as a fraction of the height: 0.4 on a 500-pixel
        // view gives y = 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, at[0] * view.height, 0))
        at.drop(1).forEach { view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, it * view.height, 0)) }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, at.last() * view.height, 0))
        // Lets the page react to the lifted finger before the caller asserts.
        screens.settle()
    }

    @Test
    fun theSwitchSetsLimitModeAndBackAndStaysOffOnThePage() {
        connected()
        openLimitPage()
        var mark = device.received.size
        switch1.performClick()
        screens.settle()
        // The same frame is expected three times, so turning the switch on repeats its command
        // rather than sending it once.
        assertEquals(3, sentSince(mark).count { it == frame("U&SM#AH") })
        assertEquals(app.getString(R.string.on), switch1.text)
        // Turning on also queues one telemetry upload, and next() removes it. The first element of
        // the returned pair is the host.
        assertEquals("data.vendor.example", TelemetryStandIn.next()!!.first)
        // The device's mode is read only after 500 ms of run time, so sends still queued after the
        // click have been processed.
        screens.run(500)
        assertEquals("H", device.mode)
        mark = device.received.size
        switch1.performClick()
        screens.settle()
        assertEquals(app.getString(R.string.off), switch1.text)
        assertNotNull(TelemetryStandIn.next())
        screens.run(600)
        assertEquals(3, sentSince(mark).count { it == frame("U&SM#AN") })
        assertEquals("N", device.mode)
        // A third click must leave the switch unchecked. Only isChecked is asserted here, not the
        // frames.
        switch1.performClick()
        screens.settle()
        assertFalse(switch1.isChecked)
    }

    @Test
    fun aDraggedMarkerIsWhatTheSwitchSends() {
        connected()
        openLimitPage()
        // A drag to 0.4 of the height sets 60 %, as the drag test below shows. The frame then
        // carries 003C, which is 60 written as four hex digits.
        drag(marker, 0.5f, 0.4f)
        val mark = device.received.size
        switch1.performClick()
        screens.settle()
        assertEquals(3, sentSince(mark).count { it == frame("U&SM#AH003C") })
        screens.run(300)
        assertEquals(60, device.limit)
    }

    @Test
    fun theSwitchAsksToConnectWhenNotConnected() {
        agree()
        launch()
        openLimitPage()
        switch1.performClick()
        screens.settle()
        // With no link, the click opens an alert titled with the connect prompt and writes nothing
        // to the device.
        assertEquals(app.getString(R.string.Please_connect), ShadowAlertDialog.getLatestAlertDialog().let { org.robolectric.Shadows.shadowOf(it).title })
        assertTrue(device.received.isEmpty())
    }

    @Test
    fun aPressedThrottleShowsTheReleaseDialogOnceAndClosingItMatchesTheMode() {
        connected()
        openLimitPage()
        // A throttle of 20 makes the switch open a release dialog instead of sending the mode
        // command.
        device.throttle = 20
        screens.run(300)
        val mark = device.received.size
        switch1.performClick()
        screens.settle()
        val release = ShadowDialog.getLatestDialog() as AlertDialog
        // A second click while the dialog is open must not stack another one: the latest dialog is
        // still the same object.
        switch1.performClick()
        screens.settle()
        assertEquals(release, ShadowDialog.getLatestDialog())
        assertTrue(sentSince(mark).none { it.startsWith("U&SM#AH") })
        // Closing the dialog with the negative button, and later with back, both leave the switch
        // off because the mode never changed.
        release.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        screens.settle()
        assertFalse(switch1.isChecked)
        switch1.performClick()
        screens.settle()
        ShadowDialog.getLatestDialog().onBackPressed()
        screens.settle()
        assertFalse(switch1.isChecked)
    }

    @Test
    fun maxSendsSeventyTwiceInModeHOnly() {
        connected()
        openLimitPage()
        var mark = device.received.size
        click(R.id.setmax_limit)
        // Outside mode H the max button sends nothing.
        assertTrue(sentSince(mark).none { it.startsWith("U&SM#AH") })
        device.mode = "H"
        device.limit = 40
        screens.run(300)
        mark = device.received.size
        click(R.id.setmax_limit)
        // In mode H the button sends 70 (0046) twice. The marker's procress becomes 100 − 70 = 30,
        // and the top label shows 70 %.
        assertEquals(2, sentSince(mark).count { it == frame("U&SM#AH0046") })
        assertEquals(30f, marker.procress, 0f)
        assertEquals("70 %", text(R.id.top_per))
        click(R.id.setmax_limit)
        screens.run(200)
        // A second press followed by a short run must leave unreleased() empty.
        assertTrue(unreleased().isEmpty())
    }

    @Test
    fun draggingTheMarkerMovesTheBarsWithinTwentyToSeventyAndSendsNothing() {
        connected()
        openLimitPage()
        val mark = device.received.size
        drag(marker, 0.5f, 0.4f)
        // A drag to 0.4 of the height gives 60 % on top and 50 % eco.
        assertEquals("60 %", text(R.id.top_per))
        assertEquals("50 %", text(R.id.eco_per))
        drag(marker, 0.5f, 0.95f)
        // A drag to 0.95 would go below the range, so top is held at its floor of 20 % and eco
        // shows 100 %.
        assertEquals("20 %", text(R.id.top_per))
        assertEquals("100 %", text(R.id.eco_per))
        drag(marker, 0.5f, 0.1f)
        // A drag to 0.1 would go above the range, so top is held at its ceiling of 70 % and eco
        // shows 37 %.
        assertEquals("70 %", text(R.id.top_per))
        assertEquals("37 %", text(R.id.eco_per))
        // Dragging alone never sends a limit frame. Only the switch or the max button does.
        assertTrue(sentSince(mark).none { it.startsWith("U&SM#AH") })
    }

    @Test
    fun modeHUpdatesHoldTheSwitchSeedTheMarkerOnceAndSendAChangedMarker() {
        connected()
        openLimitPage()
        device.limit = 50
        device.throttle = 0
        device.mode = "H"
        screens.run(400)
        // A mode H update with throttle 0 checks the switch and seeds the marker from the device
        // limit, so 50 stays 50.
        assertTrue(switch1.isChecked)
        assertEquals(50f, marker.procress, 0f)
        device.throttle = 30
        screens.run(300)
        // The load bar shows 100 − throttle, so a throttle of 30 shows as 70.
        assertEquals(70f, limitPage.view!!.findViewById<viewlimit_load>(R.id.limit_load).acp_persent, 0f)
        drag(marker, 0.5f, 0.4f)
        screens.run(1000)
        // In mode H the page itself sends the dragged 60 %. Afterwards procress is 100 − 60 = 40,
        // so later updates did not reseed the marker over the drag.
        assertEquals(60, device.limit)
        assertEquals(40f, marker.procress, 0f)
    }

    @Test
    fun theOffroadSliderBuildsItsFrameAndItsSenderRunsInModeFWhileConnected() {
        connected()
        // The slider is built directly on the top activity and laid out at 100 × 500, so a drag at
        // 0.5 lands at y = 250.
        val slider = viewoffroad(screens.top!!, Robolectric.buildAttributeSet().build())
        slider.layout(0, 0, 100, 500)
        drag(slider, 0.5f, 0.5f)
        // The frame and max_uptouch are read from viewoffroad.offroad, not from the slider
        // instance. A value of 50 is written as 0032.
        assertEquals(frame("U&SM#AF0032"), viewoffroad.offroad.setoffroad)
        assertEquals(50, viewoffroad.offroad.max_uptouch)
        device.mode = "F"
        screens.run(300)
        val mark = device.received.size
        slider.setRepeatingAsyncTask()
        screens.run(300)
        // In mode F the repeating sender resends the stored frame at least three times within 300
        // ms.
        assertTrue(sentSince(mark).count { it == frame("U&SM#AF0032") } >= 3)
        device.away = true
        screens.run(300)
        // Once the device is away, the sender stops and chkasynctask returns to false.
        assertFalse(slider.chkasynctask)
    }
}
