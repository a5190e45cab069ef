/*
 * Shows and adjusts a percentage value on a unit reached through SendService. Readings arrive
 * through the display.sendto_subpage callbacks this fragment registers on SendService.pagedisplay.
 * limit() and setmax() push them into the viewlimit widget `limit` and the load widget, and the
 * widget's own callback feeds changimg(), which redraws two ten-segment bars. While the shared
 * AppState.chkmode is "H", limit() keeps switch1 on and, on every fifth reading, sends an "H"
 * frame if the widget's value differs from the reported one. chkopen follows the view lifecycle
 * and gates limit(); the class also plays a click sound, shows warning dialogs and posts a JSON
 * status report over HTTP.
 */
package com.cyrimex.ecushop.boostspeednext

import android.app.AlertDialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.ecushop.beginble.SendService
import com.jaredrummler.android.device.DeviceName
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.ecushop.boostspeednext.MainActivity.AppState
import com.cyrimex.ecushop.boostspeednext.viewlimit.viewlimit

import kotlinx.android.synthetic.main.limit_mode.*

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

// ***************************************** class for display page *****************************************
class page2_limit : Fragment(), display.sendto_subpage {

    /**
     * Set in onViewCreated from SendService.pagedisplay; this fragment then registers itself there
     * to receive the display.sendto_subpage callbacks.
     */
    var pagedisplay: display? = null
    /**
     * Scratch buffer for the outgoing frame. Each send overwrites it with head + "H" + hex value
     * and then appends chksum, so it never carries text from an earlier send.
     */
    var data=""
    /**
     * Checksum of the frame text built so far. It is computed before it is appended, so it never
     * covers itself.
     */
    var chksum=""
    /**
     * Fixed prefix at the start of every frame this class sends.
     */
    var head="U&SM#A"
    var chack_open_showalert_Release=false
    /**
     * True from onViewCreated/onStart until onStop/onDestroyView. limit() does nothing while it is
     * false, so readings that arrive while the page is stopped neither touch the views nor send
     * frames.
     */
    var chkopen=false
    /**
     * In this class it is read only in limit(). While it is true, the H-mode branch that turns
     * switch1 on, resends the value and feeds the load widget is skipped.
     */
    var chksw=false
    var chk_bow=false

