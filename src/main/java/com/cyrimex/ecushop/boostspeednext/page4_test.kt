/*
 * Runs a full-screen test page that acts as the Bluetooth data listener of the MainActivity
 * instance kept by SendService, and shows each callback on screen. The test callback drives most
 * of the page: it updates the TPS gauge and asks the device for whichever identity string in
 * AppState is still empty. After enough callbacks it may also close the page, and the first time
 * m_name is known it builds the car model spinner and restores the model saved for the current
 * device ID. Two buttons run Handler-timed step sequences that write codes through
 * AppState.changmonitor; they share the counters i and l and the open flag chpopen, which every
 * delayed step checks before it goes on. A Timer started in onResume and cancelled only in
 * onDestroy runs Page4LoopTask every 30 seconds, and sendDatabase posts a JSON snapshot of
 * AppState with OkHttp.
 */
package com.cyrimex.ecushop.boostspeednext

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.ecushop.beginble.SendService
import com.jaredrummler.android.device.DeviceName
import com.cyrimex.alphatec.thunder.AdapterData
import com.cyrimex.ecushop.boostspeednext.test_tps.test_tps

import java.util.Timer

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

class page4_test: AppCompatActivity() , MainActivity.onDataReceiveBluetooth{
    /**
     * Table name passed to every AdapterData read and save on this page, so all stored car slots,
     * device IDs and the sound setting live under this one table.
     */
    internal var tableNamePage = "Page"
    /**
     * Assigned only inside startloop_senddata. Stoploop_sendta touches it only while
     * chk_loopsenddata is true, which keeps the lateinit property from being read before it has
     * been set.
     */
    private lateinit var timer_senddata : Timer
    /**
     * True while a Timer is scheduled. onResume runs on every return to the screen, and this flag
     * stops each of those returns from stacking another Timer on top of the first.
     */
    var chk_loopsenddata = false
    /**
     * Set to true at the end of onCreate and to false just before the page finishes. While false,
     * test skips its auto-close check, resivertest ignores digits, and pending delayloop and
     * ledtest steps write an empty monitor code instead of continuing.
     */
    var chpopen = false
    /**
     * Guard for the click sound: true for 180 ms after a sound starts, so a quick second click
     * within that time is silent.
     */
    var chk_sound_play = false
    /**
     * Step counter for ledtest. It is 0 when idle and counts up to 7 during a run; the button
     * handlers only start a sequence while both this and i are 0.
     */
    var l = 0
    /**
     * Step counter for delayloop. It is 0 when idle and counts up to 11 during a run before being
     * reset.
     */
    var i = 0
    /**
     * Counts test callbacks. The auto-close check needs n > 5 and n is raised after the check, so
     * the first six callbacks (n = 0..5) can never close the page and the seventh is the first
     * that can.
     */
    var n = 0
    /**
     * MainActivity taken from SendService in onCreate. If it is null, the safe call skips
     * registration and no Bluetooth callbacks reach this page.
     */
    var main: MainActivity? = null
    /**
     * Set once the spinner has been built in test, so the adapter, listener and saved-car restore
     * happen only once per activity instance even though test keeps being called.
     */
    var chk_loop = false
    internal var columnName_Bluetooth = arrayOf("name0", "name1", "name2", "name3", "name4", "name5")
    /**
     * Keys of stored device IDs. The code compares the value under key 5 against keys 0 to 4 to
     * pick a car slot, and changimg shows the key 5 value as the page's ID.
     */
    internal var columnUUid_Bluetooth = arrayOf("UUID0", "UUID1", "UUID2", "UUID3", "UUID4", "UUID5")
    /**
     * Keys of saved car model names. Entries 0 to 4 pair with slots 0 to 4 of
     * columnUUid_Bluetooth, and entry 5 is overwritten by chang_img_car with every model shown.
     */
    var namecar = arrayOf("car0", "car1", "car2", "car3", "car4", "car5")
    /**
     * Last percentage received in test; the same value also goes to the TPS text and gauge.
     */
    var acp_persend = 0
    /**
     * Keys of the saved spinner position for slots 0 to 4. The position is stored as a string and
     * parsed back with toInt in set_car.
     */
    var row_car = arrayOf("row0", "row1", "row2", "row3", "row4")
    /**
     * Keys of the m_name that was current when a slot's car was saved. set_car clears a slot when
     * this no longer matches AppState.m_name.
     */
    var model_bs = arrayOf("model_bs0", "model_bs1", "model_bs2", "model_bs3", "model_bs4")
    /**
     * Spinner entries. It holds a single empty string until changimg replaces it; an m_name that
     * matches no case in changimg leaves that one blank entry.
     */
    var model_car = arrayOf("")
    internal var columnsound = arrayOf("sound")
    /**
     * Applies the hidden-bar flags again each time the window regains focus, for example after the
     * release dialog closes or the user returns from another app.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }


    /**
     * IMMERSIVE_STICKY hides the status and navigation bars and lets a swipe show them only for a
     * moment. The LAYOUT_* flags lay the content out as if the bars were absent, so it does not
     * shift when they appear.
     */
    private fun hideSystemUI() {

        val decorView = getWindow().getDecorView()
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Keeps the same LAYOUT_* flags but drops the hide flags, so the bars become visible while the
     * content keeps its full-screen layout and does not jump.
     */
    private fun showSystemUI()
    {
        val decorView = getWindow().getDecorView()
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * The window is set up before setContentView: the action bar is hidden, the status bar is
     * removed with FLAG_FULLSCREEN, and FLAG_KEEP_SCREEN_ON keeps the display lit while this page
     * is visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.test_mode)
        // Registers this page as the receiver of MainActivity's Bluetooth callbacks. chpopen is
        // set only afterwards, so callbacks that arrive during setup still skip the auto-close
        // check.
        main = SendService.mainActivity
        main?.setOnDataReceiveBluetooth(this@page4_test)
        chpopen = true

    }



        /**
         * Sets the monitor code to "AT", the same code both test sequences return to when they
         * finish. It then starts the 30-second loop, which the chk_loopsenddata guard keeps to one
         * Timer however often the page resumes.
         */
        override fun onResume(){
            super.onResume()
            MainActivity.AppState.changmonitor("AT")
                 startsend_data()
                }

