package com.cyrimex.ecushop.boostspeednext

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.ecushop.beginble.SendService
import com.jaredrummler.android.device.DeviceName
import com.cyrimex.alphatec.thunder.AdapterData

import java.io.IOException

import kotlinx.android.synthetic.main.anti_mode.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

class page5_anti : AppCompatActivity(), MainActivity.onDataReceiveBluetooth {

    override fun dataver(data: Double) {
    }


    override fun test(mode: String, persen_acp: Int) {
    }

    override fun resivertest(msg: String) {
    }

    override fun count_connect(m_procress: Int) {
    }

    override fun into_press(datain: Boolean) {
    }

    override fun receiveData(address: String, data: Long) {
    }

    override fun ssend(send_db_acp_min: Double, send_db_acp_max: Double, hName: String, vName: String, mode: String, mName: String, error: String, erroracp1: Double, erroracp2: Double, erroracp3: Double, erroracp1_out: Double, erroracp2_out: Double, erroracp3_out: Double) {
    }

    override fun isconnect(isconnect: Boolean) {
    }

    override fun datasend(mode: String, acp: Double, acp_persen: Double, acp_out: Double, m: String, acpsetmax_limit: Double, acpsetmax_off: Double) {
        Log.i("sdfasd","asdfasdf")
    }

