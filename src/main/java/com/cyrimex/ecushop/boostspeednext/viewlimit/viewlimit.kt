/*
 * Draws a vertical limit gauge and lets the user drag a marker along it to pick a percentage. That
 * percentage is turned into a command string, which a timer can send again and again. The position
 * is kept in procress as a percent of the view height, measured from the top, so the value shown
 * is always 100 - procress. onDraw paints the scale, marker and labels, then stores the shown
 * value in limit. Touch moves and releases rebuild data, store it in limit and tell a registered
 * sendto_page listener. setRepeatingAsyncTask sends data while AppState reports a connection and
 * mode "H", and it stops itself once the connection is gone.
 */
package com.cyrimex.ecushop.boostspeednext.viewlimit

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
import com.cyrimex.ecushop.boostspeednext.MainActivity.AppState
import com.cyrimex.ecushop.boostspeednext.R
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class viewlimit : View {
    private lateinit var timer : Timer
    /**
     * Marker position in percent of view height, where 0 is the top. The value shown and sent is
     * 100 - procress, so procress 30 shows 70 %. Touch clamps it to 30..80, so the shown value
     * runs from 20 to 70.
     */
    var procress = 0.00f
    /**
     * Set by the first firstset call, so every later firstset call is ignored. setmax has no such
     * guard.
     */
    var chkopen : Boolean = false
    var acp_persent = 0.00f
    private var defaultPoint: ArrayList<PointF>? = null
    private var lastPoint = PointF()
    private lateinit var sendto_page: sendto_subpage
    /**
     * Fixed prefix of every command string built on touch.
     */
    var head : String = "U&SM#A"
    /**
     * The last command built. It stays empty until the first move or release builds it.
     */
    var data : String = ""
    var numhex : String = ""
    var chksum : String = ""

    constructor(context: Context, attrs: AttributeSet) :super(context, attrs)  {
        initView()
        // Runs after initView, so the first draw puts the marker at 30 and shows 70 %.
        procress = 30.00f
    }
    private fun initView() {
        invalidate()
    }
    /**
     * Applies a shown value given from outside, once per view; for example msg 60 gives procress
     * 40. Unlike touch input it is not clamped, and it reports 100 - procress.toInt() back to the
     * listener.
     */
    fun firstset(msg: Float) {
        if(chkopen == false) {
            chkopen = true
            procress = 100 - msg
            if (::sendto_page.isInitialized) {
                sendto_page.procress(arrayOf((100 - procress.toInt())))
            }
            invalidate()
        }
    }
    /**
     * Same conversion as firstset, but it applies on every call and neither clamps nor notifies
     * the listener.
     */
    fun setmax(msg: Float) {
        procress = 100 - msg
        invalidate()
    }


    /**
     * All paints are rebuilt on each draw, and their sizes are density-scaled values halved. One
     * Path is reset and reused for every stroke, so each reset must come before the next figure's
     * moveTo.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var path = Path()
        var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var paintinside = Paint(Paint.ANTI_ALIAS_FLAG)
        var paintbgleft = Paint(Paint.ANTI_ALIAS_FLAG)
        var paintbgright = Paint(Paint.ANTI_ALIAS_FLAG)
        var paintlr = Paint(Paint.ANTI_ALIAS_FLAG)
        var paintrl = Paint(Paint.ANTI_ALIAS_FLAG)
        var scale: Float = resources.displayMetrics.density
        paint.strokeWidth = ((20 * scale) / 2)
        paint.color =  resources.getColor(R.color.bgboostpeed)
        paint.style = Paint.Style.STROKE

        paintinside.style = Paint.Style.STROKE

        var txtpaint = Paint( Paint.ANTI_ALIAS_FLAG)
        txtpaint.textSize = ((35 * scale)/2)
        txtpaint.color =  resources.getColor(R.color.switch_thumb_material_light )
        txtpaint.textAlign = Paint.Align.LEFT
        var txtpaintlimit = Paint(Paint.ANTI_ALIAS_FLAG)
        txtpaintlimit.textSize = ((20 * scale)/2)
        txtpaintlimit.color =  resources.getColor(R.color.switch_thumb_material_light )
        txtpaintlimit.textAlign = Paint.Align.LEFT

        paintbgleft.strokeWidth = ((3 * scale)/2)
        paintbgleft.color =  resources.getColor(R.color.progressbarcolorred)
        paintbgleft.style = Paint.Style.STROKE

        paintbgright.strokeWidth = ((2 * scale)/2)
        paintbgright.color =  resources.getColor(R.color.progressbarcoloryellor)
        paintbgright.style = Paint.Style.STROKE


        paintlr.strokeCap = Paint.Cap.ROUND
        paintlr.strokeWidth = ((20 * scale)/2)
        paintlr.color =  resources.getColor(R.color.progressbarcolorred)
        paintlr.style = Paint.Style.STROKE

        paintrl.strokeWidth = ((25 * scale)/2)
        paintrl.color =  resources.getColor(R.color.progressbarcoloryellor)
        paintrl.style = Paint.Style.STROKE

        paintinside.run {
            strokeCap = Paint.Cap.ROUND
            strokeWidth = (((2 * scale)/2))
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f,10f, 10f), 0f)
            color = resources.getColor(R.color.progressbarcoloryellor)
        }

        //border
        path.reset()
        // Two bracket shapes span the full height: a left rail from 25 % to 40 % of the width, and
        // a mirrored right rail from 75 % to 60 %.
        path.moveTo( percentWidth(25f), percentHeight(0f))
        path.lineTo( percentWidth(40f), percentHeight(0f))
        path.lineTo( percentWidth(40f), percentHeight(100f))
        path.lineTo( percentWidth(25f), percentHeight(100f))

        path.moveTo( percentWidth(75f), percentHeight(0f))
        path.lineTo( percentWidth(60f), percentHeight(0f))
        path.lineTo( percentWidth(60f), percentHeight(100f))
        path.lineTo( percentWidth(75f), percentHeight(100f))
        canvas.drawPath(path, paintbgleft)
        (5..95 step 5).forEach { i ->
            if(i%10 ==0){
                // Ticks sit every 5 % of the height. Multiples of 10 reach 5 % of the width inward
                // from each rail, and the others reach 3 %.
                path.reset()
                path.moveTo( percentWidth(35f), percentHeight(i.toFloat()))
                path.lineTo( percentWidth(40f), percentHeight(i.toFloat()))
                path.moveTo( percentWidth(60f), percentHeight(i.toFloat()))
                path.lineTo( percentWidth(65f), percentHeight(i.toFloat()))
                canvas.drawPath(path, paintbgright)
            }else{
                path.reset()
                path.moveTo( percentWidth(37f), percentHeight(i.toFloat()))
                path.lineTo( percentWidth(40f), percentHeight(i.toFloat()))
                path.moveTo( percentWidth(60f), percentHeight(i.toFloat()))
                path.lineTo( percentWidth(63f), percentHeight(i.toFloat()))
                canvas.drawPath(path, paintbgright)
            }
        }
            path.reset()
            // Dashed guides at 28 % and 82 % of the height, just outside the 30..80 range that
            // touch allows for procress.
            path.moveTo( percentWidth(30f), percentHeight(28f))
            path.lineTo( percentWidth(70f), percentHeight(28f))
            canvas.drawPath(path, paintinside)

            path.reset()
            path.moveTo( percentWidth(30f), percentHeight(82f))
            path.lineTo( percentWidth(70f), percentHeight(82f))
            canvas.drawPath(path, paintinside)

        path.reset()
        // Marker bar at the current position, drawn with round caps.
        path.moveTo( percentWidth(35f), percentHeight(procress))
        path.lineTo( percentWidth(65f), percentHeight(procress))
        canvas.drawPath(path, paintlr)
            path.reset()
            // The percentage is drawn along a horizontal path at the marker's height, so it sits
            // on the marker line. toInt truncates, so procress 42.7 shows 58 %.
            path.moveTo(percentWidth(5f), percentHeight(procress))
            path.lineTo(percentWidth(95f), percentHeight(procress))
            canvas.drawTextOnPath( (100 - procress.toInt()).toString() + " %" , path, 0f, 0f, txtpaint)


            path.reset()
            // Labels sit at 25 % and 86 % of the height, above the top guide and below the bottom
            // one.
            path.moveTo(percentWidth(5f), percentHeight(25f))
            path.lineTo(percentWidth(95f), percentHeight(25f))
            canvas.drawTextOnPath( "Limit max" ,path, 0f, 0f, txtpaintlimit )

        path.reset()
        path.moveTo(percentWidth(5f), percentHeight(86f))
        path.lineTo(percentWidth(95f), percentHeight(86f))
        canvas.drawTextOnPath( "Limit min" ,path, 0f, 0f, txtpaintlimit )
        // Publishes the shown value on every draw, so limit.acp follows redraws, not just touches.
        limit.display(100 - procress.toInt())
    }
    /**
     * A single holder shared by all viewlimit instances: setlimit keeps the last command string
     * and acp keeps the last drawn percentage.
     */
    object limit{
        var setlimit : String = ""
        var acp : Int = 0
        fun setlimit(msg: String) {
            setlimit = msg
        }
        fun display(msg: Int){
            acp = msg
        }
    }
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Reads only the pointer that caused the action. For ACTION_MOVE, actionIndex is 0, so
        // moves follow the first pointer.
        val index = event!!.actionIndex
        val pointerId = event.getPointerId(index)
        val maskedAction = event.actionMasked
        when (maskedAction) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Turns touch y into a percent of the height and clamps it to 30..80. For example,
                // y 270 on a 600 px view gives 45, which shows 55 %.
                if ((event.getY(index) * 100) / height>= 80f) {
                    procress = 80f
                } else if ((event.getY(index) * 100) / height <= 30f) {
                    procress = 30f
                } else {
                    procress = (event.getY(index) * 100) / height
                }
                // Down only moves the marker and flags a touch in progress. It builds no command
                // and does not notify the listener.
                AppState.chk_Notouct = true
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if ((event.getY(index) * 100) / height >= 80f) {
                    procress = 80f
                } else if ((event.getY(index) * 100) / height <= 30f) {
                    procress = 30f
                } else {
                    procress = (event.getY(index) * 100) / height
                }
                // The command is head, then "H", then the uppercased result of
                // SendService.dataToHex for the shown value, then what SendService.checkSum
                // returns over that text.
                numhex = SendService.dataToHex(100 - procress.toInt() , 4)
                numhex = numhex.toUpperCase()
                data = head + "H" + numhex
                chksum = SendService.checkSum(data, 0 ,2,0,0)
                data += chksum

                // Kept in limit as well as in data, which is what the timer sends.
                limit.setlimit(data)

                AppState.chk_Notouct = true

                if (::sendto_page.isInitialized) {
                    sendto_page.procress(arrayOf((100 - procress.toInt())))
                }
                Log.i("touch=" ,(100 - procress.toInt()).toString())
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                // Rebuilt on release, so data matches the final position even when no move came
                // after down.
                numhex = SendService.dataToHex(100 - procress.toInt() , 4)
                numhex = numhex.toUpperCase()
                data = head + "H" + numhex
                chksum = SendService.checkSum(data, 0 ,2,0,0)
                data += chksum

                limit.setlimit(data)

                // chk_touch marks that a value was committed; chk_Notouct false clears the
                // in-progress flag that down and move set.
                AppState.chk_touch = true
                AppState.chk_Notouct = false

                if (::sendto_page.isInitialized) {
                    sendto_page.procress(arrayOf((100 - procress.toInt())))
                }
                invalidate()
                return true
            }
            else -> {
                // Other actions only redraw, and still consume the event.
                invalidate()
                return true
            }
        }

    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
    }
    /**
     * Prevents a second timer from starting, and lets setStopAsyncTask act only after a start.
     */
    var chkasynctask : Boolean = false

    /**
     * The Timer thread ticks every 50 ms after a 100 ms delay. Each tick posts to the Handler made
     * here, so the checks and the send run on the thread that called this method. Any exception
     * inside a tick is swallowed.
     */
    fun setRepeatingAsyncTask() {
        if(chkasynctask == false) {
            chkasynctask = true
            timer = Timer()
            val handler = Handler()
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    handler.post {
                        try {
                                    when (AppState.chkconnect) {
                                        true -> {
                                            when {
                                                (AppState.chkmode== "H") -> {
                                                    if(AppState.chkconnect) {
                                                        SendService.sendData(data+ "\n")
                                                    }
                                                }
                                            }
                                        }
                                        else -> {
                                            // Losing the connection cancels the timer, so
                                            // setRepeatingAsyncTask must be called again after
                                            // reconnecting.
                                            setStopAsyncTask()
                                        }
                                    }

                        } catch (e: Exception) {
                        }
                    }
                }
            }
            timer.schedule(task, 100, 50)
        }
    }
    /**
     * A cancelled Timer cannot be scheduled again, which is why setRepeatingAsyncTask makes a new
     * one on each start.
     */
    fun setStopAsyncTask(){
        if(chkasynctask == true) {
            chkasynctask = false
            timer.cancel()
        }
    }
    /**
     * Map a 0..100 percentage to pixels of the current width or height. Before layout both return
     * 0.
     */
    private fun percentWidth(per: Float): Float = (width.toFloat() * per) / 100f
    private fun percentHeight(per: Float): Float = (height.toFloat() * per) / 100f
    /**
     * Registers the listener. Until this is called, every listener call is skipped through the
     * isInitialized checks.
     */
    fun setOnDataReceiveBluetooth(listener: sendto_subpage) {
        sendto_page = listener
    }
    /**
     * Receives the shown percentage as a one-element array from firstset, touch moves and
     * releases.
     */
    interface sendto_subpage {
        fun procress(acp: Array<Int>)
    }
}
