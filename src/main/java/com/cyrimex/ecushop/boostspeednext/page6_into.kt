/*
 * Fragment that plays a frame animation and registers itself with the shared display object to
 * receive its sub-page events. onViewCreated registers it and sets chk_open, and onStart starts
 * the animation. onDestroyView clears chk_open and stops the animation. Of the callbacks, only
 * into_press(false) acts: it stops the animation while the view is open.
 */
package com.cyrimex.ecushop.boostspeednext

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ecushop.beginble.SendService

class page6_into : Fragment(), display.sendto_subpage  {
    var chk_open = false
    var pagedisplay: display?= null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.activity_into_press, container, false)
    }

    override  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainActivity.AppState.changmonitor("")
        // Throws if SendService.pagedisplay has not been set before this view is created.
        pagedisplay = SendService.pagedisplay!!
        chk_open = true
        pagedisplay?.setOnDataReceiveBluetooth(this)
    }

    override fun onStart() {
        super.onStart()
        // The drawable is set again on every start, and the cast needs it to be an
        // AnimationDrawable or it throws.
        view!!.findViewById<ImageView>(R.id.imageView4).setImageResource(R.drawable.into_pressdrawable)
        anmimetion = view!!.findViewById<ImageView>(R.id.imageView4).drawable as AnimationDrawable
        anmimetion.start()
    }

    /**
     * Assigned in onStart; onDestroyView and into_press read it, so they rely on onStart having
     * run first.
     */
    lateinit var anmimetion: AnimationDrawable
    override fun onDestroyView() {
        super.onDestroyView()
        chk_open = false
        anmimetion.stop()
    }

    override fun into_press(data: Boolean) {
        if (!data)
        {
            if (chk_open)
            {
                anmimetion.stop()

            }

        }
    }
    override fun chk_connect(chk_connect: Boolean) { }
    override fun limit(acp: Double, acp_persen: Double, acp_out: Double) { }
    override fun offroad(acp: Double, acp_persen: Double, acp_out: Double) { }
    override fun test(mode: String, acp_persen: Double) { }
    override fun setmax(setacp: Array<Int>) { }


    override fun modenow(data: String) {  }

    override fun mode(mode: String, modelast:String) {
    }

    override fun ramble_to_ramblestyle(ena: Int, delay: Int, acp: Int, on_time: Int, off_time: Int) {

    }

}