    override fun chk_connect(chk_connect: Boolean) {
        // The enabled state follows the shared AppState.chkconnect flag.
        if (AppState.chkconnect) {
            switch1.isEnabled=true
        } else {
            switch1.isEnabled=false
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The synthetic view properties used below (switch1, limit, limit_load, top0 and so on)
        // resolve against this inflated layout, so they can be used only once the view exists.
        return inflater.inflate(R.layout.limit_mode, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here as well as in onStart, so readings that arrive between view creation and
        // onStart already update the page.
        chkopen=true
        AppState.changmonitor("")
        // The !! throws a NullPointerException if SendService has no display yet, so this page can
        // only be created after one is set.
        pagedisplay=SendService.pagedisplay!!
        // From here on, the display.sendto_subpage calls (chk_connect, setmax, limit and the empty
        // ones at the end) are delivered to this fragment.
        pagedisplay?.setOnDataReceiveBluetooth(this)
        limit.setOnDataReceiveBluetooth(object : viewlimit.sendto_subpage {
            override fun procress(acp: Array<Int>) {
                // Only element 0 is read, and an empty array throws
                // ArrayIndexOutOfBoundsException. The bars and labels therefore follow the
                // widget's value rather than the raw device reading.
                val setcount = acp[0]
                changimg(setcount)
            }
        })
    }
    override fun onStart() {
        super.onStart()
        // onStop cleared chkopen. Setting it again here resumes handling of limit() readings when
        // the page returns.
        chkopen=true
        // Both listeners are installed on every start. Each setter replaces the previous listener,
        // so repeated starts do not stack them. The switch listener receives this fragment itself.
        switch1.setOnCheckedChangeListener(Page2OnStartCheckedChangeListener(this@page2_limit))
        setmax_limit.setOnClickListener (object : View.OnClickListener {
            override fun onClick(arg0: View?) {
                // The tap has an effect only when the unit is in H mode, connected and ready to
                // send; otherwise nothing happens.
                if (AppState.chkmode == "H" && AppState.chkconnect && AppState.chk_Ready_send ) {
                    // Frame layout, shared with limit(): head, the letter H, the value passed
                    // through SendService.dataToHex with width argument 4 and upper-cased, then
                    // the result of SendService.checkSum over that text. A newline ends the frame
                    // when it is sent.
                    data=head+"H"+SendService.dataToHex(70, 4).toUpperCase()
                    chksum= SendService.checkSum(data,0,2,0,0)
                    data+= chksum
                    // The same frame goes out twice in a row. limit(), by contrast, sends its
                    // frame once per qualifying reading.
                    SendService.sendData(data+"\n")
                    SendService.sendData(data+"\n")
                    // The widget and both bars move to 70 at once, without waiting for the unit to
                    // report the new value.
                    limit.setmax(70f)
                    changimg(70)
                    Sound()
                }
            }})
    }
    override fun onStop() {
        super.onStop()
        // From here on limit() ignores readings until onStart sets the flag again.
        chkopen=false
    }
    override fun onDestroyView() {
        super.onDestroyView()
        chkopen=false
    }
    override fun onResume() {
        super.onResume()
    }
    /**
     * Lets limit() seed the widget from the first reading only. Nothing in this class sets it back
     * to true, so later readings never reset the widget through this path.
     */
    var chkloop=true
    /**
     * Latest reading from limit(), truncated toward zero by toInt; for example, 54.9 becomes 54.
     */
    var acp_int=0
    /**
     * Value the widget currently holds, read from viewlimit.limit.acp on each reading while the
     * page is open.
     */
    var acp_set=0
    /**
     * Counts readings taken in the H-mode branch, so that a frame is considered only on every
     * fifth one.
     */
    var count_chksetlimit=0
    /**
     * Seeds the widget from element 0 of the array (an empty array throws). This method itself
     * does not call changimg.
     */
    override fun setmax(setacp: Array<Int>) {
        val acp = setacp[0]
        limit.firstset(acp.toFloat())
    }
    override fun limit(acp: Double, acp_persen: Double, acp_out: Double) {
        // The first reading while open initializes the widget. This runs before acp_set is read
        // below, so the comparison on that same call sees the seeded value.
        if (chkopen && chkloop) {
            limit.firstset(acp.toFloat())
            chkloop = false ;
        }
        if (chkopen) {
            // Example: acp 54.9 gives acp_int 54, so a widget value of 55 still counts as
            // different and can trigger a send.
            acp_int = acp.toInt()
            acp_set = viewlimit.limit.acp
        }
        // In H mode the page keeps switch1 checked. Setting isChecked fires the listener installed
        // in onStart only when the state actually changes. The text is set to "on" either way.
        if (chkopen && AppState.chkmode == "H" && !chksw) {
            count_chksetlimit++
            if (!switch1.isChecked) {
                switch1.isChecked=true
                switch1.text=getString(R.string.on)
            } else {
                switch1.text=getString(R.string.on)
            }
            // Example: readings 1 to 4 only increment the counter, and reading 5 checks the flags
            // and compares. If acp_int is 54 and acp_set is 60, a frame carrying 60 is sent, and
            // this repeats on every fifth reading until the reported value matches. No frame goes
            // out while chk_Notouct is true.
            if (count_chksetlimit % 5 == 0 && chkopen && AppState.chk_Ready_send && AppState.chkconnect && !AppState.chk_Notouct ) {
                if (acp_int!=acp_set) {
                    data=head+"H"+SendService.dataToHex(acp_set, 4).toUpperCase()
                    chksum= SendService.checkSum(data,0,2,0,0)
                    data+= chksum
                    SendService.sendData(data+"\n")
                }
            }
            // The load widget is fed on every H-mode reading, whether or not a frame was sent, but
            // not in other modes or while chksw is true.
            limit_load.load(acp_out.toFloat())
        }
    }
    /**
     * chack_open_showalert_Release keeps a second warning from opening while one is on screen. The
     * Close button clears it, and so does the back key, which is handled as Close.
     */
    fun showalert_Release(){
        if (!chack_open_showalert_Release) {
            chack_open_showalert_Release = true ;
            // builder.create() gives a dialog with no buttons. Only the negative Close button is
            // added below.
            var builder = AlertDialog.Builder(this.context)
            var dialog = builder.create()
            dialog.setTitle(getString(R.string.warning))
            dialog.setMessage(getString(R.string.release))
            val close = object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    dialogInterface.dismiss()
                    chack_open_showalert_Release=false
                    // On close, the switch is set back to match the mode: checked in H, unchecked
                    // otherwise. Its state then reflects AppState.chkmode again, whatever the user
                    // toggled.
                    if (AppState.chkmode=="H") {
                        switch1.isChecked = true
                    } else {
                        switch1.isChecked = false
                    }
                }
            }
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.close), close)
            dialog.setOnCancelListener { close.onClick(it, AlertDialog.BUTTON_NEGATIVE) }
            // show() must come before getButton, because AlertDialog builds its buttons when it is
            // shown and getButton returns null before that.
            dialog.show();
            val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            // A single LayoutParams object with weight 10 is given to both buttons, so they share
            // it and any later change to it.
            val layoutParams = btnPositive.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 10f
            btnPositive.layoutParams = layoutParams
            btnNegative.layoutParams = layoutParams
            // This is set after show() and still takes effect, so a tap outside the dialog does
            // not dismiss it.
            dialog.setCanceledOnTouchOutside(false)
        }
    }
    // ********************************************* alert connect  ************************************************
    fun showalert_connect() {
        // Unlike showalert_Release there is no open flag here, so each call opens another dialog
        // on top of any already shown.
        var builder = AlertDialog.Builder(this.context)
        var dialog = builder.create()
        dialog.setTitle(getString(R.string.Please_connect))
        dialog.setMessage(getString(R.string.Must_connect))
        // No cancel listener is set, so dismissing with the back key closes the dialog without
        // running Page2ShowalertConnectListener.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.close), Page2ShowalertConnectListener)
        dialog.show()
        val btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        // Same shared-LayoutParams weighting as in showalert_Release; it must follow show() for
        // getButton to return the buttons.
        val layoutParams = btnPositive.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 10f
        btnPositive.layoutParams = layoutParams
        btnNegative.layoutParams = layoutParams
    }
    // ********************************************* Sound  ************************************************
    internal var tableNamePage = "Page"
    /**
     * Table and column names used to read settings through AdapterData. Sound() reads column
     * columnsound[0] from table tableNamePage.
     */
    internal var columnsetlimit = arrayOf("limit")
    internal var columnsound=arrayOf("sound")
    var chk_sound_play=false
    /**
     * Plays drop_7 when the stored sound setting is 1 or -1. chk_sound_play blocks another start
     * for 180 ms after one begins. The player is released once it has played or stopped.
     */
    fun Sound() {
        // context!! throws if the fragment is not attached. The stored value decides whether the
        // sound plays.
        val sound = AdapterData.ReadInt(context!!, tableNamePage, columnsound[0])
        // The player is created before the setting is checked, so the else branch stops and
        // releases it when no sound is played.
        var mediaPlayer = MediaPlayer.create(context, R.raw.drop_7)
        if ((sound == -1 || sound == 1) && !chk_sound_play) {
            chk_sound_play = true
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.start()
            // Handler() binds to the calling thread's Looper, so the flag is cleared on that
            // thread 180 ms later. Calls inside that window create and release a player without
            // sound.
            Handler().postDelayed({
                chk_sound_play = false
            }, 180)
        } else {
            mediaPlayer.stop()
            mediaPlayer.release()
        }
    }
    // ******************************************* send to databace ***********************************
    var client:OkHttpClient?=null
    /**
     * Endpoint that sendDatabase posts the JSON report to.
     */
    val sUrl = "https://data.vendor.example/api/data"
    var acp_persen=0
    /**
     * The msg argument is not read in the body shown. The product name defaults to bs_next_v2.
     */
    fun sendDatabase(msg:String){
        client= OkHttpClient()
        var product="bs_next_v2"
        if (AppState.v_name!="") {
            if (AppState.v_name.toDouble()<2) product="bs_next"
        } else {
            product="bs_next"
        }
        // When not connected, nothing is built or sent, and acp_min and acp_max are left as they
        // are.
        if (AppState.chkconnect) {
            var jsData = JSONObject()
            var deviceName = DeviceName.getDeviceName()
            jsData.put("product",product)
            jsData.put("id",AppState.uuid)
            jsData.put("phone",deviceName.toString())
            // Numeric values go into the JSON as their toString text, not as JSON numbers.
            jsData.put("acp_min",AppState.acp_min.toString())
            jsData.put("acp_max",AppState.acp_max.toString())
            jsData.put("error",AppState.error)
            jsData.put("erroracp1",AppState.erroracp1.toString())
            jsData.put("erroracp2",AppState.erroracp2.toString())
            jsData.put("erroracp3",AppState.erroracp3.toString())
            jsData.put("erroracp1_out",AppState.erroracp1_out.toString())
            jsData.put("erroracp2_out",AppState.erroracp2_out.toString())
            jsData.put("erroracp3_out",AppState.erroracp3_out.toString())
            jsData.put("hardware",AppState.verH)
            jsData.put("firmware",AppState.verF)
            jsData.put("mode",AppState.mode)
            jsData.put("car_plug",AppState.modil_car)
            // These two fields carry the same constant strings in every report.
            jsData.put("baro_phone","fail")
            jsData.put("changpassword","false")
            jsData.put("car_brand",AppState.car_type)
            jsData.put("version",AppState.ver.toString())
            jsData.put("acp1_in",AppState.acp_persen.toString())
            jsData.put("altitude",AppState.high_from_sea.toString())
            jsData.put("latitude",AppState.latitude.toString())
            jsData.put("longitude",AppState.longitude.toString())
            jsData.put("spd_gps",AppState.speed_gps.toString())
            jsData.put("ramble_enable",AppState.ramble_enable.toString())
            // The reset happens after the values were copied into jsData as text, so this report
            // keeps the old values. The next window starts from 100 and 0, so any later update
            // that keeps the lower or higher value replaces them.
            AppState.acp_min=100.0
            AppState.acp_max=0.0
            var mMediaType: MediaType?= MediaType.parse("application/json; charset=utf-8");
            val request= Request.Builder().url(sUrl).post(RequestBody.create(mMediaType,jsData.toString())).build()
            // enqueue returns at once and runs the request on OkHttp's own threads.
            // Page2SendDatabaseCallback receives the result together with the payload that was
            // sent.
            client!!.newCall(request).enqueue(Page2SendDatabaseCallback(jsData))
        }
    }
    // ********************************************* Method  ************************************************
    fun changimg(setprocress:Int) {
        // Eco value is (100 - setprocress) * 125 / 100 with integer division. For example, 70
        // gives 3750 / 100 = 37, 20 gives 100, 0 gives 125 and 100 gives 0, so any setprocress
        // below 20 gives more than 100.
        val setpro2=  ((100-setprocress)*125)/100
        top_per.text=setprocress.toString()+" %"
        eco_per.text=setpro2.toString()+" %"
        // Each band first resets all ten segments and then lets the when set the one partial
        // segment, so no image from an earlier call survives.
        if (0 <= setprocress && 9 >= setprocress) {
            top0.setImageResource(R.drawable.top0_3x)
            top10.setImageResource(R.drawable.top0_3x)
            top20.setImageResource(R.drawable.top0_3x)
            top30.setImageResource(R.drawable.top0_3x)
            top40.setImageResource(R.drawable.top0_3x)
            top50.setImageResource(R.drawable.top0_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            // Example: 7 sets top0 to top70_3x, and the other nine segments stay empty.
            when(setprocress){
                0-> top0.setImageResource(R.drawable.top0_3x)
                1-> top0.setImageResource(R.drawable.top10_3x)
                2-> top0.setImageResource(R.drawable.top20_3x)
                3-> top0.setImageResource(R.drawable.top30_3x)
                4-> top0.setImageResource(R.drawable.top40_3x)
                5-> top0.setImageResource(R.drawable.top50_3x)
                6-> top0.setImageResource(R.drawable.top60_3x)
                7-> top0.setImageResource(R.drawable.top70_3x)
                8-> top0.setImageResource(R.drawable.top80_3x)
                9-> top0.setImageResource(R.drawable.top90_3x)
            }
        } else if(10<=setprocress && 19>=setprocress) {
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top0_3x)
            top20.setImageResource(R.drawable.top0_3x)
            top30.setImageResource(R.drawable.top0_3x)
            top40.setImageResource(R.drawable.top0_3x)
            top50.setImageResource(R.drawable.top0_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                10-> top10.setImageResource(R.drawable.top0_3x)
                11-> top10.setImageResource(R.drawable.top10_3x)
                12-> top10.setImageResource(R.drawable.top20_3x)
                13-> top10.setImageResource(R.drawable.top30_3x)
                14-> top10.setImageResource(R.drawable.top40_3x)
                15-> top10.setImageResource(R.drawable.top50_3x)
                16-> top10.setImageResource(R.drawable.top60_3x)
                17-> top10.setImageResource(R.drawable.top70_3x)
                18-> top10.setImageResource(R.drawable.top80_3x)
                19-> top10.setImageResource(R.drawable.top90_3x)
            }
        } else if (20 <= setprocress && 29 >= setprocress) {
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top0_3x)
            top30.setImageResource(R.drawable.top0_3x)
            top40.setImageResource(R.drawable.top0_3x)
            top50.setImageResource(R.drawable.top0_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                20-> top20.setImageResource(R.drawable.top0_3x)
                21-> top20.setImageResource(R.drawable.top10_3x)
                22-> top20.setImageResource(R.drawable.top20_3x)
                23-> top20.setImageResource(R.drawable.top30_3x)
                24-> top20.setImageResource(R.drawable.top40_3x)
                25-> top20.setImageResource(R.drawable.top50_3x)
                26-> top20.setImageResource(R.drawable.top60_3x)
                27-> top20.setImageResource(R.drawable.top70_3x)
                28-> top20.setImageResource(R.drawable.top80_3x)
                29-> top20.setImageResource(R.drawable.top90_3x)
            }
        } else if(30<=setprocress && 39>=setprocress) {
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top100_3x)
            top30.setImageResource(R.drawable.top0_3x)
            top40.setImageResource(R.drawable.top0_3x)
            top50.setImageResource(R.drawable.top0_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                30-> top30.setImageResource(R.drawable.top0_3x)
                31-> top30.setImageResource(R.drawable.top10_3x)
                32-> top30.setImageResource(R.drawable.top20_3x)
                33-> top30.setImageResource(R.drawable.top30_3x)
                34-> top30.setImageResource(R.drawable.top40_3x)
                35-> top30.setImageResource(R.drawable.top50_3x)
                36-> top30.setImageResource(R.drawable.top60_3x)
                37-> top30.setImageResource(R.drawable.top70_3x)
                38-> top30.setImageResource(R.drawable.top80_3x)
                39-> top30.setImageResource(R.drawable.top90_3x)
            }
        } else if (40 <= setprocress && 49 >= setprocress) {
            // Example: 47 lands here. top0 to top30 are full, the when below sets top40 to
            // top70_3x, and top50 to top90 stay empty.
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top100_3x)
            top30.setImageResource(R.drawable.top100_3x)
            top40.setImageResource(R.drawable.top0_3x)
            top50.setImageResource(R.drawable.top0_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                40-> top40.setImageResource(R.drawable.top0_3x)
                41-> top40.setImageResource(R.drawable.top10_3x)
                42-> top40.setImageResource(R.drawable.top20_3x)
                43-> top40.setImageResource(R.drawable.top30_3x)
                44-> top40.setImageResource(R.drawable.top40_3x)
                45-> top40.setImageResource(R.drawable.top50_3x)
                46-> top40.setImageResource(R.drawable.top60_3x)
                47-> top40.setImageResource(R.drawable.top70_3x)
                48-> top40.setImageResource(R.drawable.top80_3x)
                49-> top40.setImageResource(R.drawable.top90_3x)
            }
        } else if (50 <= setprocress && 59 >= setprocress) {
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top100_3x)
            top30.setImageResource(R.drawable.top100_3x)
            top40.setImageResource(R.drawable.top100_3x)
            top50.setImageResource(R.drawable.top0_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                50-> top50.setImageResource(R.drawable.top0_3x)
                51-> top50.setImageResource(R.drawable.top10_3x)
                52-> top50.setImageResource(R.drawable.top20_3x)
                53-> top50.setImageResource(R.drawable.top30_3x)
                54-> top50.setImageResource(R.drawable.top40_3x)
                55-> top50.setImageResource(R.drawable.top50_3x)
                56-> top50.setImageResource(R.drawable.top60_3x)
                57-> top50.setImageResource(R.drawable.top70_3x)
                58-> top50.setImageResource(R.drawable.top80_3x)
                59-> top50.setImageResource(R.drawable.top90_3x)
            }
        } else if (60 <= setprocress && 69 >= setprocress) {
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top100_3x)
            top30.setImageResource(R.drawable.top100_3x)
            top40.setImageResource(R.drawable.top100_3x)
            top50.setImageResource(R.drawable.top100_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                60-> top60.setImageResource(R.drawable.top0_3x)
                61-> top60.setImageResource(R.drawable.top10_3x)
                62-> top60.setImageResource(R.drawable.top20_3x)
                63-> top60.setImageResource(R.drawable.top30_3x)
                64-> top60.setImageResource(R.drawable.top40_3x)
                65-> top60.setImageResource(R.drawable.top50_3x)
                66-> top60.setImageResource(R.drawable.top60_3x)
                67-> top60.setImageResource(R.drawable.top70_3x)
                68-> top60.setImageResource(R.drawable.top80_3x)
                69-> top60.setImageResource(R.drawable.top90_3x)
            }
        } else if (70 <= setprocress && 79 >= setprocress) {
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top100_3x)
            top30.setImageResource(R.drawable.top100_3x)
            top40.setImageResource(R.drawable.top100_3x)
            top50.setImageResource(R.drawable.top100_3x)
            top60.setImageResource(R.drawable.top100_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                70-> top70.setImageResource(R.drawable.top0_3x)
                71-> top70.setImageResource(R.drawable.top10_3x)
                72-> top70.setImageResource(R.drawable.top20_3x)
                73-> top70.setImageResource(R.drawable.top30_3x)
                74-> top70.setImageResource(R.drawable.top40_3x)
                75-> top70.setImageResource(R.drawable.top50_3x)
                76-> top70.setImageResource(R.drawable.top60_3x)
                77-> top70.setImageResource(R.drawable.top70_3x)
                78-> top70.setImageResource(R.drawable.top80_3x)
                79-> top70.setImageResource(R.drawable.top90_3x)
            }
        } else if (80 <= setprocress && 89 >= setprocress) {
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top100_3x)
            top30.setImageResource(R.drawable.top100_3x)
            top40.setImageResource(R.drawable.top100_3x)
            top50.setImageResource(R.drawable.top100_3x)
            top60.setImageResource(R.drawable.top100_3x)
            top70.setImageResource(R.drawable.top100_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                80-> top80.setImageResource(R.drawable.top0_3x)
                81-> top80.setImageResource(R.drawable.top10_3x)
                82-> top80.setImageResource(R.drawable.top20_3x)
                83-> top80.setImageResource(R.drawable.top30_3x)
                84-> top80.setImageResource(R.drawable.top40_3x)
                85-> top80.setImageResource(R.drawable.top50_3x)
                86-> top80.setImageResource(R.drawable.top60_3x)
                87-> top80.setImageResource(R.drawable.top70_3x)
                88-> top80.setImageResource(R.drawable.top80_3x)
                89-> top80.setImageResource(R.drawable.top90_3x)
            }
        } else if (90 <= setprocress && 100 >= setprocress) {
            // This last band spans eleven values, 90 to 100. Only 100 sets top90 to top100_3x,
            // which leaves every segment full.
            top0.setImageResource(R.drawable.top100_3x)
            top10.setImageResource(R.drawable.top100_3x)
            top20.setImageResource(R.drawable.top100_3x)
            top30.setImageResource(R.drawable.top100_3x)
            top40.setImageResource(R.drawable.top100_3x)
            top50.setImageResource(R.drawable.top100_3x)
            top60.setImageResource(R.drawable.top100_3x)
            top70.setImageResource(R.drawable.top100_3x)
            top80.setImageResource(R.drawable.top100_3x)
            top90.setImageResource(R.drawable.top0_3x)
            when(setprocress){
                90-> top90.setImageResource(R.drawable.top0_3x)
                91-> top90.setImageResource(R.drawable.top10_3x)
                92-> top90.setImageResource(R.drawable.top20_3x)
                93-> top90.setImageResource(R.drawable.top30_3x)
                94-> top90.setImageResource(R.drawable.top40_3x)
                95-> top90.setImageResource(R.drawable.top50_3x)
                96-> top90.setImageResource(R.drawable.top60_3x)
                97-> top90.setImageResource(R.drawable.top70_3x)
                98-> top90.setImageResource(R.drawable.top80_3x)
                99-> top90.setImageResource(R.drawable.top90_3x)
                100-> top90.setImageResource(R.drawable.top100_3x)
            }
        } else {
            // Reached for negative values and values over 100. All segments are shown empty while
            // top_per still shows the raw number.
            top0.setImageResource(R.drawable.top0_3x)
            top10.setImageResource(R.drawable.top0_3x)
            top20.setImageResource(R.drawable.top0_3x)
            top30.setImageResource(R.drawable.top0_3x)
            top40.setImageResource(R.drawable.top0_3x)
            top50.setImageResource(R.drawable.top0_3x)
            top60.setImageResource(R.drawable.top0_3x)
            top70.setImageResource(R.drawable.top0_3x)
            top80.setImageResource(R.drawable.top0_3x)
            top90.setImageResource(R.drawable.top0_3x)
        }
        // Same band layout on the eco bar, driven by setpro2. For example, setprocress 70 gives
        // setpro2 37, so eco0 to eco20 are full and eco30 shows eco70_3x.
        if (0 <= setpro2 && 9 >= setpro2) {
            eco0.setImageResource(R.drawable.eco0_3x)
            eco10.setImageResource(R.drawable.eco0_3x)
            eco20.setImageResource(R.drawable.eco0_3x)
            eco30.setImageResource(R.drawable.eco0_3x)
            eco40.setImageResource(R.drawable.eco0_3x)
            eco50.setImageResource(R.drawable.eco0_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                0-> eco0.setImageResource(R.drawable.eco0_3x)
                1-> eco0.setImageResource(R.drawable.eco10_3x)
                2-> eco0.setImageResource(R.drawable.eco20_3x)
                3-> eco0.setImageResource(R.drawable.eco30_3x)
                4-> eco0.setImageResource(R.drawable.eco40_3x)
                5-> eco0.setImageResource(R.drawable.eco50_3x)
                6-> eco0.setImageResource(R.drawable.eco60_3x)
                7-> eco0.setImageResource(R.drawable.eco70_3x)
                8-> eco0.setImageResource(R.drawable.eco80_3x)
                9-> eco0.setImageResource(R.drawable.eco90_3x)
            }
        } else if(10<=setpro2 && 19>=setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco0_3x)
            eco20.setImageResource(R.drawable.eco0_3x)
            eco30.setImageResource(R.drawable.eco0_3x)
            eco40.setImageResource(R.drawable.eco0_3x)
            eco50.setImageResource(R.drawable.eco0_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                10-> eco10.setImageResource(R.drawable.eco0_3x)
                11-> eco10.setImageResource(R.drawable.eco10_3x)
                12-> eco10.setImageResource(R.drawable.eco20_3x)
                13-> eco10.setImageResource(R.drawable.eco30_3x)
                14-> eco10.setImageResource(R.drawable.eco40_3x)
                15-> eco10.setImageResource(R.drawable.eco50_3x)
                16-> eco10.setImageResource(R.drawable.eco60_3x)
                17-> eco10.setImageResource(R.drawable.eco70_3x)
                18-> eco10.setImageResource(R.drawable.eco80_3x)
                19-> eco10.setImageResource(R.drawable.eco90_3x)
            }
        } else if (20 <= setpro2 && 29 >= setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco0_3x)
            eco30.setImageResource(R.drawable.eco0_3x)
            eco40.setImageResource(R.drawable.eco0_3x)
            eco50.setImageResource(R.drawable.eco0_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                20-> eco20.setImageResource(R.drawable.eco0_3x)
                21-> eco20.setImageResource(R.drawable.eco10_3x)
                22-> eco20.setImageResource(R.drawable.eco20_3x)
                23-> eco20.setImageResource(R.drawable.eco30_3x)
                24-> eco20.setImageResource(R.drawable.eco40_3x)
                25-> eco20.setImageResource(R.drawable.eco50_3x)
                26-> eco20.setImageResource(R.drawable.eco60_3x)
                27-> eco20.setImageResource(R.drawable.eco70_3x)
                28-> eco20.setImageResource(R.drawable.eco80_3x)
                29-> eco20.setImageResource(R.drawable.eco90_3x)
            }
        } else if(30<=setpro2 && 39>=setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco100_3x)
            eco30.setImageResource(R.drawable.eco0_3x)
            eco40.setImageResource(R.drawable.eco0_3x)
            eco50.setImageResource(R.drawable.eco0_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                30-> eco30.setImageResource(R.drawable.eco0_3x)
                31-> eco30.setImageResource(R.drawable.eco10_3x)
                32-> eco30.setImageResource(R.drawable.eco20_3x)
                33-> eco30.setImageResource(R.drawable.eco30_3x)
                34-> eco30.setImageResource(R.drawable.eco40_3x)
                35-> eco30.setImageResource(R.drawable.eco50_3x)
                36-> eco30.setImageResource(R.drawable.eco60_3x)
                37-> eco30.setImageResource(R.drawable.eco70_3x)
                38-> eco30.setImageResource(R.drawable.eco80_3x)
                39-> eco30.setImageResource(R.drawable.eco90_3x)
            }
        } else if (40 <= setpro2 && 49 >= setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco100_3x)
            eco30.setImageResource(R.drawable.eco100_3x)
            eco40.setImageResource(R.drawable.eco0_3x)
            eco50.setImageResource(R.drawable.eco0_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                40-> eco40.setImageResource(R.drawable.eco0_3x)
                41-> eco40.setImageResource(R.drawable.eco10_3x)
                42-> eco40.setImageResource(R.drawable.eco20_3x)
                43-> eco40.setImageResource(R.drawable.eco30_3x)
                44-> eco40.setImageResource(R.drawable.eco40_3x)
                45-> eco40.setImageResource(R.drawable.eco50_3x)
                46-> eco40.setImageResource(R.drawable.eco60_3x)
                47-> eco40.setImageResource(R.drawable.eco70_3x)
                48-> eco40.setImageResource(R.drawable.eco80_3x)
                49-> eco40.setImageResource(R.drawable.eco90_3x)
            }
        } else if (50 <= setpro2 && 59 >= setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco100_3x)
            eco30.setImageResource(R.drawable.eco100_3x)
            eco40.setImageResource(R.drawable.eco100_3x)
            eco50.setImageResource(R.drawable.eco0_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                50-> eco50.setImageResource(R.drawable.eco0_3x)
                51-> eco50.setImageResource(R.drawable.eco10_3x)
                52-> eco50.setImageResource(R.drawable.eco20_3x)
                53-> eco50.setImageResource(R.drawable.eco30_3x)
                54-> eco50.setImageResource(R.drawable.eco40_3x)
                55-> eco50.setImageResource(R.drawable.eco50_3x)
                56-> eco50.setImageResource(R.drawable.eco60_3x)
                57-> eco50.setImageResource(R.drawable.eco70_3x)
                58-> eco50.setImageResource(R.drawable.eco80_3x)
                59-> eco50.setImageResource(R.drawable.eco90_3x)
            }
        } else if (60 <= setpro2 && 69 >= setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco100_3x)
            eco30.setImageResource(R.drawable.eco100_3x)
            eco40.setImageResource(R.drawable.eco100_3x)
            eco50.setImageResource(R.drawable.eco100_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                60-> eco60.setImageResource(R.drawable.eco0_3x)
                61-> eco60.setImageResource(R.drawable.eco10_3x)
                62-> eco60.setImageResource(R.drawable.eco20_3x)
                63-> eco60.setImageResource(R.drawable.eco30_3x)
                64-> eco60.setImageResource(R.drawable.eco40_3x)
                65-> eco60.setImageResource(R.drawable.eco50_3x)
                66-> eco60.setImageResource(R.drawable.eco60_3x)
                67-> eco60.setImageResource(R.drawable.eco70_3x)
                68-> eco60.setImageResource(R.drawable.eco80_3x)
                69-> eco60.setImageResource(R.drawable.eco90_3x)
            }
        } else if (70 <= setpro2 && 79 >= setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco100_3x)
            eco30.setImageResource(R.drawable.eco100_3x)
            eco40.setImageResource(R.drawable.eco100_3x)
            eco50.setImageResource(R.drawable.eco100_3x)
            eco60.setImageResource(R.drawable.eco100_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                70-> eco70.setImageResource(R.drawable.eco0_3x)
                71-> eco70.setImageResource(R.drawable.eco10_3x)
                72-> eco70.setImageResource(R.drawable.eco20_3x)
                73-> eco70.setImageResource(R.drawable.eco30_3x)
                74-> eco70.setImageResource(R.drawable.eco40_3x)
                75-> eco70.setImageResource(R.drawable.eco50_3x)
                76-> eco70.setImageResource(R.drawable.eco60_3x)
                77-> eco70.setImageResource(R.drawable.eco70_3x)
                78-> eco70.setImageResource(R.drawable.eco80_3x)
                79-> eco70.setImageResource(R.drawable.eco90_3x)
            }
        } else if (80 <= setpro2 && 89 >= setpro2) {
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco100_3x)
            eco30.setImageResource(R.drawable.eco100_3x)
            eco40.setImageResource(R.drawable.eco100_3x)
            eco50.setImageResource(R.drawable.eco100_3x)
            eco60.setImageResource(R.drawable.eco100_3x)
            eco70.setImageResource(R.drawable.eco100_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                80-> eco80.setImageResource(R.drawable.eco0_3x)
                81-> eco80.setImageResource(R.drawable.eco10_3x)
                82-> eco80.setImageResource(R.drawable.eco20_3x)
                83-> eco80.setImageResource(R.drawable.eco30_3x)
                84-> eco80.setImageResource(R.drawable.eco40_3x)
                85-> eco80.setImageResource(R.drawable.eco50_3x)
                86-> eco80.setImageResource(R.drawable.eco60_3x)
                87-> eco80.setImageResource(R.drawable.eco70_3x)
                88-> eco80.setImageResource(R.drawable.eco80_3x)
                89-> eco80.setImageResource(R.drawable.eco90_3x)
            }
        } else if (90 <= setpro2 && 100 >= setpro2) {
            // setprocress 20 gives setpro2 100: nine full segments, and eco90 is set to eco100_3x
            // by the when below.
            eco0.setImageResource(R.drawable.eco100_3x)
            eco10.setImageResource(R.drawable.eco100_3x)
            eco20.setImageResource(R.drawable.eco100_3x)
            eco30.setImageResource(R.drawable.eco100_3x)
            eco40.setImageResource(R.drawable.eco100_3x)
            eco50.setImageResource(R.drawable.eco100_3x)
            eco60.setImageResource(R.drawable.eco100_3x)
            eco70.setImageResource(R.drawable.eco100_3x)
            eco80.setImageResource(R.drawable.eco100_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
            when(setpro2){
                90-> eco90.setImageResource(R.drawable.eco0_3x)
                91-> eco90.setImageResource(R.drawable.eco10_3x)
                92-> eco90.setImageResource(R.drawable.eco20_3x)
                93-> eco90.setImageResource(R.drawable.eco30_3x)
                94-> eco90.setImageResource(R.drawable.eco40_3x)
                95-> eco90.setImageResource(R.drawable.eco50_3x)
                96-> eco90.setImageResource(R.drawable.eco60_3x)
                97-> eco90.setImageResource(R.drawable.eco70_3x)
                98-> eco90.setImageResource(R.drawable.eco80_3x)
                99-> eco90.setImageResource(R.drawable.eco90_3x)
                100-> eco90.setImageResource(R.drawable.eco100_3x)
            }
        } else {
            // setprocress 0 to 19 lands here, since setpro2 is then 101 to 125, and so do values
            // over 100, such as 120 giving -25. Every eco segment is empty while eco_per still
            // shows the number, for example "125 %".
            eco0.setImageResource(R.drawable.eco0_3x)
            eco10.setImageResource(R.drawable.eco0_3x)
            eco20.setImageResource(R.drawable.eco0_3x)
            eco30.setImageResource(R.drawable.eco0_3x)
            eco40.setImageResource(R.drawable.eco0_3x)
            eco50.setImageResource(R.drawable.eco0_3x)
            eco60.setImageResource(R.drawable.eco0_3x)
            eco70.setImageResource(R.drawable.eco0_3x)
            eco80.setImageResource(R.drawable.eco0_3x)
            eco90.setImageResource(R.drawable.eco0_3x)
        }
    }
    /**
     * Of the callbacks this class overrides, only chk_connect, setmax and limit do anything. These
     * six bodies are empty, so those events change nothing on this page.
     */
    override fun into_press(data: Boolean) {}
    override fun mode(mode: String, modelast: String) {}
    override fun modenow(data: String) {}
    override fun offroad(acp: Double, acp_persen: Double, acp_out: Double) {}
    override fun ramble_to_ramblestyle(ena: Int, delay: Int, acp: Int, on_time: Int, off_time: Int) {}
    override fun test(mode: String, acp_persen: Double) {}
}
