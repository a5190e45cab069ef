/*
 * Timer task that posts each tick to the Handler. While sending is ready and QQ is set, it steps
 * the shared counter through a command sequence sent via SendService, each frame being payload,
 * checkSum and a newline.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.Handler
import com.ecushop.beginble.SendService
import com.cyrimex.ecushop.boostspeednext.MainActivity.AppState
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class QQTask(
    private val activity: MainActivity,
    private val handler: Handler,
    private val counter: Ref.IntRef
) : TimerTask() {

    override fun run() {
        // ทำงานบน Main Thread
        handler.post {
            // Any exception in the posted block is swallowed, so a failed send only skips that
            // tick.
            try {
                // ตรวจสอบเงื่อนไข
                if (AppState.chk_Ready_send && activity.QQ) {
                    // chk_QQ stops the run at once, though the counter still rises below.
                    if (activity.chk_QQ) {
                        // หยุดการทำงาน
                        activity.setStopQQ(activity.chk_QQ)
                    } else {
                        // With the counter up to 6 it sends the monitor frame; from 7 to 55 it
                        // sends the QQ frame unless chk_loop is set, or the A2 frame with
                        // chk_ver3. At exactly 56 nothing matches, so the stop comes on 57.
                        if (counter.element <= 6) {
                            var sendData = "U&SM#" + AppState.chktomonitor
                            sendData += SendService.checkSum(sendData, 0, 2, 0, 0)
                            SendService.sendData(sendData + "\n")
                        } else if (!activity.chk_loop && counter.element < 56 && !activity.chk_ver3) {
                            var sendData = "U&QQ#" + SendService.checkSum("U&QQ#", 0, 2, 0, 0)
                            SendService.sendData(sendData + "\n")
                        } else if (activity.chk_ver3 && counter.element < 56) {
                            var sendData = "U&0#A2" + SendService.checkSum("U&0#A2", 0, 2, 0, 0)
                            SendService.sendData(sendData + "\n")
                        } else if (counter.element > 56) {
                            activity.setStopQQ(activity.chk_QQ)
                        }
                    }

                    // เพิ่มค่า counter
                    counter.element++
                }
            } catch (ignored: Exception) {
                // ไม่ทำอะไร
            }
        }
    }

}
