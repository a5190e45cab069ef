/*
 * Hosts one page fragment at a time and forwards the device data that MainActivity delivers to
 * whichever page is shown. show swaps the fragment and makes it the sendto_subpage target, so
 * every page placed here must implement that interface. datasend tracks the mode, notifies the
 * page when it changes, and routes H values to limit and F values to offroad. The other buttons
 * set SendService's next screen and finish. The saved-device list offers up to five stored devices
 * for MainActivity to connect to.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.ecushop.beginble.SendService
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.ecushop.boostspeednext.MainActivity.AppState

/**
 * The hub: shows one page at a time and hands the device's data on to it.
 */
class display : AppCompatActivity(), MainActivity.onDataReceiveBluetooth {

    /**
     * The calls a shown page receives; every page passed to show implements all of them.
     */
    interface sendto_subpage {
        fun chk_connect(chk_connect: Boolean)
        fun limit(acp: Double, acp_persen: Double, acp_out: Double)
        fun offroad(acp: Double, acp_persen: Double, acp_out: Double)
        fun test(mode: String, acp_persen: Double)
        fun setmax(setacp: Array<Int>)
        fun into_press(data: Boolean)
        fun modenow(data: String)
        fun mode(mode: String, modelast: String)
        fun ramble_to_ramblestyle(ena: Int, delay: Int, acp: Int, on_time: Int, off_time: Int)
    }

    /**
     * The device's latest throttle percentage, and its latest mode other than H.
     */
    object latest {
        /**
         * Updated by datasend; chkmode keeps the last mode other than H, so it stays "F" while H
         * data keeps arriving.
         */
        var acp = 0
        var chkmode = ""
    }

    /**
     * Null until the first show; calls made before then are dropped by the ?. guards.
     */
    private var subpage: sendto_subpage? = null
    /**
     * Holds the current and previous mode so datasend reports only changes.
     */
    private val dirve = dirvepage("", "")
    internal var tableNamePage = "Page"
    /**
     * Slots 0 to 4 of the saved devices in the Page table, with names and addresses paired by
     * index.
     */
    internal var columnName_Bluetooth = arrayOf("name0", "name1", "name2", "name3", "name4")
    internal var columnUUid_Bluetooth = arrayOf("UUID0", "UUID1", "UUID2", "UUID3", "UUID4")

    fun setOnDataReceiveBluetooth(listener: sendto_subpage) {
        subpage = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_display)
        SendService.pagedisplay = this
        // Makes this activity MainActivity's receiver, so the overrides below get the device data.
        SendService.mainActivity?.setOnDataReceiveBluetooth(this)
        show(test())

        findViewById<View>(R.id.btn_drive).setOnClickListener { show(test()) }
        findViewById<View>(R.id.btn_limit).setOnClickListener { show(page2_limit()) }
        findViewById<View>(R.id.btn_test).setOnClickListener { leave("test") }
        findViewById<View>(R.id.btn_anti).setOnClickListener { leave("anti") }
        findViewById<View>(R.id.btn_ramble).setOnClickListener { leave("ramble") }
        findViewById<View>(R.id.btn_scan).setOnClickListener { leave("scan") }
        findViewById<View>(R.id.btn_forget).setOnClickListener { SendService.mainActivity?.displaytomain_delete(true) }

