/*
 * Timer task that hops onto the given Handler's thread and calls page.sendDatabase("") there only
 * while chk_loopsenddata is true, swallowing any exception.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.Handler
import java.util.TimerTask

class Page4LoopTask(private val page: page4_test,private val handler: Handler) : TimerTask(){
    override fun run() {
        handler.post(object : Runnable {
            override fun run() {
                try {
                    if (page.chk_loopsenddata) {page.sendDatabase("")}
                } catch (e: Exception) {}
            }
        })
    }
}