    /**
     * The listeners are set again on every onStart; each assignment replaces the previous one, so
     * a view never holds two click handlers.
     */
    override fun onStart() {
        super.onStart()

        findViewById<CustomImageButton>(R.id.testsecmect).setOnClickListener(object : View.OnClickListener{
           override fun onClick(view:View){
               // A sequence starts only when both counters are 0, so neither sequence can start
               // while the other is running. The sequences also disable both buttons until they
               // finish.
               if(l == 0 && i ==0) {
                   Sound()
                   delayloop()
               }
           }

        })
        findViewById<CustomImageButton>(R.id.testled).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                if(l == 0 && i ==0) {
                Sound()
                ledtest()
                }
            }

        })
        // Opens an external link with ACTION_VIEW; the system picks the app that handles the URI.
        findViewById<CustomImageButton>(R.id.line_bt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                Sound()
                startActivity(
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse("line://ti/p/%40exampleid")))
            }

        })
        findViewById<CustomImageButton>(R.id.link_info).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                Sound()
                // A v_name of 2 or more opens the v-2 product page. Anything lower, or a version
                // not received yet, opens the older one.
                if((MainActivity.AppState.v_name.toDoubleOrNull() ?: 0.0) >= 2) {
                    startActivity(
                        Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://shop.example/products/boost-speed-next-v-2/")))
                }
                else{
                    startActivity(
                        Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.shop.example/boost-speed-next")))
                }
            }

        })

        // ACTION_CALL needs CALL_PHONE. If the permission is not granted, the tap only requests it
        // (request code 1) and returns, so the call starts on a later tap once the user has
        // allowed it.
        findViewById<CustomImageButton>(R.id.call).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                Sound()
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.setData(Uri.parse("tel:0000000000"))
                if (ContextCompat.checkSelfPermission(this@page4_test, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this@page4_test, arrayOf(Manifest.permission.CALL_PHONE), 1)
                }else {
                    this@page4_test.startActivity(callIntent)
                }
            }

        })
        // Opens an external page URI with ACTION_VIEW in the same way as the other link buttons.
        findViewById<CustomImageButton>(R.id.fackbook).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                Sound()
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/000000000000000")))
            }

        })

        // Back button on the layout. It follows the same steps as onBackPressed, except that it
        // plays the click sound only when leaving is allowed.
        findViewById<CustomButton>(R.id.back_into).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                // While AppState.acp is non-zero, leaving is blocked and the release warning is shown
                // instead.
                if(MainActivity.AppState.acp != 0){
                    showalert_Release()
                }else {
                    Sound()
                    // chpopen is cleared before finish so that any delayloop or ledtest step still
                    // waiting in the Handler sees false, writes an empty monitor code and stops.
                    chpopen = false
                    MainActivity.AppState.changmonitor("")
                    // Passes "display" to SendService.setfin before finishing. The back key and
                    // the auto-close path in test make the same call, so every exit from this page
                    // does it.
                    SendService.setfin("display")
                    this@page4_test.finish()
                }
            }

        })
    }
    /**
     * Clears the monitor code whenever the page is no longer visible; onResume sets it back to
     * "AT" on return.
     */
    override fun onStop() {

        super.onStop()
        MainActivity.AppState.changmonitor("")
    }

    /**
     * The send Timer is stopped only here, so it keeps firing every 30 seconds while the page is
     * stopped in the background.
     */
    override fun onDestroy() {
        super.onDestroy()
     Stoploop_sendta()
    }
    /**
     * Replaces the system back action, since super is never called. The click sound plays even
     * when leaving is blocked by a non-zero AppState.acp and the release dialog is shown instead.
     */
    override fun onBackPressed() {
        Sound()
        if(MainActivity.AppState.acp != 0){
            showalert_Release()
        }else {
            chpopen = false
            MainActivity.AppState.changmonitor("")
            SendService.setfin("display")
            this@page4_test.finish()
        }

    }

    /**
     * Callback from MainActivity carrying a mode string and a percentage. On each call it may
     * close the page, asks for one missing identity string, updates the gauge, and on the first
     * call after m_name is known builds the spinner.
     */
    override fun test(mode:String, persen_acp:Int){

        if(chpopen == true) {
            // Closes the page when a mode other than "T", "X" or "Z" arrives, but only once more
            // than five callbacks have been counted and only while the page is open.
            if (n > 5) {
                Log.i("HHH",": "+mode)
                if((mode != "T")&&(mode != "X") && (mode != "Z")) {
                    chpopen = false
                    MainActivity.AppState.changmonitor("")
                    SendService.setfin("display")
                    this@page4_test.finish()

                }

            }

        }

        // Requests only the first empty identity string, in the order p_name, m_name, v_name,
        // h_name, and at most one per callback. With all four empty it takes at least four
        // callbacks before every request has gone out. Each message is its command followed by the
        // SendService.checkSum result and a newline.
        if(MainActivity.AppState.p_name == "" ){
            var ss = SendService.checkSum("U&0#A0",0,2,0,0)
            val msg = "U&0#A0"+ss
            SendService.sendData(msg+"\n")
        }else if(MainActivity.AppState.m_name == "" ){
            var ss = SendService.checkSum("U&0#A1",0,2,0,0)
            val msg = "U&0#A1"+ss
            SendService.sendData(msg+"\n")
        }else if(MainActivity.AppState.v_name == "" ){
            var ss = SendService.checkSum("U&0#A2",0,2,0,0)
            val msg = "U&0#A2"+ss
            SendService.sendData(msg+"\n")
        }else if(MainActivity.AppState.h_name == "" ){
            var ss = SendService.checkSum("U&0#A3",0,2,0,0)
            val msg = "U&0#A3"+ss
            SendService.sendData(msg+"\n")
        }
        // Counted on every call, whether or not the page is open, so the auto-close threshold is
        // reached after seven callbacks in total.
        n +=1
        // For example, persen_acp 37 shows "TPS 37%" and moves the test_tps gauge to 37.0f; the
        // value is also kept in acp_persend.
        var text_acp = findViewById<TextView>(R.id.tps_per)
        text_acp.text = "TPS " + persen_acp +"%"
        findViewById<test_tps>(R.id.test_tps).procress_acp(persen_acp.toFloat())
        acp_persend = persen_acp
        // One-time setup once the device has reported m_name. changimg must fill model_car before
        // the adapter is built from it, and set_car runs last so its setSelection lands on a
        // spinner that already has its entries and listener.
        if((MainActivity.AppState.m_name != "") && (!chk_loop)) {
            chk_loop = true
            changimg()

            // The adapter is given the array that changimg has just assigned. A later reassignment
            // of model_car would not change the entries this adapter already holds.
            val adapter = ArrayAdapter<String>(this,
                    R.layout.spinner_item, model_car)
            adapter.setDropDownViewResource(R.layout.spinner_item_select)
            findViewById<Spinner>(R.id.spinner).adapter = adapter

            // Also called without a user tap: the spinner reports its initial selection, and
            // set_car's setSelection, once laid out.
            findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?,
                                            position: Int, id: Long) {

                    // chang_img_car also saves the model name under namecar[5] before the slot
                    // search below.
                    chang_img_car(model_car[position])
                    var name0: String = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[0])
                    var name1: String  = AdapterData.Read(getApplicationContext(), tableNamePage,  columnUUid_Bluetooth[1])
                    var name2: String = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[2])
                    var name3: String = AdapterData.Read(getApplicationContext(), tableNamePage,  columnUUid_Bluetooth[3])
                    var name4: String = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[4])
                    var name5: String = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[5])
                    // The current m_name is saved with the car so that set_car can later tell
                    // whether the saved choice still belongs to the same m_name.
                    val get_m_name = MainActivity.AppState.m_name
                    // Saves into the first slot 0..4 whose stored ID equals the ID under key 5.
                    // For example, if name5 equals name2 but not name0 or name1, the model,
                    // position and m_name go into car2, row2 and model_bs2. With no match, nothing
                    // is saved here.
                    if(name5 == name0){
                        AdapterData.Save(getApplicationContext(), tableNamePage, namecar[0],model_car[position])
                        AdapterData.Save(getApplicationContext(), tableNamePage, row_car[0],position.toString())
                        AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[0],get_m_name)
                    }
                    else  if (name5 == name1){
                        AdapterData.Save(getApplicationContext(), tableNamePage, namecar[1],model_car[position])
                        AdapterData.Save(getApplicationContext(), tableNamePage, row_car[1],position.toString())
                        AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[1],get_m_name)
                    }
                    else  if (name5 == name2){
                        AdapterData.Save(getApplicationContext(), tableNamePage, namecar[2],model_car[position])
                        AdapterData.Save(getApplicationContext(), tableNamePage, row_car[2],position.toString())
                        AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[2],get_m_name)
                    }
                    else  if (name5 == name3){
                        AdapterData.Save(getApplicationContext(), tableNamePage, namecar[3],model_car[position])
                        AdapterData.Save(getApplicationContext(), tableNamePage, row_car[3],position.toString())
                        AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[3],get_m_name)
                    }
                    else  if (name5 == name4){
                        AdapterData.Save(getApplicationContext(), tableNamePage, namecar[4],model_car[position])
                        AdapterData.Save(getApplicationContext(), tableNamePage, row_car[4],position.toString())
                        AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[4],get_m_name)
                    }


                }

                // Needed because the listener interface requires it; losing the selection changes
                // nothing on this page.
                override fun onNothingSelected(parent: AdapterView<*>) {
                    // Another interface callback
                }
            }

            set_car()
        }


    }
    /**
     * Required by the listener interface; this page does nothing with the value.
     */
    override fun dataver(data: Double){
    }
    /**
     * Runs as a chain of Handler posts rather than a loop: each call with i <= 10 disables both
     * buttons and posts one step 300 ms later that writes "AT" + i, raises i and calls itself
     * again. From i = 0 it writes "AT0" through "AT10", eleven steps in about 3.3 s. The call with
     * i = 11 then takes the else branch.
     */
    fun delayloop() {
        if (i <= 10 && chpopen == true) {
            findViewById<CustomImageButton>(R.id.testled).isEnabled = false
            findViewById<CustomImageButton>(R.id.testsecmect).isEnabled = false
            // Handler() binds to the calling thread's looper, here the main thread, so the delayed
            // step can touch the views directly.
            Handler().postDelayed({
                if(chpopen) {
                    MainActivity.AppState.changmonitor("AT" + i)
                    i += 1
                    delayloop()
                }else{
                    MainActivity.AppState.changmonitor("")
                }
            }, 300)
        } else {
            // End of the run, and also the path taken when the page is already closing: it resets
            // i, enables both buttons again and restores "AT", or writes an empty code if the page
            // is no longer open.
            i = 0
            findViewById<CustomImageButton>(R.id.testled).isEnabled = true
            findViewById<CustomImageButton>(R.id.testsecmect).isEnabled = true

            if(chpopen) {
                MainActivity.AppState.changmonitor("AT")
            }else{
                MainActivity.AppState.changmonitor("")
            }
        }
    }
    /**
     * Same chained-Handler pattern as delayloop, with 320 ms steps while l <= 6. Even steps write
     * "AZ" and show the lit LED image; odd steps write "AX" and show the unlit one. From l = 0
     * that gives seven steps, four lit and three unlit, in about 2.24 s, ending on the lit image.
     */
    fun ledtest() {
        if (l <= 6 && chpopen == true) {
            findViewById<CustomImageButton>(R.id.testled).isEnabled = false
            findViewById<CustomImageButton>(R.id.testsecmect).isEnabled = false
            Handler().postDelayed({
                if(chpopen){
                    if (l % 2 == 0) {
                        //light
                        MainActivity.AppState.changmonitor("AZ")
                        findViewById<ImageView>(R.id.ledtest).setImageResource(R.drawable.led_2x)
                    } else {
                        //unlight
                        MainActivity.AppState.changmonitor("AX")
                        findViewById<ImageView>(R.id.ledtest).setImageResource(R.drawable.led_d_2x)
                    }
                    l += 1
                    ledtest()
                }else{
                    MainActivity.AppState.changmonitor("")
                }

            }, 320)
        } else {
            // Reached when l reaches 7. It resets l and enables both buttons again, and the
            // monitor goes back to "AT". The LED image keeps whatever the last step set, which
            // after a full run is the lit drawable.
            l = 0
            findViewById<CustomImageButton>(R.id.testled).isEnabled = true
            findViewById<CustomImageButton>(R.id.testsecmect).isEnabled = true
            if(chpopen) {
                MainActivity.AppState.changmonitor("AT")
            }else{
                MainActivity.AppState.changmonitor("")
            }
        }
    }
    /**
     * Shows the seven-segment image for a single digit "0" to "9". Any other string leaves the
     * image unchanged, and nothing changes once the page is closing.
     */
    override fun resivertest(msg:String){
        if(chpopen) {
            when (msg) {
                "0" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test0_2x)
                "1" ->

                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test1_2x)
                "2" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test2_2x)
                "3" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test3_2x)
                "4" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test4_2x)
                "5" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test5_2x)
                "6" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test6_2x)
                "7" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test7_2x)
                "8" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test8_2x)
                "9" ->
                    findViewById<ImageView>(R.id.sevensecment_test).setImageResource(R.drawable.test9_2x)
            }
        }
    }
    /**
     * Restores the car saved for the current device. It loads all 21 stored values first, then
     * looks for the first slot 0..4 whose stored ID equals the ID under key 5 and whose car name
     * is not the string "fail".
     */
    fun set_car(){
        var name0: String = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[0])
        var name1: String  = AdapterData.Read(getApplicationContext(), tableNamePage,  columnUUid_Bluetooth[1])
        var name2: String  = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[2])
        var name3: String  = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[3])
        var name4: String  = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[4])
        var name5: String  = AdapterData.Read(getApplicationContext(), tableNamePage, columnUUid_Bluetooth[5])

        var car_name0: String  = AdapterData.Read(getApplicationContext(), tableNamePage, namecar[0])
        var car_name1: String  = AdapterData.Read(getApplicationContext(), tableNamePage,  namecar[1])
        var car_name2: String  = AdapterData.Read(getApplicationContext(), tableNamePage, namecar[2])
        var car_name3: String  = AdapterData.Read(getApplicationContext(), tableNamePage, namecar[3])
        var car_name4: String  = AdapterData.Read(getApplicationContext(), tableNamePage, namecar[4])

        var bs_name0: String  = AdapterData.Read(getApplicationContext(), tableNamePage, model_bs[0])
        var bs_name1: String  = AdapterData.Read(getApplicationContext(), tableNamePage,  model_bs[1])
        var bs_name2: String  = AdapterData.Read(getApplicationContext(), tableNamePage, model_bs[2])
        var bs_name3: String  = AdapterData.Read(getApplicationContext(), tableNamePage, model_bs[3])
        var bs_name4: String  = AdapterData.Read(getApplicationContext(), tableNamePage, model_bs[4])

        var row0: String  = AdapterData.Read(getApplicationContext(), tableNamePage, row_car[0])
        var row1: String  = AdapterData.Read(getApplicationContext(), tableNamePage,  row_car[1])
        var row2: String  = AdapterData.Read(getApplicationContext(), tableNamePage, row_car[2])
        var row3: String  = AdapterData.Read(getApplicationContext(), tableNamePage, row_car[3])
        var row4: String  = AdapterData.Read(getApplicationContext(), tableNamePage, row_car[4])
        val get_m_name = MainActivity.AppState.m_name
        // If the slot's saved m_name matches the current one, it shows that car's image and moves
        // the spinner to the saved position. Otherwise it blanks all three values of that slot, so
        // a choice made under another m_name is not shown. For example, with m_name "HO-2" and
        // saved row "2", position 2 selects "HONDA HR-V" from the list changimg built.
        if(name5 == name0 && car_name0 != "fail"){
                if(bs_name0 == get_m_name){
                    chang_img_car(car_name0)
                    // setSelection also fires the spinner listener, which saves the same model,
                    // row and m_name back into this slot.
                    findViewById<Spinner>(R.id.spinner).setSelection(row0.toInt())
                }else{
                    AdapterData.Save(getApplicationContext(), tableNamePage, namecar[0],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, row_car[0],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[0],"")
                }
        }
        else  if (name5 == name1 && car_name1 != "fail"){
                if(bs_name1 == get_m_name){
                    chang_img_car(car_name1)
                    findViewById<Spinner>(R.id.spinner).setSelection(row1.toInt())
                }else{
                    AdapterData.Save(getApplicationContext(), tableNamePage, namecar[1],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, row_car[1],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[1],"")
                }
        }
        else  if (name5 == name2 && car_name2 != "fail"){
                if(bs_name2 == get_m_name){
                    chang_img_car(car_name2)
                    findViewById<Spinner>(R.id.spinner).setSelection(row2.toInt())
                }else{
                    AdapterData.Save(getApplicationContext(), tableNamePage, namecar[2],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, row_car[2],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[2],"")
                }
        }
        else  if (name5 == name3 && car_name3 != "fail"){
                if(bs_name3 == get_m_name){
                    chang_img_car(car_name3)
                    findViewById<Spinner>(R.id.spinner).setSelection(row3.toInt())
                }else{
                    AdapterData.Save(getApplicationContext(), tableNamePage, namecar[3],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, row_car[3],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[3],"")
                }
        }
        else  if (name5 == name4 && car_name4 != "fail"){
                if(bs_name4 == get_m_name){
                    chang_img_car(car_name4)
                    findViewById<Spinner>(R.id.spinner).setSelection(row4.toInt())
                }else{
                    AdapterData.Save(getApplicationContext(), tableNamePage, namecar[4],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, row_car[4],"")
                    AdapterData.Save(getApplicationContext(), tableNamePage, model_bs[4],"")
                }
        }
    }
    /**
     * Maps the reported m_name to the list of car models it offers and a default image. An m_name
     * with no case here leaves model_car and the image as they were. The method then fills the
     * version line, the car label and the device ID text.
     */
    fun changimg(){
        when(MainActivity.AppState.m_name){
        "BW-1"->{
            // Six entries, so the spinner positions saved in row_car for this m_name range from 0
            // to 5.
            model_car = arrayOf("BMW MINI COOPER","BMW 3 SERIES(F30)","BMW 5 SERIES(F10)",
                    "BMW 5 SERIES(F11)","BMW Z4","BMW X6 M(E71)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bmw_mini_3x)
        }
        "CH-1"->{
            model_car = arrayOf("CHEVROLET COLORADO(2004-2011)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.colorado_3x)
        }
        "CH-2"->{
            model_car = arrayOf("CHEVROLET ALL NEW COLORADO(2012+)",
                    "CHEVROLET TRAILBLAZER(2012+)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.colorado2012_3x)
        }
        "CH-3"->{
            model_car = arrayOf("CHEVROLET SONIC")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.sonic_3x)
        }
        "CH-4"->{
            model_car = arrayOf("CHEVROLET CAPTIVA")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.captiva_3x)
        }
        "CH-5"->{
            model_car = arrayOf("CHEVROLET CAPTIVA 2020")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.captiva2020_3x)
        }
        "FD-1"->{
            model_car = arrayOf("FORD ALL NEW FORD RANGER(2013+)","FORD MUSTANG ECOBOOST",
                    "FORD RANGER RAPTOR(2018)",
                    "FORD MUSTANG 5.0L")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ranger_3x)
        }
        "HD-1"->{
            model_car = arrayOf("HYUNDAI H-1")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.h1_1_3x)
        }
        "HO-1"->{
            model_car = arrayOf("HONDA BRIO(2011+)","HONDA BRIO AMAZE(2013+)","HONDA JAZZ GE(2008-2013)",
                    "HONDA CITY(2008 - 2013)","HONDA CIVIC FB(2011+)",
                    "HONDA FREED(2010+)",
                    "HONDA BRV",
                    "HONDA MOBILIO(2015+)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.brio_3x)
        }
        "HO-2"->{
            model_car = arrayOf("HONDA JAZZ GK(2014+)","HONDA CITY(2014+)","HONDA HR-V","HONDA CRV 2015")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.gk_3x)
        }
        "HO-3"->{
            model_car = arrayOf("HONDA FD","HONDA CRV (2012)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.fd_3x)
        }
        "HO-4"->{
            model_car = arrayOf("HONDA CIVIC FC 1.8","HONDA CIVIC FC 1.5 TURBO","HONDA CIVIC FK 1.5 TURBO",
                    "HONDA ACCORD G9")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.fc_1_8_3x)
        }
        "HO-5"->{
            model_car = arrayOf("HONDA CRV 2.4 (2017+)","HONDA N-BOX","HONDA CITY 1.0 TURBO")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.crv_2017_3x)
        }
        "IZ-1"->{
            model_car = arrayOf("ISUZU D-MAX(2005-2012)","ISUZU MU7(2007-2013)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.dmax2013_3x)
        }
        "IZ-2"->{
            model_car = arrayOf("ISUZU ALL NEW D-MAX(2013-2014)","ISUZU MU X(2014+)","ISUZU D-MAX 1.9 BLUE POWER(2015+)",
                    "ISUZU D-MAX 3.0 BLUE POWER(2015+)","ISUZU D-MAX 1.9 BLUE POWER(2020)","ISUZU D-MAX 3.0 BLUE POWER(2020)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.all_new_dmax_3x)
        }
        "JP-1"->{
            model_car = arrayOf("JEEP WRANGLER")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.jeep_3x)
        }
        "LB-1"->{
            model_car = arrayOf("LAMBORGHINI AVENTADOR")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.lambo_aventador_3x)
        }
        "LD-1"->{
            model_car = arrayOf("LDV G10(2017+)","LDV V80(2017+)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ldvg10_2017_3x)
        }
        "LX-1"->{
            model_car = arrayOf("LEXUS NX300")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.nx300_3x)
        }
        "LX-2"->{
            model_car = arrayOf("LEXUS LS430")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ls430_3x)
        }
        "MB-1"->{
            model_car = arrayOf("MERCEDES BENZ GLC 43","MERCEDES BENZ CLS250 CDI","MERCEDES BENZ S300",
                    "MERCEDES BENZ SLK250(2013)","MERCEDES BENZ C200")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.glc43_3x)
        }
        "MG-1"->{
            model_car = arrayOf("MG ZS","MG3")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mg_zs_3x)
        }
        "MG-2"->{
            model_car = arrayOf("MG V80")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.v80_3x)
        }
        "MG-3"->{
            model_car = arrayOf("MG GS","MG6")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mggs_3x)
        }
        "MI-1"->{
            model_car = arrayOf("MITSUBISHI TRITON(2005-2014)","MITSUBISHI PAJERO(2005-2014)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.triton_3x)
        }
        "MI-2"->{
            model_car = arrayOf("MITSUBISHI MIRAGE(2012+)","MITSUBISHI ATTRAGE(2013+)",
                    "MITSUBISHI ALL NEW TRITON(2015+)",
                    "MITSUBISHI ALL NEW TRITON(2019)",
                    "MITSUBISHI EXPANDER","MITSUBISHI PAJERO SPORT(MIVEC)(2015+)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mirage_3x)
        }
        "MZ-1"->{
            model_car = arrayOf("MAZDA BT-50 PRO(2012+)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bt50_3x)
        }
        "MZ-2"->{
            model_car = arrayOf("MAZDA2 (2007-2014)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mazda2_2014_3x)
        }
        "MZ-3"->{
            model_car = arrayOf("MAZDA3 (SKYACT IV)(2015+)","MAZDA2 (SKYACTIV DIESEL)(2015+)",
                    "MAZDA2 (SKYACTIV BENZINE)(2015+)","MAZDA CX-3 (SKYACTIV)","MAZDA CX-5 (SKYACTIV)",
                    "MAZDA CX-8 (SKYACTIV)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mazda3_3x)
        }
        "NS-1"->{
            model_car = arrayOf("NISSAN NAVARA(2007-2014)","NISSAN NAVARA NP300(2014+)","NISSAN TERRA")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.np_3x)
        }
        "NS-2"->{
            model_car = arrayOf("NISSAN MARCH(2011+)","NISSAN ALMERA(2011+)","NISSAN URVAN NV350(2014+)",
                    "NISSAN TEANA 200XL","NISSAN NOTE",
                    "NISSAN TIDA","NISSAN SLYPHY",
                    "NISSAN ALMERA(2020)","NISSAN JUKE")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.march_3x)
        }
        "NS-3"->{
            model_car = arrayOf("NISSAN GT-R R35")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.gtr_r35_3x)
        }
        "SU-1"->{
            model_car = arrayOf("SUBARU BRZ","SUBARU XV","SUBARU GVB")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.brz_3x)
        }
        "SU-2"->{
            model_car = arrayOf("SUBARU WRX(2015)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.wrx_3x)
        }
        "SZ-1"->{
            model_car = arrayOf("SUZUKI SWIFT1.2(ECO)(2012+)","SUZUKI ERTIGA(2014+)","SUZUKI CIAZ")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.swift2012_3x)
        }
        "SZ-2"->{
            model_car = arrayOf("SUZUKI NEW SWIFT(2017)","SUZUKI NEW CELERIO(2017)",
                    "SUZUKI NEW IGNIS(2017)","SUZUKI JIMNY")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_swift_3x)
        }
        "TY-1"->{
            model_car = arrayOf("TOYOTA VIGO(2004-2014)","TOYOTA FORTUNER(2004-2014)","TOYOTA HIACE COMMUTER(2005-2015)",
                    "TOYOTA AVANZA(2004-2011)","TOYOTA INNOVA(2013)","TOYOTA TUNDRA IFORCE V8",
                    "TOYOTA VENTURY (2005-2015)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.vigo_3x)
        }
        "TY-2"->{
            model_car = arrayOf("TOYOTA VIOS(2007-2012)","TOYOTA YARIS(2006-2013)","TOYOTA LAND CRUISER PRADO(2011+)",
                    "TOYOTA CAMRY HYBRID(2012)","TOYOTA COLLORA ALTIS(2010)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.vios_3x)
        }
        "TY-3"->{
            model_car = arrayOf("TOYOTA HILUX REVO(2015+)","TOYOTA ALL NEW FORTUNER(2015+)","TOYOTA HARRIER(2011+)",
                    "TOYOTA ALL NEW VIOS(2013+)","TOYOTA ALL NEW YARIS(2014+)",
                    "TOYOTA ALL NEW YARIS ATIV","TOYOTA ALL NEW ALPHARD(2015+)",
                    "TOYOTA VELLFIRE(2015+)","TOYOTA SIENTA",
                    "TOYOTA MAJESTY")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.revo_3x)
        }
        "TY-4"->{
            model_car = arrayOf("TOYOTA ALL NEW VIOS(2013+)","TOYOTA ALL NEW YARIS(2014+)",
                    "TOYOTA ALL NEW YARIS ATIV","TOYOTA ALL NEW CAMRY(2015+)",
                    "TOYOTA C-HR","TOYOTA ALL NEW ALPHARD(2015+)",
                    "TOYOTA VELLFIRE(2015+)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_vios_3x)
        }
        "TY-5"->{
            model_car = arrayOf("TOYOTA FT")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.toyota86_3x)
        }
        "VW-1"->{
            model_car = arrayOf("VOLKSWAGEN AMAROK(2010+)")
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.vw_amarok_2010_3x)
        }
    }
        // Builds the version line from AppState. For example, h_name "H1" and v_name "2.1" show
        // "Hardware:H1  Firmware:2.1  Software:" followed by AppState.ver.
        val get_m_name = MainActivity.AppState.m_name
        val get_v_name = MainActivity.AppState.v_name
        val get_h_name = MainActivity.AppState.h_name
        val text_acp = findViewById<TextView>(R.id.version)
        text_acp.text = "Hardware:" +get_h_name + "  Firmware:"+get_v_name + "  Software:"+
                MainActivity.AppState.ver
        val text_car = findViewById<TextView>(R.id.textcar)
        text_car.text = get_m_name+" Use For"
        // Reads the ID stored under key 5 and removes every character outside A-Z, a-z and 0-9
        // before display, so "AB:CD:12" is shown as "ID: ABCD12".
        var get_uid: String  = AdapterData.Read(getApplicationContext(), tableNamePage,  columnUUid_Bluetooth[5])
        get_uid = get_uid.replace(Regex("[^A-Za-z0-9]"), "")
        val text_id = findViewById<TextView>(R.id.id_bluetooth)
        text_id.text = "ID: "+get_uid
    }
    /**
     * Saves the name under namecar[5] before matching, so even a name with no case is stored.
     * Names not listed leave the current image, usually the default set by changimg, and several
     * models share one drawable (BMW F10 and F11, for example).
     */
    fun chang_img_car(msg:String){
        AdapterData.Save(getApplicationContext(), tableNamePage, namecar[5],msg)
        when(msg){
        "TOYOTA ALL NEW CAMRY(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_camry_3x)
        }
        "TOYOTA LAND CRUISER PRADO(2011+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.land_cruiser_3x)
        }
        "MG V80"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.v80_3x)
        }
        "MAZDA CX-3 (SKYACTIV)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.cx3_3x)
        }
        "ISUZU D-MAX 1.9 BLUE POWER(2015+)"->{
        findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.dmax_1_9_3x)
        }
        "HONDA CITY 1.0 TURBO"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.city_2020_3x)
        }
        "SUZUKI ERTIGA(2014+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ertiga_3x)
        }
        "VOLKSWAGEN AMAROK(2010+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.vw_amarok_2010_3x)
        }
        "TOYOTA TUNDRA IFORCE V8"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.tundra_3x)
        }
        "CHEVROLET SONIC"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.sonic_3x)
        }
        "MAZDA CX-5 (SKYACTIV)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.cx5_3x)
        }
        "MAZDA2 (2007-2014)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mazda2_2014_3x)
        }
        "HONDA HR-V"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.hrv_3x)
        }
        "MITSUBISHI ALL NEW TRITON(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_triton_3x)
        }
        "ISUZU ALL NEW D-MAX(2013-2014)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.all_new_dmax_3x)
        }
        "TOYOTA VIGO(2004-2014)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.vigo_3x)
        }
        "MITSUBISHI ALL NEW TRITON(2019)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_triton2019_3x)
        }
        "TOYOTA C-HR"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.chr_3x)
        }
        "TOYOTA FT"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.toyota86_3x)
        }
        "SUBARU XV"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.xv_3x)
        }
        "TOYOTA FORTUNER(2004-2014)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.fortuner_3x)
        }
        "TOYOTA HILUX REVO(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.revo_3x)
        }
        "TOYOTA ALL NEW FORTUNER(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_fortuner_3x)
        }
        "MITSUBISHI ATTRAGE(2013+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.attrage_3x)
        }
        "MAZDA CX-8 (SKYACTIV)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.cx8_3x)
        }
        "HONDA N-BOX"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.n_box_3x)
        }
        "MERCEDES BENZ C200"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.c200_3x)
        }
        "MERCEDES BENZ S300"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.s300_3x)
        }
        "JEEP WRANGLER"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.jeep_3x)
        }
        "MERCEDES BENZ SLK250(2013)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.slk_3x)
        }
        "NISSAN JUKE"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.juke_3x)
        }
        "NISSAN NOTE"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.note_3x)
        }
        "NISSAN TIDA"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.tida_3x)
        }
        "HONDA FREED(2010+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.freed_3x)
        }
        "SUZUKI SWIFT1.2(ECO)(2012+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.swift2012_3x)
        }
        "HONDA BRIO(2011+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.brio_3x)
        }
        "MITSUBISHI TRITON(2005-2014)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.triton_3x)
        }
        "SUZUKI JIMNY"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.jimny_3x)
        }
        "NISSAN TEANA 200XL"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.teana_3x)
        }
        "TOYOTA INNOVA(2013)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.innova_3x)
        }
        "NISSAN TERRA"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.terra_3x)
        }
        "BMW 5 SERIES(F10)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bmw_f10_3x)
        }
        "BMW 5 SERIES(F11)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bmw_f10_3x)
        }
        "NISSAN SLYPHY"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.slyphy_3x)
        }
        "TOYOTA VIOS(2007-2012)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.vios_3x)
        }
        "LDV G10(2017+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ldvg10_2017_3x)
        }
        "TOYOTA VELLFIRE(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.vellfire_3x)
        }
        "FORD MUSTANG 5.0L"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mustang5l_3x)
        }
        "NISSAN GT-R R35"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.gtr_r35_3x)
        }
        "CHEVROLET CAPTIVA 2020"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.captiva2020_3x)
        }
        "LEXUS LS430"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ls430_3x)
        }
        "LEXUS NX300"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.nx300_3x)
        }
        "HONDA MOBILIO(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mobilio_3x)
        }
        "MITSUBISHI EXPANDER"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.expander_3x)
        }
        "HONDA CIVIC FK 1.5 TURBO"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.fc_15_3x)
        }
        "TOYOTA ALL NEW VIOS(2013+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_vios_3x)
        }
        "CHEVROLET ALL NEW COLORADO(2012+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.colorado2012_3x)
        }
        "MERCEDES BENZ CLS250 CDI"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.cls250_3x)
        }
        "NISSAN ALMERA(2011+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.almera_3x)
        }
        "BMW 3 SERIES(F30)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bmw_f30_3x)
        }
        "MITSUBISHI PAJERO SPORT(MIVEC)(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_pajero_3x)
        }
        "BMW X6 M(E71)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bmw_x6_3x)
        }
        "TOYOTA ALL NEW YARIS ATIV"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.yaris_ativ_3x)
        }
        "MAZDA BT-50 PRO(2012+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bt50_3x)
        }
        "TOYOTA SIENTA"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.sienta_3x)
        }
        "SUZUKI CIAZ"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ciaz_3x)
        }
        "MITSUBISHI MIRAGE(2012+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mirage_3x)
        }
        "MG3"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mg3_3x)
        }
        "MG6"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mg6_3x)
        }
        "TOYOTA YARIS(2006-2013)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.yaris_3x)
        }
        "SUZUKI NEW IGNIS(2017)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ignis_3x)
        }
        "MG GS"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mggs_3x)
        }
        "MG ZS"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mg_zs_3x)
        }
        "NISSAN ALMERA(2020)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.almera2020_3x)
        }
        "HONDA CIVIC FC 1.8"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.fc_1_8_3x)
        }
        "HONDA JAZZ GK(2014+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.gk_3x)
        }
        "FORD RANGER RAPTOR(2018)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.raptor_3x)
        }
        "MERCEDES BENZ GLC 43"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.glc43_3x)
        }
        "TOYOTA AVANZA(2004-2011)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.avanza_3x)
        }
        "TOYOTA ALL NEW ALPHARD(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.alphard_3x)
        }
        "HONDA FD"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.fd_3x)
        }
        "MAZDA2 (SKYACTIV BENZINE)(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mazda2_d_3x)
        }
        "HONDA CRV (2012)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.crv_2012_3x)
        }
        "TOYOTA HIACE COMMUTER(2005-2015)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.commuter_3x)
        }
        "HYUNDAI H-1"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.h1_1_3x)
        }
        "LDV V80(2017+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.lvd_v80_2017_3x)
        }
        "SUZUKI NEW SWIFT(2017)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_swift_3x)
        }
        "HONDA CITY(2014+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.city2015_3x)
        }
        "ISUZU MU7(2007-2013)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mu7_3x)
        }
        "SUBARU BRZ"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.brz_3x)
        }
        "SUBARU GVB"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.gvb_3x)
        }
        "FORD ALL NEW FORD RANGER(2013+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ranger_3x)
        }
        "HONDA CRV 2.4 (2017+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.crv_2017_3x)
        }
        "HONDA BRIO AMAZE(2013+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.amaze_3x)
        }
        "MAZDA2 (SKYACTIV DIESEL)(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mazda2_d_3x)
        }
        "TOYOTA COLLORA ALTIS(2010)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.altis_3x)
        }
        "HONDA CIVIC FC 1.5 TURBO"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.fc_15_3x)
        }
        "HONDA ACCORD G9"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.g9_3x)
        }
        "HONDA CIVIC FB(2011+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.civicfb_3x)
        }
        "FORD MUSTANG ECOBOOST"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.eco_3x)
        }
        "ISUZU MU X(2014+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.muz_3x)
        }
        "NISSAN NAVARA NP300(2014+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.np300_3x)
        }
        "HONDA CRV 2015"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.crv_3x)
        }
        "SUZUKI NEW CELERIO(2017)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.celerio_3x)
        }
        "TOYOTA ALL NEW YARIS(2014+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.new_yaris_3x)
        }
        "ISUZU D-MAX 3.0 BLUE POWER(2020)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.demax3_0_2020_3x)
        }
        "CHEVROLET COLORADO(2004-2011)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.colorado_3x)
        }
        "CHEVROLET TRAILBLAZER(2012+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.trailblazer_3x)
        }
        "SUBARU WRX(2015)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.wrx_3x)
        }
        "HONDA BRV"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.brv_3x)
        }
        "TOYOTA CAMRY HYBRID(2012)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.camry_3x)
        }
        "NISSAN NAVARA(2007-2014)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.np_3x)
        }
        "LAMBORGHINI AVENTADOR"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.lambo_aventador_3x)
        }
        "ISUZU D-MAX(2005-2012)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.dmax2013_3x)
        }
        "CHEVROLET CAPTIVA"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.captiva_3x)
        }
        "ISUZU D-MAX 1.9 BLUE POWER(2020)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.dmax_1_9_2020_3x)
        }
        "HONDA CITY(2008 - 2013)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.city2008_3x)
        }
        "HONDA JAZZ GE(2008-2013)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ge_3x)
        }
        "ISUZU D-MAX 3.0 BLUE POWER(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.demax3_0_3x)
        }
        "MAZDA3 (SKYACT IV)(2015+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.mazda3_3x)
        }
        "NISSAN URVAN NV350(2014+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.urvan_3x)
        }
        "BMW MINI COOPER"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bmw_mini_3x)
        }
        "TOYOTA VENTURY (2005-2015)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.ventury2015_3x)
        }
        "NISSAN MARCH(2011+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.march_3x)
        }
        "BMW Z4"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.bmw_z4_3x)
        }
        "MITSUBISHI PAJERO(2005-2014)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.pajero_3x)
        }
        "TOYOTA MAJESTY"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.majesty_3x)
        }
        "TOYOTA HARRIER(2011+)"->{
            findViewById<ImageView>(R.id.car_test).setImageResource(R.drawable.harrier_3x)
        }
    }

}
    /**
     * Warning dialog shown when leaving is blocked. It has only a close button, with
     * Page4ShowalertReleaseListener as its click listener, and cannot be dismissed by tapping
     * outside.
     */
    fun showalert_Release()
    {
        val dialog = AlertDialog.Builder(this)
                .create()
        dialog.setTitle(getString(R.string.warning))
        dialog.setMessage(getString(R.string.release))
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(R.string.close), Page4ShowalertReleaseListener)
        // The dialog must be shown before getButton, because the button views exist only once the
        // dialog has been created and shown.
        dialog.show()
        val btn_res = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btn_nev = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        // The LayoutParams object taken from the positive-button view gets weight 10 and is then
        // given to both buttons, so the two buttons share a single params instance.
        val layoutParams = btn_res.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 10f
        btn_res.layoutParams = layoutParams
        btn_nev.layoutParams = layoutParams
        dialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Entry point called from onResume; all the work is done in startloop_senddata.
     */
    @SuppressLint("HandlerLeak")
    fun startsend_data() {
        // Starts the send loop; the guard inside makes repeated calls harmless while a Timer is
        // already running.
        startloop_senddata()
    }
    // loop that sends data to the server
    fun startloop_senddata() {
        // Runs Page4LoopTask 100 ms after scheduling and then every 30000 ms on the Timer's own
        // thread. The Handler is created here on the calling thread, the main thread from
        // onResume, and passed to the task with this page.
        if(!chk_loopsenddata) {
            chk_loopsenddata = true
            timer_senddata = Timer()
            val handler = Handler()
            timer_senddata.schedule(Page4LoopTask(this, handler), 100, 30000)
        }
    }

    /**
     * A stored sound setting of -1 or 1 enables the click; any other value stays silent.
     * chk_sound_play ignores further clicks for 180 ms after one plays. A MediaPlayer is created
     * on every call, whether or not it is played, and released once it has played or stopped.
     */
    fun Sound(){
        // ReadInt reads the stored sound setting, and a fresh player is created for every click.
        // Both branches that do not play release the player at once; the playing one releases it
        // through the completion listener.
        var chk_sound = AdapterData.ReadInt(this@page4_test, tableNamePage,  columnsound.get(0))
        var mp : MediaPlayer = MediaPlayer.create(this@page4_test, R.raw.drop_7)
        if((chk_sound == -1)||(chk_sound == 1)){
            if(!chk_sound_play) {
                chk_sound_play = true
                mp.setOnCompletionListener { it.release() }
                mp.start()
                // ignore further clicks for a short time
                    Handler().postDelayed({
                        chk_sound_play = false
                    }, 180)
            }else{
               mp.stop()
               mp.release()
            }
        }else{
            mp.stop()
            mp.release()
        }
    }


        /**
         * This callback and the other interface callbacks below have empty bodies, so those events
         * change nothing on this page.
         */
        override fun resiver(msg: String, msg1: String, persen_acp: Int) {

        }

        override fun qq_open_dialog(isconnect: Boolean) {

        }
        /**
         * Cancels the Timer only if one was started, then clears the flag so a later
         * startloop_senddata would create a new Timer. Timer.cancel drops all future runs, and a
         * run already in progress is allowed to finish.
         */
        fun Stoploop_sendta() {
            if(chk_loopsenddata) {
                chk_loopsenddata = false
                timer_senddata.cancel()
            }
        }

        override fun ssend(send_db_acp_min: Double, send_db_acp_max: Double, hName: String, vName: String, mode: String, mName: String, error: String, erroracp1: Double, erroracp2: Double, erroracp3: Double, erroracp1_out:  Double, erroracp2_out:  Double, erroracp3_out: Double) {

        }
        override fun isconnect(isconnect: Boolean){

        }
        override fun receiveData(address: String, data: Long) {

        }
        override fun into_press(datain: Boolean){

        }
        override fun ramble(save: Int, ena: Int, delay: Int, acp: Int,on_time: Int,off_time:Int) {

        }
        override fun count_connect(m_procress: Int) {

        }

        override fun datasend(
        mode: String,
        acp: Double,
        acp_persen: Double,
        acp_out: Double,
        m: String,
        acpsetmax_limit: Double,
        acpsetmax_off: Double
        ) {

        }
        /**
         * Creates a new OkHttpClient on every call and keeps it in client, so the client is set
         * before newCall below. The product tag depends on v_name: "2.0" or higher gives
         * "bs_next_v2", while "1.5" or an empty v_name gives "bs_next".
         */
        fun sendDatabase(msg:String) {
            client = OkHttpClient()

            val product:String
            if(MainActivity.AppState.v_name !=""){
                product = if(MainActivity.AppState.v_name.toDouble()>= 2) "bs_next_v2" else "bs_next"
            }else{
                product =  "bs_next"
            }
            // Sends only while AppState.chkconnect is true. When it is false, nothing is posted
            // and acp_min and acp_max keep their values.
            if(MainActivity.AppState.chkconnect) {
                val jsonObject = JSONObject()
                // String template around DeviceName.getDeviceName(), so the phone's device name
                // goes into the JSON as text.
                val devicename: String = "${DeviceName.getDeviceName()}"
                jsonObject.put("product", product)
                jsonObject.put("id", MainActivity.AppState.uuid)
                jsonObject.put("phone", devicename)
                jsonObject.put("acp_min", MainActivity.AppState.acp_min.toString())
                jsonObject.put("acp_max", MainActivity.AppState.acp_max.toString())
                jsonObject.put("error", MainActivity.AppState.error)
                jsonObject.put("erroracp1", MainActivity.AppState.erroracp1.toString())
                jsonObject.put("erroracp2", MainActivity.AppState.erroracp2.toString())
                jsonObject.put("erroracp3", MainActivity.AppState.erroracp3.toString())
                jsonObject.put("erroracp1_out", MainActivity.AppState.erroracp1_out.toString())
                jsonObject.put("erroracp2_out", MainActivity.AppState.erroracp2_out.toString())
                jsonObject.put("erroracp3_out", MainActivity.AppState.erroracp3_out.toString())
                jsonObject.put("hardware", MainActivity.AppState.verH)
                jsonObject.put("firmware", MainActivity.AppState.verF)
                // The mode is always "T" on this page, and "baro_phone" and "changpassword" are
                // sent as fixed strings.
                jsonObject.put("mode", "T")
                jsonObject.put("car_plug", MainActivity.AppState.modil_car)
                jsonObject.put("baro_phone", "fail")
                jsonObject.put("changpassword", "false")
                jsonObject.put("car_brand", MainActivity.AppState.car_type)
                jsonObject.put("version", MainActivity.AppState.ver.toString())
                jsonObject.put("acp1_in", MainActivity.AppState.acp_persen.toString())
                jsonObject.put("altitude", MainActivity.AppState.high_from_sea.toString())
                jsonObject.put("latitude", MainActivity.AppState.latitude.toString())
                jsonObject.put("longitude", MainActivity.AppState.longitude.toString())
                jsonObject.put("spd_gps", MainActivity.AppState.speed_gps.toString())
                jsonObject.put("ramble_enable", MainActivity.AppState.ramble_enable.toString())
                // Reset to 100 and 0 only after their values have been copied into the JSON, and
                // only on this path, so the reset happens exactly when a post is attempted.
                MainActivity.AppState.acp_min = 100.0000
                MainActivity.AppState.acp_max = 0.0000

                // Uses the okhttp3 MediaType.parse and RequestBody.create(MediaType, String) calls
                // to build a UTF-8 JSON body from the object's string form.
                val JSON = MediaType.parse("application/json; charset=utf-8")
                val body = RequestBody.create(JSON, jsonObject.toString())
                val request = Request.Builder()
                        .url(sUrl)
                        .post(body)
                        .build()
                // enqueue runs the POST on OkHttp's worker threads and returns at once. The result
                // goes to Page4SendDatabaseCallback, which gets the same JSONObject.
                client!!.newCall(request).enqueue(Page4SendDatabaseCallback(jsonObject))
            }
    }
        /**
         * Holds the client last made by sendDatabase; it stays null until the first call.
         */
        var client: OkHttpClient? = null
        /**
         * Endpoint that every sendDatabase POST goes to.
         */
        val sUrl = "https://data.shop.example/api/data"

}
