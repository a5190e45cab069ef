/*
 * Draws a vertical limit slider whose handle the user drags between 10 % and 90 % of the view's
 * height, and turns the handle position into a text command frame. procress holds the handle's Y
 * position as a percentage from the top, so the value shown and sent is 100 minus it. The touch
 * handlers clamp and store procress, build the frame from head, "F", a hex value and a checksum,
 * and publish it through the shared offroad object and MainActivity.AppState flags. A Timer
 * started by setRepeatingAsyncTask resends the latest frame every 50 ms while a connection is
 * reported in mode F, and cancels itself once no connection is reported.
 */
package com.cyrimex.ecushop.boostspeednext.viewoffroad

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.ecushop.beginble.SendService
import com.cyrimex.ecushop.boostspeednext.MainActivity
import com.cyrimex.ecushop.boostspeednext.R

import java.util.Timer
import java.util.TimerTask

class viewoffroad(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * defaultPoint and lastPoint are not read anywhere in this class.
     */
    private var defaultPoint: ArrayList<PointF>? = null
    private var lastPoint = PointF()

    /**
     * Assigned only in setRepeatingAsyncTask; setStopAsyncTask reads it only when chkasynctask is
     * true, and that flag is set in the same call that assigns the timer.
     */
    private lateinit var timer: Timer

    /**
     * Guards against starting a second timer while one is already running.
     */
    var chkasynctask: Boolean = false
    /**
     * Makes firstset take effect only on its first call for this view instance.
     */
    var chkopen: Boolean = false

    /**
     * Fixed prefix of every frame this view builds.
     */
    var head:String ="U&SM#A"
    /**
     * Holds the last frame built by a move, release or cancel, and is what the timer sends.
     */
    var data:String=""

    var numhex:String = ""
    var chksum:String=""


    var acp_persent:Float = 0f
    /**
     * Handle Y position as a percentage of height, from the top. Touches keep it within 10..90,
     * and the initial 10 puts the handle at the top, showing 90 %.
     */
    var procress:Float= 0f
    init {
        initView()
        procress = (10f)
    }


    /**
     * A Kotlin object, so this state is shared by every instance. It holds the last frame, the
     * value shown on the last draw (acp) and the value at the last release (max_uptouch).
     */
    object offroad {
        var setoffroad: String = ""
        var acp:Int=0
        fun setoffroad(msg: String) {
            this.setoffroad = msg
        }
        fun display(msg: Int) {
            this.acp = msg
        }
        var max_uptouch:Int= 0
        fun setmax_uptouch(msg: Int) {
            this.max_uptouch = msg
        }
    }

    private fun initView() {
        invalidate()
    }
    fun load(acp_persent:Float){
        this.acp_persent = 100-acp_persent
        invalidate()
    }
    /**
     * Example: msg 70 gives procress 30, which puts the handle at 30 % from the top and sets
     * max_uptouch to 70. Unlike touch input, msg is not clamped to 10..90.
     */
    fun firstset(msg:Float){
        if(chkopen==false) {
            chkopen = true
            procress = (100 - msg)
            offroad.setmax_uptouch(100 - procress.toInt())
            invalidate()
        }
    }
    /**
     * Uses the same conversion as firstset on every call, but leaves max_uptouch and chkopen
     * unchanged.
     */
    fun setmax(msg:Float){
        procress = (100 - msg)
        invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var myPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        var myPaint1 = Paint(Paint.ANTI_ALIAS_FLAG)
        var myPaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        var myPaint3 = Paint(Paint.ANTI_ALIAS_FLAG)
        var myPaint4 = Paint(Paint.ANTI_ALIAS_FLAG)
        var myPaint5 = Paint(Paint.ANTI_ALIAS_FLAG)
        var myPaint6 = Paint(Paint.ANTI_ALIAS_FLAG)

        // Sizes below are half the dp figure times density, so (20*pix)/2 is 10 dp.
        val pix = resources.displayMetrics.density



        myPaint.run {
            strokeWidth = (20 * pix)/2
            color = resources.getColor(R.color.bgboostpeed)
            style = Paint.Style.STROKE
        }
        myPaint1.run {
            strokeWidth = (20 * pix)/2
            color = resources.getColor(R.color.bgboostpeed)
            style = Paint.Style.STROKE
        }

        var myPaint_acp = Paint(Paint.ANTI_ALIAS_FLAG)

        myPaint_acp.run {
            textSize = (35*pix)/2
            color = resources.getColor(R.color.switch_thumb_material_light)
            textAlign = Paint.Align.LEFT
        }
        var myPaint_acp1 = Paint(Paint.ANTI_ALIAS_FLAG)

        myPaint_acp1.run {
            textSize = (20*pix)/2
            color = resources.getColor(R.color.switch_thumb_material_light)
            textAlign = Paint.Align.LEFT
        }
        myPaint2.run {
            strokeWidth = (3*pix)/2
            color = resources.getColor(R.color.progressbarcolorred)
            style = Paint.Style.STROKE
        }
        myPaint3.run {
            strokeWidth = (2*pix)/2
            color = resources.getColor(R.color.progressbarcoloryellor)
            style = Paint.Style.STROKE
        }
        myPaint4.run {
            strokeCap = Paint.Cap.ROUND
            strokeWidth = (20*pix)/2
            color = resources.getColor(R.color.progressbarcolorred)
            style = Paint.Style.STROKE
        }
        myPaint6.run {
            strokeWidth = (25*pix)/2
            color = resources.getColor(R.color.progressbarcoloryellor)
            style = Paint.Style.STROKE
        }
        myPaint5.run {
            strokeCap = Paint.Cap.ROUND
            val dash = DashPathEffect(floatArrayOf(10F, 10F,10F,10F), 0F)
            pathEffect = dash
            strokeWidth = (2*pix)/2
            color = resources.getColor(R.color.progressbarcoloryellor)
            style = Paint.Style.STROKE
        }

        // Two bracket outlines spanning the full height, the left one from 25 % to 40 % of the
        // width and the right one from 60 % to 75 %.
        val path = Path()
        path.moveTo(percentWidth(25f), percentHeight(0f))
        path.lineTo(percentWidth(40f), percentHeight(0f))
        path.lineTo(percentWidth(40f), percentHeight(100f))
        path.lineTo(percentWidth(25f), percentHeight(100f))

        path.moveTo(percentWidth(75f), percentHeight(0f))
        path.lineTo(percentWidth(60f), percentHeight(0f))
        path.lineTo(percentWidth(60f), percentHeight(100f))
        path.lineTo(percentWidth(75f), percentHeight(100f))
        canvas.drawPath(path,myPaint2)

        // Tick marks every 5 % of the height from 5 to 95. Multiples of 10 get ticks 5 % of the
        // width long, the rest get 3 %, and all touch the inner bracket edges at 40 % and 60 %.
        for (i in 5..95 step 5) {
            if (i%10==0) {
            val path1 = Path()
            path1.moveTo(percentWidth(35f), percentHeight(i.toFloat()))
            path1.lineTo(percentWidth(40f), percentHeight(i.toFloat()))
            path1.moveTo(percentWidth(60f), percentHeight(i.toFloat()))
            path1.lineTo(percentWidth(65f), percentHeight(i.toFloat()))
            canvas.drawPath(path1,myPaint3)
        }
        else{
                val path1 = Path()
                path1.moveTo(percentWidth(37f), percentHeight(i.toFloat()))
                path1.lineTo(percentWidth(40f), percentHeight(i.toFloat()))
                path1.moveTo(percentWidth(60f), percentHeight(i.toFloat()))
                path1.lineTo(percentWidth(63f), percentHeight(i.toFloat()))
                canvas.drawPath(path1,myPaint3)
            }
        }
        val path1 = Path()
        path1.moveTo(percentWidth(30f), percentHeight(8f))
        path1.lineTo(percentWidth(70f), percentHeight(8f))
        canvas.drawPath(path1,myPaint5)

        val path2 = Path()
        path2.moveTo(percentWidth(30f), percentHeight(92f))
        path2.lineTo(percentWidth(70f), percentHeight(92f))
        canvas.drawPath(path2,myPaint5)

        // The handle bar, drawn with round caps at height procress.
        val path3 = Path()
        path3.moveTo(percentWidth(35f), percentHeight(procress))
        path3.lineTo(percentWidth(65f), percentHeight(procress))
        canvas.drawPath(path3,myPaint4)

        // Left-aligned text with zero offsets starts at 5 % of the width, and its baseline sits on
        // the handle line. Example: procress 30 prints "70 %".
        val path4 = Path()
        path4.moveTo(percentWidth(5f), percentHeight(procress))
        path4.lineTo(percentWidth(95f), percentHeight(procress))
        canvas.drawTextOnPath("${(100-procress.toInt())} %", path4, 0.0f, 0.0f, myPaint_acp)
        val path5 = Path()
        path5.moveTo(percentWidth(5f), percentHeight(5f))
        path5.lineTo(percentWidth(95f), percentHeight(5f))
        canvas.drawTextOnPath("Limit max", path5, 0.0f, 0.0f, myPaint_acp1)
        val path6 = Path()
        path6.moveTo(percentWidth(5f), percentHeight(96f))
        path6.lineTo(percentWidth(95f), percentHeight(96f))
        canvas.drawTextOnPath("Limit min", path6, 0.0f, 0.0f, myPaint_acp1)
        // Runs on every draw, so offroad.acp also follows firstset and setmax and not only
        // touches.
        offroad.display(100-procress.toInt())
    }

    /**
     * Always consumes the event and redraws, whatever the action.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // For POINTER_DOWN and POINTER_UP this is the pointer that changed. For MOVE, actionIndex
        // is 0, so the first pointer drives the handle.
        val pointerIndex = event?.actionIndex
        val pointerId = event!!.getPointerId(pointerIndex!!)
        val maskedAction = event.actionMasked

        when (maskedAction) {

            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {

                // Example with a height of 500 px: y 250 gives 50, y 30 gives 6 and is clamped to
                // 10, and y 480 gives 96 and is clamped to 90. No frame is built on down, so data
                // keeps the previous frame until the first move.
                if(event.getY(pointerIndex)*100/height>=90f){
                    procress = (90f)
                }
                else if(event.getY(pointerIndex)*100/height<=10f){
                    procress = (10f)
                }

                else{
                    procress = (event.getY(pointerIndex)*100/height)
                }

                // Stays true while a finger is down, and is cleared on release or cancel.
                MainActivity.AppState.chk_Notouct = true
            }

            MotionEvent.ACTION_MOVE -> {
                if(event.getY(pointerIndex)*100/height>=90){
                    procress = (90f)
                }
                else if(event.getY(pointerIndex)*100/height<=10){
                    procress = (10f)
                }
                else{
                    procress = (event.getY(pointerIndex)*100/height)
                }

                    // frame: head + "F" + 4-digit hex value + checksum
                    numhex = SendService.dataToHex((100-procress.toInt()), 4)
                    // Example: procress 30 gives a value of 70, which goes into the frame as a
                    // four-digit uppercase hex field after head and "F".
                    numhex = numhex.toUpperCase()
                    data = "${head}F$numhex"
                    // The checksum is computed over the frame built so far and appended at its
                    // end.
                    chksum = SendService.checkSum(data, 0, 2, 0,0)
                    data = "${data}$chksum"
                    offroad.setoffroad(data)


                MainActivity.AppState.chk_Notouct = true

                    // Logs the raw, unclamped percentage.
                    Log.i("touch=",(event.getY(pointerIndex)*100/height).toString())

            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {



                // Rebuilds the frame from the final handle position. A POINTER_UP from any finger
                // also ends the drag here.
                numhex = SendService.dataToHex((100 - procress.toInt()), 4)
                numhex = numhex.toUpperCase()
                data = "${head}F$numhex"
                chksum = SendService.checkSum(data, 0, 2, 0, 0)
                data = "${data}$chksum"
                offroad.setoffroad(data)



                // Signals a finished touch and records the released value as max_uptouch.
                MainActivity.AppState.chk_touch = true
                MainActivity.AppState.chk_Notouct = false
                    offroad.setmax_uptouch(100-procress.toInt())

            }

            MotionEvent.ACTION_CANCEL -> {
                // Handled the same way as a release, so an interrupted drag still publishes its
                // final value.
                numhex = SendService.dataToHex((100-procress.toInt()), 4)
                numhex = numhex.toUpperCase()
                data = "${head}F$numhex"
                chksum = SendService.checkSum(data, 0, 2, 0,0)
                data = "${data}$chksum"
                offroad.setoffroad(data)

                MainActivity.AppState.chk_touch = true
                MainActivity.AppState.chk_Notouct = false
                offroad.setmax_uptouch(100-procress.toInt())
            }

            else -> {   }

        }
        invalidate()
        return true
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()

    }

    /**
     * Does nothing if a timer is already running.
     */
    fun setRepeatingAsyncTask() {

        if (chkasynctask == false) {
            chkasynctask = true

            timer = Timer()
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one. Each tick runs on the Timer's own thread and posts the check and the
            // send to that Looper.
            val handler = Handler()
            val doAsynchronousTask = object : TimerTask() {

                override fun run() {
                    handler.post(Runnable {

                        try {

                            // When no connection is reported, the timer stops itself. When
                            // connected in a mode other than "F", it keeps ticking without
                            // sending.
                            if (MainActivity.AppState.chkconnect) {
                                if((MainActivity.AppState.chkmode=="F")&&(MainActivity.AppState.chkconnect)){
                                    SendService.sendData(data+"\n")
                                }

                            }
                            else{
                                setStopAsyncTask()

                            }
                        } catch (e: Exception) {
                        }
                    })
                }
            }
            timer.schedule(doAsynchronousTask, 100L, 50L)// first run after 100 ms, then every 50 ms

        }
    }

    /**
     * Clearing the flag lets a later setRepeatingAsyncTask create a fresh Timer, which is needed
     * because a cancelled Timer cannot schedule again.
     */
    fun setStopAsyncTask() {
        if (chkasynctask == true) {
            chkasynctask = false
            timer.cancel()
        }
    }



    /**
     * Converts a percentage to pixels; for example, a width of 400 and per 25 give 100. Before
     * layout, width is 0, so every result is 0.
     */
    private fun percentWidth(per: Float): Float {
        val px = width
        return px * per / 100f
    }

    private fun percentHeight(per: Float): Float {
        val px = height
        return px * per / 100f
    }
}
