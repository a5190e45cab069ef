/*
 * Handles a toggle of the limit switch on page2_limit. If the app is connected and ready and
 * display.latest.acp is 0, it sends a checksummed command line three times through SendService and
 * then calls page.sendDatabase(""). Turning the switch on while chk_bow is false sends the limit
 * command. Any other toggle forces the switch off, sets chk_bow, and sends the current mode
 * command after a delay.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.Handler
import android.support.v7.widget.SwitchCompat
import android.widget.CompoundButton
import com.ecushop.beginble.SendService
import com.cyrimex.ecushop.boostspeednext.viewlimit.viewlimit

internal class Page2OnStartCheckedChangeListener(private val page: page2_limit) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Both flags must be true; otherwise only the connect alert shows and nothing is sent, not
        // even sendDatabase.
        if (!MainActivity.AppState.chkconnect || !MainActivity.AppState.chk_Ready_send) {
            page.showalert_connect()
            return
        }

        if (display.latest.acp != 0) {
            page.showalert_Release()
            return
        }

        page.Sound()
        //********************************************Limit****************************************
        val switch1 = page.view!!.findViewById<SwitchCompat>(R.id.switch1)
        // While chk_bow is true, even turning the switch on lands in the else branch and snaps it
        // back off.
        if (switch1.isChecked() && !page.chk_bow) {
            page.data = page.head + "H"
            page.chksum = SendService.checkSum(page.data, 0, 2, 0, 0)
            page.data += page.chksum
             // A non-empty setlimit replaces the built frame entirely.
             if (viewlimit.limit.setlimit == "") {
                SendService.sendData(page.data + "\n")
                SendService.sendData(page.data + "\n")
                SendService.sendData(page.data + "\n")
            } else {
                SendService.sendData(viewlimit.limit.setlimit + "\n")
                SendService.sendData(viewlimit.limit.setlimit + "\n")
                SendService.sendData(viewlimit.limit.setlimit + "\n")
            }
            switch1.setText(page.getString(R.string.on))
        } else {
            page.chksw = true
            // The listener is detached meanwhile, so setChecked(false) does not call it again.
            switch1.setOnCheckedChangeListener(null)
            switch1.setChecked(false)
            switch1.setOnCheckedChangeListener(this)
            page.chk_bow = true
            switch1.setText(page.getString(R.string.off))
            // The runnable reads display.latest.chkmode when it runs, 500 ms later, not at toggle
            // time.
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    page.data = page.head + display.latest.chkmode
                    page.chksum = SendService.checkSum(page.data, 0, 2, 0, 0)
                    page.data += page.chksum
                    SendService.sendData(page.data + "\n")
                    SendService.sendData(page.data + "\n")
                    SendService.sendData(page.data + "\n")
                }
            }, 500)
        }
        page.sendDatabase("")
    }

}
