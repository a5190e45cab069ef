/*
 * Runs a block once, after delay milliseconds, through a new Handler on the calling thread's
 * Looper.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.Handler

/** ใช้แบบ
 * Run.after(3000) {
 *     // สั่งการที่ต้องการ
 * }
 */
class Run {

    companion object {
        fun after(delay: Long, process: () -> Unit) {
            val handler = Handler()
            handler.postDelayed({ process() }, delay)
        }
    }
}
