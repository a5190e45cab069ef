/*
 * Drives a full-screen Android screen that sets the ramble values (delay, acp, on time, off time
 * and the enable flag) and sends them over Bluetooth through SendService. Apart from the bare
 * prefix query in onCreate, every packet is built the same way: the fixed prefix, the fields from
 * SendService.dataToHex, upper-casing, then SendService.checkSum and a newline, and most are sent
 * twice. Input comes from the seek bars, the plus/minus buttons, the on/off switch, the style
 * dialog and the persen_on_off callback. Device state comes back through ramble(), which
 * overwrites the fields and saves them per selected mode in AdapterData. persen_on and persen_off
 * are shared by all senders and turned into on and off times by the same integer formula, and two
 * Timer loops end the whole app after 5 or 30 minutes unless ssend or onBackPressed stops them.
 */
package com.cyrimex.ecushop.boostspeednext

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView

import com.ecushop.beginble.SendService
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.ecushop.boostspeednext.view_ramble.view_ramble

import kotlinx.android.synthetic.main.activity_ramble_style.*

import java.util.Timer
import java.util.TimerTask

/**
 * Implements both listener interfaces so that MainActivity and view_ramble can push Bluetooth and
 * page events into this activity; onCreate registers it on both.
 */
class ramble_style : AppCompatActivity(),MainActivity.onDataReceiveBluetooth,view_ramble.sendto_subpage {