        // Slots with either column missing are skipped. With only slots 0 and 3 filled, the list
        // has two rows, and position 1 maps to slot 3 because saved keeps the filtered order.
        val saved = (0..4).map {
            Pair(AdapterData.Read(this, tableNamePage, columnName_Bluetooth[it]), AdapterData.Read(this, tableNamePage, columnUUid_Bluetooth[it]))
        }.filter { it.first != "fail" && it.second != "fail" }
        val list = findViewById<ListView>(R.id.saved_devices)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, saved.map { "${it.first}  ${it.second}" })
        list.setOnItemClickListener { _, _, position, _ ->
            SendService.mainActivity?.displaytomain_connect(saved[position].second, saved[position].first)
            finish()
        }
    }

    private fun show(page: Fragment) {
        // The cast throws ClassCastException for a fragment that does not implement
        // sendto_subpage.
        subpage = page as sendto_subpage
        // commitAllowingStateLoss lets a switch go through after onSaveInstanceState, where commit
        // would throw; such a switch is not kept in the saved state.
        supportFragmentManager.beginTransaction().replace(R.id.container, page).commitAllowingStateLoss()
    }

    private fun leave(next: String) {
        // MainActivity opens the named screen on its next onResume.
        SendService.setfin(next)
        finish()
    }

    override fun onBackPressed() {
        // Back finishes MainActivity as well, closing both screens.
        SendService.mainActivity?.finish()
        finish()
    }

    override fun datasend(mode: String, acp: Double, acp_persen: Double, acp_out: Double, m: String, acpsetmax_limit: Double, acpsetmax_off: Double) {
        // toInt truncates, so 59.9 becomes 59.
        latest.acp = acp_persen.toInt()
        if (mode != "H") {
            latest.chkmode = mode
        }
        AppState.chkmode(mode)
        // For the modes H, H, F, mode and modenow are called only on the first H and on F; the F
        // call passes H as the last mode.
        if (mode != dirve.modenow) {
            dirve.modelast = dirve.modenow
            dirve.modenow = mode
            subpage?.mode(dirve.modenow, dirve.modelast)
            subpage?.modenow(dirve.modenow)
        }
        // Other modes only update the mode tracking above.
        if (mode == "H") {
            subpage?.setmax(arrayOf(acpsetmax_limit.toInt()))
            subpage?.limit(acp, acp_persen, acp_out)
        } else if (mode == "F") {
            subpage?.setmax(arrayOf(acpsetmax_off.toInt()))
            subpage?.offroad(acp, acp_persen, acp_out)
        }
    }

    override fun test(mode: String, persen_acp: Int) {
        subpage?.test(mode, persen_acp.toDouble())
    }

    override fun isconnect(isconnect: Boolean) {
        subpage?.chk_connect(isconnect)
    }

    override fun qq_open_dialog(isconnect: Boolean) {
        // Only a true flag opens the into page; false leaves the current page in place.
        if (isconnect) show(page6_into())
    }

    override fun into_press(datain: Boolean) {
        subpage?.into_press(datain)
        // A false value also returns to the test page after the page is told.
        if (!datain) show(test())
    }

    override fun ramble(save: Int, ena: Int, delay: Int, acp: Int, on_time: Int, off_time: Int) {
        // save is not passed on to the page.
        subpage?.ramble_to_ramblestyle(ena, delay, acp, on_time, off_time)
    }

    override fun ssend(send_db_acp_min: Double, send_db_acp_max: Double, hName: String, vName: String, mode: String, mName: String, error: String, erroracp1: Double, erroracp2: Double, erroracp3: Double, erroracp1_out: Double, erroracp2_out: Double, erroracp3_out: Double) {
        // Copies the values into the process-wide AppState, where other screens read them.
        AppState.verH = hName
        AppState.verF = vName
        AppState.mode = mode
        AppState.modil_car = mName
        AppState.error = error
        AppState.erroracp1 = erroracp1
        AppState.erroracp2 = erroracp2
        AppState.erroracp3 = erroracp3
        AppState.erroracp1_out = erroracp1_out
        AppState.erroracp2_out = erroracp2_out
        AppState.erroracp3_out = erroracp3_out
    }

    override fun count_connect(m_procress: Int) {
        // 1 shows connected, 0 disconnected, and any other count no device.
        findViewById<TextView>(R.id.connect_state).text = when (m_procress) {
            1 -> getString(R.string.connected)
            0 -> getString(R.string.disconnected)
            else -> getString(R.string.no_device)
        }
    }

    override fun dataver(data: Double) {
        // Compared exactly with 0.001; any other value prints as "Firmware: " and the number, so
        // 2.1 gives "Firmware: 2.1".
        findViewById<TextView>(R.id.firmware).text = if (data == 0.001) getString(R.string.firmware_old) else "Firmware: $data"
    }

    /**
     * These callbacks are ignored on this screen.
     */
    override fun resiver(msg: String, msg1: String, persen_acp: Int) {}
    override fun resivertest(msg: String) {}
    override fun receiveData(address: String, data: Long) {}
}
