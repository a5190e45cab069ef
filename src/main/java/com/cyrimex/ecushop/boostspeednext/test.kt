/*
 * Fragment that inflates the drive_mode layout and implements display.sendto_subpage with every
 * callback left empty, so any event delivered to it does nothing. Its fields keep their initial
 * values, because nothing in the class changes them.
 */
package com.cyrimex.ecushop.boostspeednext

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class test: Fragment(), display.sendto_subpage {
    var chkopen:Boolean = false
    var mode:Int = 0
    var pagedisplay: display?= null
    var datahead:String = ""
    var chksum:String = ""
    var modeS = ""
    var modelast= ""
    var modenow= ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view.
        return inflater.inflate(R.layout.drive_mode, container, false)
    }

    override fun ramble_to_ramblestyle(ena: Int, delay: Int, acp: Int, on_time: Int, off_time: Int) { }
    override fun limit(acp: Double, acp_persen: Double, acp_out: Double) {}
    override fun offroad(acp: Double, acp_persen: Double, acp_out: Double) {}
    override fun chk_connect(chk_connect: Boolean) { }

    override fun test(mode: String, acp_persen: Double) {

    }
    override fun into_press(data: Boolean) {}
    override fun setmax(setacp: Array<Int>) {}
    override fun modenow(data: String) { }
    override fun mode(mode: String, modelast:String) {}
}