    /**
     * Re-applies immersive mode each time the window regains focus, for example after one of this
     * screen's dialogs closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus)
            hideSystemUI()
    }

    /**
     * The sticky immersive flags keep both bars hidden and only show them briefly after a swipe
     * from the screen edge.
     */
    private fun hideSystemUI(){
        val decorView = window.decorView
        decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the content
                        // doesn't resize when the system bars hide and show.
                        // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /**
     * Keeps the layout stable under the bars but drops the hide flags, so the status and
     * navigation bars become visible again.
     */
    private fun showSystemUI() {
        val decorView = window.decorView
        decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
    /**
     * Taken from SendService in onCreate; when either is null, no listener is registered on it.
     */
    var main:MainActivity? = null
    var page_ramble:view_ramble? = null

    /**
     * On and off times that are sent to the device. send_style, senddata and send_update_data
     * recompute them from the percentages, and ramble() overwrites them with the raw reported
     * values.
     */
    var ontime_value=0
    var offtime_value=0
    /**
     * persen_off is the total span (off time minus 10, plus on time) and persen_on is the on share
     * of that span in whole percent.
     */
    var persen_off=0
    var persen_on=0

    /**
     * Sent as the first field of each packet; only ramble() changes it, using the reported save
     * value.
     */
    var chack_box=0
    /**
     * Current delay and acp shown on the seek bars; the buttons clamp delay to 10..100 and acp to
     * 0..30.
     */
    var delay=0
    var acp=0
    /**
     * Guards that stop the tuning() and tuning_swich() wait dialogs from stacking while one is
     * already showing.
     */
    var chk_tune=false
    var chk_tune_swich=false
    var connect = true
    var chk_touch_or_set = false
    var chk_delete=false
    /**
     * 1 when the output is on and 0 when it is off; senddata and persen_on_off send nothing while
     * it is 0.
     */
    var enable=0
    /**
     * Retry counters for send_on and send_off. Each call increments its counter, and reaching 3
     * ends the retries with SendFail.
     */
    var i_on=0
    var i_off=0

    /**
     * chk_backgroud and timer_disconnect record whether the 30-minute and 5-minute exit timers are
     * running. The lateinit Timer fields are only cancelled while their flag is true, so they are
     * never touched before they are created.
     */
    var chk_backgroud = false
    lateinit var timer_pub:Timer
    var timer_disconnect = false
    /**
     * Set to true by onStop and to false by onResume; ssend reads it to decide whether the
     * 30-minute exit timer should run.
     */
    var chktimer_pub = false
    lateinit var timer_dis:Timer


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_ramble_style)


        // Registers this activity as the listener on both objects so that the callbacks further
        // down reach this screen.
        main = SendService.getMainActivity()
        if(main!=null){
            main!!.setOnDataReceiveBluetooth(this)
        }
        page_ramble = SendService.getPageviewramble()
        if(page_ramble!=null){
            page_ramble!!.setOnDataReceiveBluetooth(this)
        }

        // Sends the bare prefix with its checksum and no field values, twice at once and a third
        // time after 200 ms.
        var data = "U&SB#AB"
        data = data.toUpperCase()
        data += SendService.checkSum(data, 0, 2, 0, 0) + '\n'
        SendService.sendData(data)
        SendService.sendData(data)
        Handler().postDelayed({ SendService.sendData(data)
        },200)

        // Restores the saved values for rambleSelect_mode 1, 2 or 3 and sends them through
        // send_style. If ReadInt gives -1 for any of the four, the mode's built-in style is used
        // instead: mode 1 falls back to 20, 12, 16, 106, which is Style1. Any other mode value
        // sends nothing.
        when(MainActivity.AppState.rambleSelect_mode){
            1->{
                load_mode1_delay=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[0])
                load_mode1_acp=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[0])
                load_mode1_ontime=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[0])
                load_mode1_offtime=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[0])
                if(load_mode1_delay!=-1 && load_mode1_acp!=-1 && load_mode1_ontime!=-1 && load_mode1_offtime!=-1){
                    send_style(load_mode1_delay,load_mode1_acp,load_mode1_ontime,load_mode1_offtime)
                }else{
                    send_style(20,12
                            ,16,106)
                }
            }
            2->{
                load_mode2_delay=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[1])
                load_mode2_acp=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[1])
                load_mode2_ontime=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[1])
                load_mode2_offtime=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[1])
                if(load_mode2_delay!=-1 && load_mode2_acp!=-1 && load_mode2_ontime!=-1 && load_mode2_offtime!=-1){
                    send_style(load_mode2_delay,load_mode2_acp,load_mode2_ontime,load_mode2_offtime)
                }else{
                    send_style(20,14
                            ,16,113)
                }
            }
            3->{
                load_mode3_delay=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[2])
                load_mode3_acp=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[2])
                load_mode3_ontime=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[2])
                load_mode3_offtime=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[2])
                if(load_mode3_delay!=-1 && load_mode3_acp!=-1 && load_mode3_ontime!=-1 && load_mode3_offtime!=-1){
                    send_style(load_mode3_delay,load_mode3_acp,load_mode3_ontime,load_mode3_offtime)
                }else{
                    send_style(20,11
                            ,31,57)
                }
            }
        }


        // onProgressChanged also fires on setProgress calls made in code, so delay follows those
        // as well. The packet goes out only on release, so one drag sends one packet.
        seekBar_delay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                delay=progress

            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Log.i("TTTT seekbar","delay $delay "+" seekbar"+seekBar.progress)
                senddata()

            }
        })
        // Draws the switch from the current enable value; ramble() redraws it when a state report
        // arrives.
        if(enable==0){
            switch_ramble2.setImageResource(R.drawable.off_ramble)
            switch_ramble2_text.text=getString(R.string.off)
        }else{
            switch_ramble2.setImageResource(R.drawable.on_ramble)
            switch_ramble2_text.text=getString(R.string.on)
        }

        // When switching on with delay and acp both 0, the Style1 values are loaded first. Because
        // enable is still 0, send_style posts send_update_data at 300 ms, and send_on follows at
        // 600 ms, so the values go out before the switch command.
        switch_ramble2.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if(enable==0){


                    if(delay==0 && acp==0){
                        send_style(20,12,16,106)
                        Handler().postDelayed({
                            send_on()

                        },600)
                    }else{
                        send_on()
                    }

                }
                else{
                    send_off()
                }
            }
        })

        // The clamp runs after the step, so a delay below 10 jumps straight to 10 (0 + 1 = 1
        // becomes 10). setProgress then fires onProgressChanged, which writes the same value back
        // into delay.
        plus_delay.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                delay+=1
                if(delay>=100){
                    delay=100
                }else if(delay<=10){
                    delay=10
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    seekBar_delay.setProgress(delay,true)
                } else {
                    seekBar_delay.progress = delay
                }

                senddata()


            }
        })
        // Same 10..100 clamp as plus_delay; for example 10 - 1 = 9 is raised back to 10 before it
        // is sent.
        sub_delay.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                delay-=1
                if(delay>=100){
                    delay=100
                }else if(delay<=10){
                    delay=10
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    seekBar_delay.setProgress(delay,true)
                } else {
                    seekBar_delay.progress = delay
                }

                senddata()

            }
        })


        // Tints the bar red once acp passes 20 and clears the tint at 20 or below; as with the
        // delay bar, the packet goes out only on release.
        seekBar_acp.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                var mSelectedColor = Color.RED
                if(progress>20){
                    seekBar_acp.progressDrawable.setColorFilter(mSelectedColor,
                            android.graphics.PorterDuff.Mode.MULTIPLY)
                }
                else{
                    seekBar_acp.progressDrawable.clearColorFilter()
                }

                acp=progress
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Log.i("TTTT seekbar","acp $acp "+" seekbar"+seekBar.progress)
                senddata()

            }
        })
        // acp steps by one within 0..30 (30 + 1 stays 30), and each press sends at once through
        // senddata.
        plus_acp.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                acp+=1
                if(acp>=30){
                    acp=30
                }else if(acp<=0){
                    acp=0
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    seekBar_acp.setProgress(acp,true)
                } else {
                    seekBar_acp.progress = acp
                }

                senddata()
            }
        })
        sub_acp.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                acp-=1
                if(acp>=30){
                    acp=30
                }else if(acp<=0){
                    acp=0
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    seekBar_acp.setProgress(acp,true)
                } else {
                    seekBar_acp.progress = acp
                }
                senddata()

            }
        })


        // Opens the four-style picker; every choice goes through send_style.
        setting_ramble_style.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showalert_setstyle()
            }
        })

        // Goes through onBackPressed so that both exit timers are stopped before the activity
        // finishes.
        back_ramble_style.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

    }
    /**
     * Shows the send dialog, sets enable to 1 and sends the full state twice, but only when delay
     * or acp is nonzero; i_on still counts a call that sends nothing. enable is set locally before
     * sending, so the 300 ms check finds another value only if ramble() wrote one in between, and
     * send_on then runs again after 100 ms more. Calls 1 and 2 can retry; on call 3 a differing
     * enable shows SendFail. A matching enable resets i_on to 0.
     */
    fun send_on(){
        tuning_swich()
        enable=1
        i_on+=1
        if(delay!=0 || acp!=0){
            // Field order: chack_box and enable with width 1, then delay, acp, on time and off
            // time with width 2, all upper-cased before the checksum is added.
            var data="U&SB#AB"
            data += SendService.dataToHex(chack_box, 1)
            data += SendService.dataToHex(enable, 1)
            data += SendService.dataToHex(delay, 2)
            data += SendService.dataToHex(acp, 2)
            data += SendService.dataToHex(ontime_value, 2)
            data += SendService.dataToHex(offtime_value, 2)
            data = data.toUpperCase()
            data+= SendService.checkSum(data, 0, 2, 0, 0) + '\n'
            SendService.sendData(data)
            SendService.sendData(data)
            if(i_on<3){
                Handler().postDelayed({
                    if(enable!=1){
                        Handler().postDelayed({
                            send_on()
                            Log.i("delay send","test after delay on")
                        },100)

                    }else{
                        i_on=0
                    }
                    Log.i("delay send","test after delay on out "+i_on)
                },300)
            }else{
                Handler().postDelayed({
                    if(enable!=1){
                        SendFail()
                    }else{
                        i_on=0
                    }
                },300)
            }

        }

    }
    /**
     * Switch-off version of send_on: it sets enable to 0, sends when any of the four values is
     * nonzero, and retries while enable reads as something other than 0. SendFail appears on the
     * third call.
     */
    fun send_off(){
        tuning_swich()
        enable=0
        i_off+=1
        if(delay!=0 || acp!=0 || ontime_value!=0 || offtime_value!=0){

            var data="U&SB#AB"
            data += SendService.dataToHex(chack_box, 1)
            data += SendService.dataToHex(enable, 1)
            data += SendService.dataToHex(delay, 2)
            data += SendService.dataToHex(acp, 2)
            data += SendService.dataToHex(ontime_value, 2)
            data += SendService.dataToHex(offtime_value, 2)
            data = data.toUpperCase()
            data+= SendService.checkSum(data, 0, 2, 0, 0) + '\n'
            SendService.sendData(data)
            SendService.sendData(data)
            if(i_off<3){
                Handler().postDelayed({
                    if(enable!=0){
                        Handler().postDelayed({
                            send_off()
                            Log.i("delay send","test after delay off")
                        },100)

                    }else{
                        i_off=0
                    }
                    Log.i("delay send","test after delay off out "+i_off)
                },300)
            }else{
                Handler().postDelayed({
                    if(enable!=0){
                        SendFail()
                    }else{
                        i_off=0
                    }
                },300)
            }

        }
    }
    /**
     * Modal error dialog for the switch retries. Closing it resets any counter that has reached 2
     * or more, so the next switch press starts a new retry cycle.
     */
    fun SendFail(){
        var alertbox= AlertDialog.Builder(this)
        alertbox.setTitle(getString(R.string.SendError))
        alertbox.setMessage(getString(R.string.Sendagain))
        alertbox.setNeutralButton(getString(R.string.close), object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, p1: Int) {
                if(i_off>=2){
                    i_off=0
                }
                if(i_on>=2){
                    i_on=0
                }
                di!!.dismiss()

            }
        })
        var alert = alertbox.create()
        alert.setCancelable(false)
        alert.show()
    }

    /**
     * Same dialog, but it leaves the retry counters alone; senddata and persen_on_off show it when
     * values still differ after a resend.
     */
    fun SendFail_valule(){
        var alertbox= AlertDialog.Builder(this)
        alertbox.setTitle(getString(R.string.SendError))
        alertbox.setMessage(getString(R.string.Sendagain))
        alertbox.setNeutralButton(getString(R.string.close), object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, p1: Int) {
                di!!.dismiss()
            }
        })
        var alert = alertbox.create()
        alert.setCancelable(false)
        alert.show()
    }

    /**
     * Applies a style: it derives persen_off and persen_on from the raw times, passes them to
     * ramble_id.firstset, then rebuilds the on and off times from the rounded percent. Example
     * with 16 and 106: persen_off = 96 + 16 = 112, persen_on = 1600 / 112 = 14, on time = 14 * 112
     * / 100 = 15, off time = 112 - 15 + 10 = 107.
     */
    fun send_style(delay:Int,acp:Int,on_time:Int,off_time:Int){
        ontime_value=on_time
        offtime_value=off_time
        // An on time of 0 is raised to 1 before the percentage is derived.
        if(ontime_value==0){
            ontime_value=1
        }
        persen_off=(offtime_value-10)+ontime_value
        persen_on=(ontime_value*100)/persen_off
        ramble_id.firstset(persen_on.toFloat(), persen_off.toFloat())
        ontime_value=(persen_on*persen_off)/100
        offtime_value=(persen_off-ontime_value)+10

        this.delay = delay
        this.acp = acp


        // Keeps the raw inputs for send_update_data, so in the example above it sends 16 and 106
        // rather than 15 and 107.
        send_dataup_date_delay=delay
        send_dataup_date_acp=acp
        send_dataup_date_ontime_value=on_time
        send_dataup_date_offtime_value=off_time

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            seekBar_delay.setProgress(delay,true)
        } else {
            seekBar_delay.progress = delay
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            seekBar_acp.setProgress(acp,true)
        } else {
            seekBar_acp.progress = acp
        }

        // When the output is on, the recomputed values go out at once through senddata. When it is
        // off, send_update_data runs after 300 ms with the raw values and enable 0.
        if(enable==1){
            senddata()
        }else{
            Handler().postDelayed({
                send_update_data()
            },300)
        }
    }
    /**
     * One-second modal Tuning dialog used by senddata and persen_on_off; chk_tune stops a second
     * call within that second from opening another one.
     */
    fun tuning(){
        if(chk_tune==false){
            chk_tune=true
            var alertbox= AlertDialog.Builder(this)
            alertbox.setTitle("Tuning...")
            alertbox.setMessage("Please wait")
            var alert = alertbox.create()
            alert.setCancelable(false)
            alert.show()
            Handler().postDelayed({
                chk_tune=false
                alert.dismiss()
            }, 1000)
        }
    }

    /**
     * Same pattern with a 2.2-second dialog, shown by send_on and send_off.
     */
    fun tuning_swich(){
        if(chk_tune_swich==false){
            chk_tune_swich=true
            var alertbox= AlertDialog.Builder(this)
            alertbox.setTitle("Send Data")
            alertbox.setMessage("Please wait...")
            var alert = alertbox.create()
            alert.setCancelable(false)
            alert.show()
            Handler().postDelayed({
                chk_tune_swich=false
                alert.dismiss()
            }, 2200)
        }

    }

    /**
     * Sends the send_dataup_date_* values stored by send_style together with the current chack_box
     * and enable, whatever enable is. It still recomputes ontime_value and offtime_value, but
     * those values only reach the log line.
     */
    fun send_update_data(){
        ontime_value=(persen_on*persen_off)/100
        offtime_value=(persen_off-ontime_value)+10
        var data="U&SB#AB"
        data += SendService.dataToHex(chack_box, 1)
        data += SendService.dataToHex(enable, 1)
        data += SendService.dataToHex(send_dataup_date_delay, 2)
        val acp_hex = SendService.dataToHex(send_dataup_date_acp, 2)
        data += acp_hex
        data += SendService.dataToHex(send_dataup_date_ontime_value, 2)
        data += SendService.dataToHex(send_dataup_date_offtime_value, 2)
        data = data.toUpperCase()
        data+= SendService.checkSum(data, 0, 2, 0, 0) + '\n'
        SendService.sendData(data)
        SendService.sendData(data)

        Log.i("func_(send_update_data)","func_(send_update_data)  delay"+delay+"  acp"+acp_hex+" ontime"+ontime_value+" off_time"+offtime_value+"  send :"+data)

    }
    /**
     * Recomputes the on and off times from persen_on and persen_off. Only when enable is 1 does it
     * show the tuning dialog and send the current state twice. After 200 ms it compares both seek
     * bars with delay and acp: a mismatch resends once, and a mismatch still present 200 ms later
     * shows SendFail_valule.
     */
    fun senddata(){
        ontime_value=(persen_on*persen_off)/100
        offtime_value=(persen_off-ontime_value)+10
        if(enable==1){
            tuning()
            var data="U&SB#AB"
            data += SendService.dataToHex(chack_box, 1)
            data += SendService.dataToHex(enable, 1)
            data += SendService.dataToHex(delay, 2)
            val acp_hex = SendService.dataToHex(acp, 2)
            data += acp_hex
            data += SendService.dataToHex(ontime_value, 2)
            data += SendService.dataToHex(offtime_value, 2)
            data = data.toUpperCase()
            data+= SendService.checkSum(data, 0, 2, 0, 0) + '\n'
            SendService.sendData(data)
            SendService.sendData(data)
            Handler().postDelayed({
                if(seekBar_delay.progress!=delay  || seekBar_acp.progress!=acp) {
                    SendService.sendData(data)
                    Handler().postDelayed({
                        if (seekBar_delay.progress != delay || seekBar_acp.progress != acp) {
                            SendFail_valule()
                        }

                    }, 200)
                }

            }, 200)


            Log.i("TTTT = persen_on_off ","delay"+delay+"  acp"+acp_hex+" ontime"+ontime_value+" off_time"+offtime_value+"  send : "+data)
        }
    }

    /**
     * Lists four styles and maps the tapped entry back by comparing its text with the same string
     * resources, so the first matching branch wins. Each branch calls send_style with delay 20 and
     * its own acp, on and off times; Cancel only closes the dialog.
     */
    fun showalert_setstyle(){
        var style_ramble:Array<CharSequence> = arrayOf<CharSequence>(getString(R.string.Style1),getString(R.string.Style2),
                getString(R.string.Style3),getString(R.string.Style4))
        var alertbox= AlertDialog.Builder(this)
        alertbox.setTitle("Set Ramble Style")
        alertbox.setItems(style_ramble, object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, i: Int) {

                when(style_ramble[i].toString()){
                    getString(R.string.Style1)->{
                        send_style(20,12,16,106)
                    }
                    getString(R.string.Style2)->{
                        send_style(20,14,16,113)
                    }
                    getString(R.string.Style3)->{
                        send_style(20,11,31,57)
                    }
                    getString(R.string.Style4) ->{
                        send_style(20,12,20,42)
                    }
                }

            }
        })
        alertbox.setPositiveButton(getString(R.string.cancel),null)
        alertbox.create().show()
    }
    /**
     * Modal disconnect dialog whose Close button leaves the screen. chk_connect_open is never
     * cleared in this class, so one instance shows the dialog at most once.
     */
    fun chk_connect() {
        if (chk_connect_open == false) {
            chk_connect_open = true
            var alertbox = AlertDialog.Builder(this)
            alertbox.setTitle("Bluetooth Disconnect")
            alertbox.setMessage("Please connect again")
            alertbox.setNeutralButton(getString(R.string.close), object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    p0!!.dismiss()
                    onBackPressed()
                }
            })
            alertbox.setCancelable(false)
            alertbox.create().show()
        }
    }

    var chk_connect_open = false

    /**
     * Clears chktimer_pub so that the next ssend stops the 30-minute timer, and leaves at once
     * when MainActivity reports no connection.
     */
    override fun onResume() {
        super.onResume()
        chktimer_pub = false
        if(MainActivity.AppState.chkconnect==false){
            onBackPressed()
        }
    }

    /**
     * Both timers are cancelled before finish so neither can end the app later; their flags turn
     * the stops into no-ops when nothing is running.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Stoploop_dis()
        Stoploop_pub()
        finish()
    }

    /**
     * Marks the screen as in the background, so the next ssend starts the 30-minute exit timer.
     */
    override fun onStop() {
        super.onStop()
        chktimer_pub = true
    }

    /**
     * Exit timer for a lost connection. The first run at 100 ms only sets i to 1, so the run five
     * minutes later closes every activity of the task and exits the process. Handler() binds to
     * the calling thread's looper, and the posted block runs there.
     */
    fun startloop_dis(){
        if(timer_disconnect == false) {
            timer_disconnect = true
            var i = 0
            timer_dis = Timer()
            val handler = Handler()
            val task = object : TimerTask() {
                override fun run() {
                    handler.post {
                        try {
                            // timer_disconnect is checked again inside the posted block, so a run
                            // that was already queued before Stoploop_dis does nothing.
                            if (timer_disconnect) {
                                if (i == 1) {
                                    finishAffinity()
                                    System.exit(0)
                                }

                                i = 1
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            // The period is 1000 * 60 * 5 = 300000 ms; the Long factor makes the product a Long
            // for the schedule(task, delay, period) overload.
            timer_dis.schedule(task, 100, 1000 * 60 * 5.toLong()) // 5 minutes
        }
    }
    fun Stoploop_dis(){
        if(timer_disconnect == true) {
            timer_disconnect = false
            timer_dis.cancel()

        }
    }
    /**
     * Same two-step exit timer with a 30-minute period, guarded by chk_backgroud; ssend starts it
     * while the screen is stopped and stops it once the screen is resumed.
     */
    fun startloop_pub(){
        if(chk_backgroud == false) {
            chk_backgroud = true
            var i = 0
            timer_pub = Timer()
            val handler = Handler()
            val task = object : TimerTask() {
                override fun run() {
                    handler.post {
                        try {
                            if (chk_backgroud) {
                                if (i == 1) {
                                    finishAffinity()
                                    System.exit(0)
                                }

                                i = 1
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            // 1000 * 60 * 30 = 1800000 ms between runs, so the exit comes about 30 minutes after
            // the start.
            timer_pub.schedule(task, 100, 1000 * 60 * 30.toLong()) // 30 minutes
        }
    }

    fun Stoploop_pub(){
        if(chk_backgroud == true){
            chk_backgroud = false
            timer_pub.cancel()
        }
    }

    /**
     * Raw style inputs saved by send_style and sent unchanged by send_update_data.
     */
    var  send_dataup_date_delay = 0
    var  send_dataup_date_acp = 0
    var  send_dataup_date_ontime_value = 0
    var  send_dataup_date_offtime_value = 0

    /**
     * Values read from AdapterData in onCreate; a -1 in any of the four means no saved value, and
     * the built-in style is used instead.
     */
    var load_mode1_delay=0
    var load_mode1_acp =0
    var load_mode1_ontime =0
    var load_mode1_offtime=0


    var load_mode2_delay=0
    var load_mode2_acp =0
    var load_mode2_ontime =0
    var load_mode2_offtime =0

    var load_mode3_delay=0
    var load_mode3_acp =0
    var load_mode3_ontime =0
    var load_mode3_offtime =0

    /**
     * AdapterData table and per-mode column names; indexes 0, 1 and 2 belong to rambleSelect_mode
     * 1, 2 and 3 in onCreate and ramble().
     */
    internal var tableNamePage = "Ramble"

    internal var columnDelay_Bluetooth = arrayOf("delay1", "delay2", "delay3")
    internal var columnAcp_Bluetooth = arrayOf("acp1", "acp2", "acp3")
    internal var columnOntime_Bluetooth = arrayOf("ontime1", "ontime2", "ontime3")
    internal var columnOfftime_Bluetooth = arrayOf("offtime1", "offtime2", "offtime3")


    /**
     * The callbacks with empty bodies are required by the two listener interfaces; this screen
     * ignores those events.
     */
    override fun resivertest(msg: String) {

    }

    override fun resiver(msg: String, msg1: String, persen_acp: Int) {

    }

    override fun receiveData(address: String, data: Long) {
    }

    override fun dataver(data: Double) {
    }

    override fun test(mode: String, persen_acp: Int) {

    }

    /**
     * Each ssend call cancels the 5-minute disconnect timer, and starts or stops the 30-minute
     * background timer depending on chktimer_pub. The parameters are not used here.
     */
    override fun ssend(send_db_acp_min: Double, send_db_acp_max: Double, hName: String, vName: String, mode: String, mName: String, error: String, erroracp1: Double, erroracp2: Double, erroracp3: Double, erroracp1_out: Double, erroracp2_out: Double, erroracp3_out: Double) {

       if(chktimer_pub==true){
           startloop_pub()
       }else{
           Stoploop_pub()
       }
        chk_delete=false
        Stoploop_dis()


    }

    override fun datasend(mode: String, acp: Double, acp_persen: Double, acp_out: Double, m: String, acpsetmax_limit: Double, acpsetmax_off: Double) {
    }

    override fun isconnect(isconnect: Boolean) {

    }

    override fun procress(acp: Array<Int>) {
    }
    override fun into_press(datain: Boolean) {
    }

    override fun qq_open_dialog(isconnect: Boolean) {
    }
    /**
     * Stores the new percentages in the shared fields and, when enabled, sends on and off times
     * computed from them without writing them to ontime_value or offtime_value; for example on 14
     * and off 112 give 15 and 107. The checks compare these with ontime_value and offtime_value,
     * which ramble() overwrites: a difference at 200 ms resends, and a difference at 400 ms shows
     * SendFail_valule.
     */
    override fun persen_on_off(on: Int, off: Int) {
        persen_on=on
        persen_off=off
        var ontime_value_inloop=(persen_on*persen_off)/100
        var offtime_value_inloop=(persen_off-ontime_value_inloop)+10
        if(enable==1){
            tuning()
            var data="U&SB#AB"
            data += SendService.dataToHex(chack_box, 1)
            data += SendService.dataToHex(enable, 1)
            data += SendService.dataToHex(delay, 2)
            val acp_hex = SendService.dataToHex(acp, 2)
            data += acp_hex
            data += SendService.dataToHex(ontime_value_inloop, 2)
            data += SendService.dataToHex(offtime_value_inloop, 2)
            data = data.toUpperCase()
            data+= SendService.checkSum(data, 0, 2, 0, 0) + '\n'
            SendService.sendData(data)
            SendService.sendData(data)
            Handler().postDelayed({
                if(ontime_value_inloop!=ontime_value || offtime_value_inloop!=offtime_value){
                    SendService.sendData(data)
                }
                Handler().postDelayed({
                    if(ontime_value_inloop!=ontime_value || offtime_value_inloop!=offtime_value){
                        SendFail_valule()
                    }
                }, 200)
            }, 200)
            Log.i("TTTT = persen_on_off ","="+on+" "+off+" delay"+delay+"  acp"+acp_hex+" send : "+data)
        }
    }

    /**
     * Logs the two values, using test1 as the tag.
     */
    override fun test_senddata(test1: String, test2: Int) {
        Log.i("$test1","$test2")
    }

    /**
     * A value of 0 shows the disconnect dialog and starts the 5-minute exit timer; 1 and any other
     * value do nothing.
     */
    override fun count_connect(m_procress: Int) {
        if (m_procress == 1) {

            }
        else{
            if(m_procress==0){
                chk_connect()
                startloop_dis()
            }
            }
    }

    /**
     * Applies a state report: it copies save, delay, acp and the raw times into the fields and
     * redraws the switch from ena. The seek bars move only when ena is 1, and only then are the
     * values saved under the current mode's columns and read back for the log.
     */
    override fun ramble(save: Int, ena: Int, delay: Int, acp: Int, on_time: Int, off_time: Int) {

        chack_box = save
        this.delay = delay
        this.acp = acp
        this.ontime_value = on_time
        this.offtime_value = off_time

        if(ena==1){
            // Looks up the same ids that the synthetic view properties use elsewhere in this
            // class.
            findViewById<CustomImageButton>(R.id.switch_ramble2).setImageResource(R.drawable.on_ramble)
            findViewById<TextView>(R.id.switch_ramble2_text).setText(getString(R.string.on))
            enable=1
        }else{
            findViewById<CustomImageButton>(R.id.switch_ramble2).setImageResource(R.drawable.off_ramble)
            findViewById<TextView>(R.id.switch_ramble2_text).setText(getString(R.string.off))
            enable=0
        }



        if(ena==1) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                seekBar_delay.setProgress(delay, true)
            } else {
                seekBar_delay.progress = delay
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                seekBar_acp.setProgress(acp, true)
            } else {
                seekBar_acp.progress = acp
            }
        }
        // enable was just set from ena, so this is the same test as ena == 1.
        if(enable==1){

            when(MainActivity.AppState.rambleSelect_mode){
                1->{
                    // Saves the reported raw on_time and off_time rather than rounded ones, so the
                    // next onCreate runs them through send_style's rounding again.
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[0],delay)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[0],acp)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[0],on_time)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[0],off_time)
                    var tt_load_delay = AdapterData.ReadInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[0])
                    var tt_load_acp=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[0])
                    var tt_load_on=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[0])
                    var tt_load_off=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[0])
                    Log.i("TTTT ramble_style0","delay:$tt_load_delay"+" , acp:$tt_load_acp"+" , on_time:$tt_load_on"+" , off_time:$tt_load_off")
                }
                2->{
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[1],delay)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[1],acp)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[1],on_time)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[1],off_time)
                    var tt_load_delay = AdapterData.ReadInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[1])
                    var tt_load_acp=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[1])
                    var tt_load_on=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[1])
                    var tt_load_off=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[1])
                    Log.i("TTTT ramble_style1","delay:$tt_load_delay"+" , acp:$tt_load_acp"+" , on_time:$tt_load_on"+" , off_time:$tt_load_off")

                }
                3->{
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[2],delay)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[2],acp)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[2],on_time)
                    AdapterData.SaveInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[2],off_time)
                    var tt_load_delay = AdapterData.ReadInt(applicationContext!!,tableNamePage,columnDelay_Bluetooth[2])
                    var tt_load_acp=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnAcp_Bluetooth[2])
                    var tt_load_on=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOntime_Bluetooth[2])
                    var tt_load_off=AdapterData.ReadInt(applicationContext!!,tableNamePage,columnOfftime_Bluetooth[2])
                    Log.i("TTTT ramble_style2","delay:$tt_load_delay"+" , acp:$tt_load_acp"+" , on_time:$tt_load_on"+" , off_time:$tt_load_off")
                }
            }

        }
        Log.i("TTTT ramble_style","ena:$ena"+" , delay:$delay"+" , acp:$acp"+" , on_time:$on_time"+" , off_time:$off_time")
    }

}