    var modemain=""
    var mode=""
    var modechk=""
    var pass=""
    var pass_2=""
    var data=""
    var chksum=""
    var main: MainActivity? = null
    var chkbutton=false
    var chkWarning=false
    val sUrl = "https://telemetry.example/api/data"
    var client: OkHttpClient? = null
    var acp_persen=0
    internal var tableNamePage = "Page"
    internal var columnsound = arrayOf("sound")
    internal var columnName_Bluetooth = arrayOf("name0", "name1", "name2", "name3", "name4", "name5")
    internal var columnUUid_Bluetooth = arrayOf("UUID0", "UUID1", "UUID2", "UUID3", "UUID4", "UUID5")
    var pass_ = arrayOf("pass")
    var namecar = arrayOf("car0", "car1", "car2", "car3", "car4", "car5")
    var row_car = arrayOf("row0", "row1", "row2", "row3", "row4")
    var model_bs = arrayOf("model_bs0", "model_bs1", "model_bs2", "model_bs3", "model_bs4")

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        val decorView = this.window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun showSystemUI() {
        val decorView = this.window.decorView
        decorView.systemUiVisibility =   View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.anti_mode)
        main = SendService.mainActivity
        if(main!=null)
            main!!.setOnDataReceiveBluetooth(this);
    }

    override fun onResume() {
        super.onResume()

        findViewById<CustomImageButton>(R.id.pass0).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("0")
                Sound1()
            }
        })
        findViewById<CustomImageButton>(R.id.pass1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("1")
                Sound1()
            }
        })

        findViewById<CustomImageButton>(R.id.pass2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("2")
                Sound1()
            }
        })


        findViewById<CustomImageButton>(R.id.pass3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("3")
                Sound1()
            }
        })

        findViewById<CustomImageButton>(R.id.pass4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("4")
                Sound1()
            }
        })


        findViewById<CustomImageButton>(R.id.pass5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("5")
                Sound1()
            }
        })

        findViewById<CustomImageButton>(R.id.pass6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("6")
                Sound1()
            }
        })
        findViewById<CustomImageButton>(R.id.pass7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("7")
                Sound1()
            }
        })

        findViewById<CustomImageButton>(R.id.pass8).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("8")
                Sound1()
            }
        })

        findViewById<CustomImageButton>(R.id.pass9).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                savepassword("9")
                Sound1()
            }
        })

        findViewById<CustomButton>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Sound1()
                if(modemain=="M"&&mode=="L") {
                    if (pass.length == 0)
                        cancel.text = ""
                } else if (pass.length == 0) {
                    showalert_toexit()
                } else if (pass_2.length == 0 && pass.length == 4) {
                    showalert_toexit()
                }

                // remove the last entered digit
                if (pass.length > 0 && pass.length < 4) {
                    pass = pass.substring(0, pass.length - 1)
                    chang_img(pass.length)
                } else
                    if (pass_2.length > 0 && pass_2.length < 4) {
                        pass_2 = pass_2.substring(0, pass_2.length - 1)
                        chang_img(pass_2.length)
                    }

                if(modemain=="M"&&mode=="L") {
                    if (pass.length == 0)
                        cancel.text = ""
                } else if (pass.length == 0) {
                    cancel.text = getString(R.string.exit)
                } else if (pass_2.length == 0 && pass.length == 4) {
                    cancel.text = getString(R.string.exit)
                }
            }
        })
    }




    override fun resiver(msg: String, msg1: String,persen_acp:Int) {
        if(msg=="U"&&msg1=="U"){
            chk_send=true
            Sound("unlock")
            Vibrator()
            SendService.setfin("display")
            finish()
        }else if(msg=="U"&&msg1=="L"){
            if(chk_lock==false) {
                chk_send = true
                pass = ""
                Vibrator()
                showalert_passwordfail()
                cancel.text = ""
                chang_img(pass.length)
            }
        }else if(msg=="M"&&msg1=="L"){
            modemain=msg
            mode=msg1
            if(chkbutton==false&&chk_lock==false) {
                antihead.text = getString(R.string.Enter_Passcode_to_Unlock)
                cancel.text = ""
                chkbutton=true
            }
        }else{
            modemain=msg
            mode=msg1
        }

        if(persen_acp==0){
            if(chk_dialog==true){
                Release.dismiss()
                chk_dialog=false;
            }
        }else{
            if(chk_dialog!=true) {
                showalert_Release()
            }

        }
    }

    fun savepassword(Datapass: String): Unit {
        if(modemain=="M"&&mode=="L") {
            if (pass.length < 4) {
                pass += Datapass
                chang_img(pass.length)
                cancel.text = getString(R.string.Delete)
                if (pass.length == 4) {
                    data = "U&SU#AL" + pass
                    chksum = SendService.checkSum(data,0,2,0,0)
                    data+=(chksum)
                    data+="\n"
                    SendService.sendData(data)
                    pass0.isEnabled =false
                    pass1.isEnabled =false
                    pass2.isEnabled =false
                    pass3.isEnabled =false
                    pass4.isEnabled =false
                    pass5.isEnabled =false
                    pass6.isEnabled =false
                    pass7.isEnabled =false
                    pass8.isEnabled =false
                    pass9.isEnabled =false
                    pass = ""
                    val handler = Handler()
                    handler.postDelayed(object: Runnable {
                        override fun run() {
                            if(chk_send==false) {
                                cancel.text = ""
                                pass = ""
                                chang_img(pass.length)
                                Vibrator()
                                showalert_sendpassfail()
                            }
                        }
                    },500)

                }

            }

        }else {

            if (pass.length < 4) {
                pass += Datapass
                chang_img(pass.length)
                cancel.text = getString(R.string.Delete)
            } else
                if (pass_2.length < 4) {
                    pass_2 += Datapass
                    chang_img(pass_2.length)
                    cancel.text = getString(R.string.Delete)
                }

            if (pass.length == 4 && pass_2 == "") {
                showalert_password()
                cancel.text = getString(R.string.exit)
            }

            if (pass_2.length == 4) {

                chang_img(pass_2.length)
            }

            if (pass == pass_2 && pass.length == pass_2.length) {
                chang_img(pass_2.length)
                var data = "U&SM#AL" + pass
                chksum = SendService.checkSum(data,0,2,0,0)
                data+=(chksum)
                data+="\n"
                SendService.sendData(data)

                var data1 = "U&SL#AL" + pass_2
                chksum = SendService.checkSum(data1,0,2,0,0)
                data1+=(chksum)
                data1+="\n"
                SendService.sendData(data1)



                pass0.isEnabled =false
                pass1.isEnabled =false
                pass2.isEnabled =false
                pass3.isEnabled =false
                pass4.isEnabled =false
                pass5.isEnabled =false
                pass6.isEnabled =false
                pass7.isEnabled =false
                pass8.isEnabled =false
                pass9.isEnabled =false

                chk_lock=true
                if(AdapterData.Read(applicationContext,tableNamePage,pass_[0])=="fail"){

                    AdapterData.Save(applicationContext,tableNamePage,pass_[0],pass_2)
                }else{
                    if(AdapterData.Read(applicationContext,tableNamePage,pass_[0])!=pass_2) {
                        sendDatabase("")
                        AdapterData.Save(applicationContext,tableNamePage,pass_[0],pass_2)
                    }
                }
                // wait for the device to report lock mode, resending the codes twice before giving up
                val handler = Handler()
                handler.postDelayed(object: Runnable {
                    override fun run() {
                        if(modemain=="M"&&mode=="L"){
                            Sound("lock")
                            Vibrator()
                            pass = ""
                            pass_2 = ""

                            cancel.text = ""
                            print("password OK")
                            showalert_password_Ok()
                        }else{
                            SendService.sendData(data)
                            SendService.sendData(data1)
                            val handler = Handler()
                            handler.postDelayed(object: Runnable {
                                override fun run() {

                                    if(modemain=="M"&&mode=="L"){
                                        Sound("lock")
                                        Vibrator()
                                        pass = ""
                                        pass_2 = ""

                                        cancel.text = ""
                                        print("password OK")
                                        showalert_password_Ok()
                                    }else{
                                        SendService.sendData(data)
                                        SendService.sendData(data1)
                                        val handler = Handler()
                                        handler.postDelayed(object: Runnable {
                                            override fun run() {

                                                if(modemain=="M"&&mode=="L"){
                                                    Sound("lock")
                                                    Vibrator()
                                                    pass = ""
                                                    pass_2 = ""

                                                    cancel.text = ""
                                                    print("password OK")
                                                    showalert_password_Ok()
                                                }else{
                                                    showalert_sendfail()
                                                }

                                            }
                                        },500)
                                    }

                                }
                            },500)
                        }
                    }
                },500)

            } else if(pass.length==pass_2.length){
                chang_img(pass_2.length)
                Vibrator()
                print("password Fail")
                pass = ""
                pass_2 = ""

                cancel.text = getString(R.string.exit)
                showalert_passwordfail()
            }
        }
    }


    fun chang_img(i:Int): Unit {
        when(i){

            0-> {//null
                findViewById<ImageView>(R.id.dot1).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot2).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot3).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot4).setImageResource(R.drawable.dot_3x)}
            1-> {//1
                findViewById<ImageView>(R.id.dot1).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot2).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot3).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot4).setImageResource(R.drawable.dot_3x)}
            2-> {//2
                findViewById<ImageView>(R.id.dot1).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot2).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot3).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot4).setImageResource(R.drawable.dot_3x)}
            3-> {//3
                findViewById<ImageView>(R.id.dot1).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot2).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot3).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot4).setImageResource(R.drawable.dot_3x)}
            4-> {//4
                findViewById<ImageView>(R.id.dot1).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot2).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot3).setImageResource(R.drawable.dot_p_3x)
                findViewById<ImageView>(R.id.dot4).setImageResource(R.drawable.dot_p_3x)}
            else-> {
                findViewById<ImageView>(R.id.dot1).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot2).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot3).setImageResource(R.drawable.dot_3x)
                findViewById<ImageView>(R.id.dot4).setImageResource(R.drawable.dot_3x)}

        }
    }

    fun showalert_password_Ok(){
        pass0.isEnabled =false
        pass1.isEnabled =false
        pass2.isEnabled =false
        pass3.isEnabled =false
        pass4.isEnabled =false
        pass5.isEnabled =false
        pass6.isEnabled =false
        pass7.isEnabled =false
        pass8.isEnabled =false
        pass9.isEnabled =false

        val brdPCustomize = android.support.v7.app.AlertDialog.Builder(this)
        val inflaterPCustomize = layoutInflater
        brdPCustomize.setView(inflaterPCustomize.inflate(R.layout.anti_enable, null))
        val bdonePCustomize = brdPCustomize.create()
        bdonePCustomize.show()
        bdonePCustomize.setCanceledOnTouchOutside(false)  //make user press button
        val handler = Handler()
        handler.postDelayed(object: Runnable {
            override fun run() {
                finishAffinity()
                System.exit(0)
            }
        }, 2000)
    }
    fun showalert_password(){
        pass0.isEnabled =false
        pass1.isEnabled =false
        pass2.isEnabled =false
        pass3.isEnabled =false
        pass4.isEnabled =false
        pass5.isEnabled =false
        pass6.isEnabled =false
        pass7.isEnabled =false
        pass8.isEnabled =false
        pass9.isEnabled =false
        val brdPCustomize = android.support.v7.app.AlertDialog.Builder(this)
        val inflaterPCustomize = layoutInflater
        val convertViewPCustomize = inflaterPCustomize.inflate(R.layout.pass_next, null)
        val btn_customize_firmware_ok = convertViewPCustomize.findViewById<Button>(R.id.btn_customize_firmware_ok)
        val btn_customize_firmware_close = convertViewPCustomize.findViewById<Button>(R.id.btn_customize_firmware_close)

        brdPCustomize.setView(convertViewPCustomize)
        val bdone = brdPCustomize.create()
        btn_customize_firmware_ok.setOnClickListener {
            chang_img(pass_2.length)
            bdone.dismiss()
            pass0.isEnabled = true
            pass1.isEnabled = true
            pass2.isEnabled = true
            pass3.isEnabled = true
            pass4.isEnabled = true
            pass5.isEnabled = true
            pass6.isEnabled = true
            pass7.isEnabled = true
            pass8.isEnabled = true
            pass9.isEnabled = true
        }
        btn_customize_firmware_close.setOnClickListener {
            bdone.dismiss()
            SendService.setfin("display")
            finish()
        }
        bdone.show()
        bdone.setCanceledOnTouchOutside(false)  //make user press button
    }

    fun showalert_passwordfail(){
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.Password_Fail))
        alertDialog.setMessage(getString(R.string.PleaseEnterAgain))
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.close),DialogInterface.OnClickListener { dialog, which ->
            chk_send=false;
            chang_img(pass_2.length)
            pass0.isEnabled =true
            pass1.isEnabled =true
            pass2.isEnabled =true
            pass3.isEnabled =true
            pass4.isEnabled =true
            pass5.isEnabled =true
            pass6.isEnabled =true
            pass7.isEnabled =true
            pass8.isEnabled =true
            pass9.isEnabled =true
            dialog.dismiss()}
        )
        alertDialog.show()
        val btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btupload = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val layoutParams = btnOK.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 10f
        btnOK.layoutParams = layoutParams
        btupload.layoutParams = layoutParams
        alertDialog.setCanceledOnTouchOutside(false)
    }


    fun showalert_toexit(): Unit {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.warning))
        alertDialog.setMessage(getString(R.string.closepage))
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes),DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            Sound1()
            SendService.setfin("display")
            finish()
        })
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no),DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            Sound1()
        })

        alertDialog.show()
        val btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btupload = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val layoutParams = btnOK.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 10f
        btnOK.layoutParams = layoutParams
        btupload.layoutParams = layoutParams
        alertDialog.setCanceledOnTouchOutside(false)
    }

    fun showalert_sendfail(): Unit {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.error))
        alertDialog.setMessage(getString(R.string.errorsub))
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.close),DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            SendService.setfin("display")
            finish()

        })

        alertDialog.show()
        val btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btupload = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val layoutParams = btnOK.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 10f
        btnOK.layoutParams = layoutParams
        btupload.layoutParams = layoutParams
        alertDialog.setCanceledOnTouchOutside(false)
    }

    fun showalert_sendpassfail(): Unit {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle(getString(R.string.error))
        alertDialog.setMessage(getString(R.string.enteragain))
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.close),DialogInterface.OnClickListener { dialog, which ->
            pass0.isEnabled =true
            pass1.isEnabled =true
            pass2.isEnabled =true
            pass3.isEnabled =true
            pass4.isEnabled =true
            pass5.isEnabled =true
            pass6.isEnabled =true
            pass7.isEnabled =true
            pass8.isEnabled =true
            pass9.isEnabled =true

            dialog.dismiss()
        })

        alertDialog.show()
        val btnOK = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btupload = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val layoutParams = btnOK.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 10f
        btnOK.layoutParams = layoutParams
        btupload.layoutParams = layoutParams
        alertDialog.setCanceledOnTouchOutside(false)
    }
    lateinit var Release : AlertDialog
    var chk_dialog=false
    fun showalert_Release(){
        if(chk_dialog==false) {
            chk_dialog=true
            Release = AlertDialog.Builder(this).create()
            Release.setTitle(getString(R.string.warning))
            Release.setMessage(getString(R.string.release))
            Release.show()
            Release.setCanceledOnTouchOutside(false)
        }
    }

    var chk_lock=false
    var chk_send=false

    fun Sound(msg: String) {
        val play_scan: MediaPlayer
        if (msg == "lock") {
            play_scan = MediaPlayer.create(this, R.raw.lock)
            play_scan.setOnCompletionListener { it.release() }
            play_scan.start()
        }
        else if (msg == "unlock")
        {
            play_scan = MediaPlayer.create(this, R.raw.unlock)
            play_scan.setOnCompletionListener { it.release() }
            play_scan.start()
        }
    }
    fun Vibrator() {
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        v.vibrate(500)
    }


    var chk_sound_play=false
    fun Sound1(){
        // -1 or 1 means key sounds are enabled
        val s = AdapterData.ReadInt(this, tableNamePage, columnsound[0])
        val mediaPlayer = MediaPlayer.create(this, R.raw.drop_7)
        if((s==-1||s==1)&&chk_sound_play!=true)
        {
            chk_sound_play=true
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.start()
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        chk_sound_play = false
                    }
                }, 180)
        }else{mediaPlayer.stop()
            mediaPlayer.release()
        }
    }
    fun sendDatabase(msg:String) {
        var chk_prod_: String ="bs_next_v2";
        client = OkHttpClient()
        if (MainActivity.AppState.v_name != "") {
            if (MainActivity.AppState.v_name.toDouble() > 2) {
                chk_prod_ = "bs_next_v2"
            }else if (MainActivity.AppState.v_name.toDouble() == 2.0) {
                chk_prod_ = "bs_next_v2"
            }else {
                chk_prod_ = "bs_next"
            }
        } else {
            chk_prod_ = "bs_next"
        }

        if (MainActivity.AppState.chkconnect == true) {
            val json = JSONObject()
            AdapterData.Read(applicationContext,tableNamePage, columnUUid_Bluetooth[5])
            AdapterData.Read(applicationContext,tableNamePage,namecar[5])
            val model = DeviceName.getDeviceName()
            json.put("product", chk_prod_)
            json.put("id", MainActivity.AppState.uuid)
            json.put("phone", model.toString())
            json.put("acp_min", MainActivity.AppState.acp_min.toString())
            json.put("acp_max", MainActivity.AppState.acp_max.toString())


            json.put("error", MainActivity.AppState.error)


            json.put("erroracp1", MainActivity.AppState.erroracp1.toString())
            json.put("erroracp2", MainActivity.AppState.erroracp2.toString())
            json.put("erroracp3", MainActivity.AppState.erroracp3.toString())
            json.put("erroracp1_out", MainActivity.AppState.erroracp1_out.toString())
            json.put("erroracp2_out", MainActivity.AppState.erroracp2_out.toString())
            json.put("erroracp3_out", MainActivity.AppState.erroracp3_out.toString())

            json.put("hardware", MainActivity.AppState.verH)
            json.put("firmware", MainActivity.AppState.verF)
            json.put("mode", "A")
            json.put("car_plug", MainActivity.AppState.modil_car)
            json.put("baro_phone", "fail")

            json.put("changpassword", "true")

            json.put("car_brand", MainActivity.AppState.car_type)
            json.put("version", MainActivity.AppState.ver.toString())
            json.put("acp1_in", MainActivity.AppState.acp_persen.toString())
            json.put("altitude", MainActivity.AppState.high_from_sea.toString())
            json.put("latitude", MainActivity.AppState.latitude.toString())
            json.put("longitude", MainActivity.AppState.longitude.toString())
            json.put("spd_gps", MainActivity.AppState.speed_gps.toString())
            json.put("ramble_enable", MainActivity.AppState.ramble_enable.toString())

            MainActivity.AppState.acp_min = 100.0
            MainActivity.AppState.acp_max = 0.0
            val JSON = MediaType.parse("application/json; charset=utf-8")
            val request = Request.Builder()
                .url(sUrl)
                .post(RequestBody.create(JSON, json.toString()))
                .build()

            client!!.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response != null) {
                            if (response.isSuccessful) {
                                val responseBody = response.body()
                                val responseData = responseBody!!.string()
                                Log.i("DataInCome", json.length().toString() + "====" + responseData)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    response.close()
                }
            })
        }
    }
    override fun onBackPressed() {}
    override fun ramble(save: Int, ena: Int, delay: Int, acp: Int, on_time: Int, off_time: Int) {
    }

    override fun qq_open_dialog(isconnect: Boolean) {
    }


}
