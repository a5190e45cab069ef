/*
 * Timer task that posts each tick to the Handler. While connected and ready, it first requests the
 * AppState info fields that are still missing, then sends SB frames for newer versions before
 * settling on the monitor frame. Disconnection stops the task via setStopAsyncTask; a not-ready
 * tick, or chk_sendloop above 10, calls chk_send_error.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.Handler
import com.ecushop.beginble.SendService
import com.cyrimex.ecushop.boostspeednext.MainActivity.AppState
import java.util.TimerTask

class RepeatingTask(private val mainActivity: MainActivity, private val handler: Handler) : TimerTask() {

    override fun run() {
        // ทำงานบน Main Thread
        handler.post {
            try {
                if (mainActivity.mConnected) {
                    if (mainActivity.chk_ready_send) {
                        // The info phase lasts while h_name is empty and info_num is below 40, and
                        // each field gets a window of ten ticks. For example, with info_num at 12
                        // and p_name still empty, A0 is skipped and A1 is requested if m_name is
                        // empty.
                        if (AppState.h_name == "" && mainActivity.info_num < 40) {
                            if (AppState.p_name == "" && mainActivity.info_num < 10) {
                                var sendData = "U&0#A0" + SendService.checkSum("U&0#A0", 0, 2, 0, 0)
                                SendService.sendData(sendData + "\n")
                            } else if (AppState.m_name == "" && mainActivity.info_num < 20) {
                                var sendData = "U&0#A1" + SendService.checkSum("U&0#A1", 0, 2, 0, 0)
                                SendService.sendData(sendData + "\n")
                            } else if (AppState.v_name == "" && mainActivity.info_num < 30) {
                                var sendData = "U&0#A2" + SendService.checkSum("U&0#A2", 0, 2, 0, 0)
                                SendService.sendData(sendData + "\n")
                            } else if (AppState.h_name == "") {
                                var sendData = "U&0#A3" + SendService.checkSum("U&0#A3", 0, 2, 0, 0)
                                SendService.sendData(sendData + "\n")
                            }
                            // info_num rises on every info tick, so this phase ends after 40 ticks
                            // even if h_name never arrives.
                            mainActivity.info_num++
                        } else {
                            // An empty v_name defaults to version 1.6; a non-numeric one throws,
                            // and the catch drops the rest of the tick.
                            mainActivity.f_ver = if (AppState.v_name == "") 1.6 else AppState.v_name.toDouble()

                            // The SB frame goes out only for version 2.0 and up, raising ramble_re
                            // each time until it passes 2.
                            if (mainActivity.ramble_re <= 2 && mainActivity.f_ver >= 2.0) {
                                mainActivity.ramble_re++
                                var sendData = "U&SB#AB" + SendService.checkSum("U&SB#AB", 0, 2, 0, 0)
                                SendService.sendData(sendData + "\n")
                            } else {
                                mainActivity.chk_sendloop++
                                var sendData = "U&SM#" + AppState.chktomonitor
                                sendData += SendService.checkSum(sendData, 0, 2, 0, 0)
                                SendService.sendData(sendData + "\n")
                            }
                        }
                    } else {
                        mainActivity.chk_send_error()
                    }

                    if (mainActivity.chk_sendloop > 10) {
                        mainActivity.chk_send_error()
                    }
                } else {
                    mainActivity.setStopAsyncTask()
                }
            } catch (ignored: Exception) {
                // ไม่ทำอะไร
            }
        }
    }

}
