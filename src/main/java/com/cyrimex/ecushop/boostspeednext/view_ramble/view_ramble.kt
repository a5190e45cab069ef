/*
 * Shows a grid with a green dot that the user drags to choose two percentages, which are reported
 * to a listener when the finger lifts. The dot is held twice: P_X/P_Y as percentages of the view,
 * and D_X/D_Y in pixels, which is what onDraw paints. firstset stores the on/off values and clears
 * chkopen, so the next onDraw calls cal to place the dot from them. After that, touches move the
 * dot directly and chkopen stays true. The touch mapping and cal are inverses of each other: off =
 * P_X + 20 and on = 100 - P_Y.
 */
package com.cyrimex.ecushop.boostspeednext.view_ramble

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.ecushop.beginble.SendService
import com.cyrimex.ecushop.boostspeednext.R

class view_ramble @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    /**
     * Set only through setOnDataReceiveBluetooth; it stays null until then.
     */
    private var sendto_page_ramble: sendto_subpage? = null
    var chksum = ""
    /**
     * Dot position as a percentage of width and height. The touch handler keeps P_X in 1..100 and
     * P_Y in 10..100.
     */
    var P_X = 1f
    var P_Y = 10f
    /**
     * Dot centre in pixels. It is derived from P_X/P_Y on touch, or from on/off in cal.
     */
    var D_X = 1f
    var D_Y = 10f
    /**
     * Integer values set by firstset and read only by cal.
     */
    var off = 0
    var on = 0
    /**
     * True once cal has placed the dot. While it is false, every onDraw recomputes the dot from on
     * and off at the current size.
     */
    var chkopen = false

    init {
        initView()

        SendService.setPageviewramble(this)
    }

    /**
     * Of these callbacks, this class calls only persen_on_off, and only when a finger is released.
     */
    interface sendto_subpage {
        fun procress(acp: Array<Int>)

        fun persen_on_off(on: Int, off: Int)
        fun test_senddata(test1: String, test2: Int)

    }

    private fun initView() {
        invalidate()
    }

    /**
     * Truncates both inputs toward zero, so 45.9 becomes 45. It redraws only if the dot was
     * already placed. Otherwise a pending onDraw will call cal anyway.
     */
    public fun firstset(on: Float, off: Float) {
        this.on = on.toInt()
        this.off = off.toInt()
        if (chkopen) {
            chkopen = false
            invalidate()
        }
    }


    /**
     * Places the dot from on and off, as the inverse of the release mapping. With w 400, h 600,
     * off 70 and on 50: D_X = 50*400/100 = 200 and D_Y = 50*600/100 = 300, which is the view's
     * centre. An off of 20 puts the dot on the left edge, and an on of 100 puts it on the top
     * edge.
     */
    public fun cal(w: Float, h: Float) {
        chkopen = true
        D_X = ((off - 20) * w) / 100
        D_Y = ((100 - on) * h) / 100
        Log.i("TTTT", "dx_dy " + D_X + ":::" + D_Y)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val majorTickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val minorTickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val x = width
        val y = height
        // Placing the dot here uses the laid-out size. firstset can run while width and height are
        // still 0, which would put the dot at the origin.
        if (!chkopen) {
            cal(x.toFloat(), y.toFloat())
        }
        val density = resources.displayMetrics.density

        borderPaint.strokeWidth = 3 * density / 2
        borderPaint.color = resources.getColor(R.color.white)
        borderPaint.style = Paint.Style.STROKE
        majorTickPaint.strokeWidth = 3 * density / 2
        majorTickPaint.color = resources.getColor(R.color.white)
        majorTickPaint.style = Paint.Style.STROKE
        minorTickPaint.strokeWidth = 2 * density / 2
        minorTickPaint.color = resources.getColor(R.color.white)
        minorTickPaint.style = Paint.Style.STROKE
        markerPaint.strokeWidth = 4 * density / 2
        markerPaint.color = resources.getColor(R.color.red)
        markerPaint.style = Paint.Style.STROKE
        dotPaint.strokeWidth = 4 * density / 2
        dotPaint.color = resources.getColor(R.color.green)
        dotPaint.style = Paint.Style.FILL

        // Gives 10 px at density 2, and all three label paints share it.
        var txtsize = 20 * density / 2

        var leftTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        leftTextPaint.setTextSize(txtsize);
        leftTextPaint.setColor(resources.getColor(R.color.white));
        leftTextPaint.setTextAlign(Paint.Align.LEFT)


        var rightTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        rightTextPaint.setTextSize(txtsize);
        rightTextPaint.setColor(resources.getColor(R.color.white));
        rightTextPaint.setTextAlign(Paint.Align.RIGHT)

        var limitTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        limitTextPaint.setTextSize(txtsize);
        limitTextPaint.setColor(resources.getColor(R.color.red));
        limitTextPaint.setTextAlign(Paint.Align.LEFT)

        progressPaint.strokeCap = Paint.Cap.ROUND;
        progressPaint.strokeWidth = 20 * density / 2
        progressPaint.color = resources.getColor(R.color.progressbarcolorred)
        progressPaint.style = Paint.Style.STROKE
        dashPaint.strokeCap = Paint.Cap.ROUND

        dashPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f, 10f, 10f), 0f)
        dashPaint.strokeWidth = 2 * density / 2
        dashPaint.color = resources.getColor(R.color.progressbarcoloryellor)
        dashPaint.style = Paint.Style.STROKE

        // Traces the outline of the full view and ends back at its starting corner.
        var bg = Path()
        bg.moveTo(
            percentWidth(0f),
            percentHeight(0f)
        )
        bg.lineTo(
            percentWidth(100f),
            percentHeight(0f)
        )
        bg.lineTo(
            percentWidth(100f),
            percentHeight(100f)
        )
        bg.lineTo(
            percentWidth(0f),
            percentHeight(100f)
        )
        bg.lineTo(
            percentWidth(0f),
            percentHeight(0f)
        )

        canvas.drawPath(bg, borderPaint)
        // Covers 101 positions along each centre axis. The 21 multiples of 5 get ticks spanning 2%
        // of the other axis, and the other 80 get ticks half as long.
        for (i in 0..100 step 1) {
            if (i.rem(5) == 0) {
                var line_step = Path()
                line_step.moveTo(
                    percentWidth(i.toFloat()),
                    percentHeight(49f)
                )
                line_step.lineTo(
                    percentWidth(i.toFloat()),
                    percentHeight(51f)
                )
                line_step.moveTo(
                    percentWidth(49f), percentHeight(i.toFloat())
                )
                line_step.lineTo(
                    percentWidth(51f),
                    percentHeight(i.toFloat())
                )

                canvas.drawPath(line_step, majorTickPaint)
            } else {
                var line_step1 = Path()
                line_step1.moveTo(
                    percentWidth(i.toFloat()),
                    percentHeight(49.5f)
                )
                line_step1.lineTo(
                    percentWidth(i.toFloat()),
                    percentHeight(50.5f)
                )
                line_step1.moveTo(
                    percentWidth(49.5f), percentHeight(i.toFloat())
                )
                line_step1.lineTo(
                    percentWidth(50.5f),
                    percentHeight(i.toFloat())
                )
                canvas.drawPath(line_step1, minorTickPaint)
            }
        }


        // A red cross at the centre, 2% of each axis wide, marking the 50/50 point.
        var line = Path()
        line.moveTo(
            percentWidth(50f),
            percentHeight(49f)
        )
        line.lineTo(
            percentWidth(50f),
            percentHeight(51f)
        )
        line.moveTo(
            percentWidth(49f), percentHeight(50f)
        )
        line.lineTo(
            percentWidth(51f),
            percentHeight(50f)
        )
        canvas.drawPath(line, markerPaint)

        // A red line at 10% of the height. It matches the lowest P_Y the touch clamping allows, so
        // the dot can never be dragged above it.
        var line_xa = Path()
        line_xa.moveTo(
            percentWidth(0f),
            percentHeight(10f)
        )
        line_xa.lineTo(
            percentWidth(100f), percentHeight(10f)
        )
        canvas.drawPath(line_xa, markerPaint)

        var txtline1 = Path()
        txtline1.moveTo(
            percentWidth(5f),
            percentHeight(8f)
        )
        txtline1.lineTo(
            percentWidth(50f), percentHeight(8f)
        )
        // Text starts at the beginning of its path, with the baseline on the path. The labels
        // therefore sit just above the 8%, 55% and 97% heights.
        canvas.drawTextOnPath(
            "Limit max",
            txtline1,
            0f,
            0f,
            limitTextPaint
        )
        var txtline2 = Path()
        txtline2.moveTo(
            percentWidth(52f),
            percentHeight(8f)
        )
        txtline2.lineTo(
            percentWidth(90f), percentHeight(8f)
        )
        canvas.drawTextOnPath(
            "time on",
            txtline2,
            0f,
            0f,
            leftTextPaint
        )

        var txtline3 = Path()
        txtline3.moveTo(
            percentWidth(52f),
            percentHeight(97f)
        )
        txtline3.lineTo(
            percentWidth(90f), percentHeight(97f)
        )
        canvas.drawTextOnPath(
            "time off",
            txtline3,
            0f,
            0f,
            leftTextPaint
        )
        var txtline4 = Path()
        txtline4.moveTo(
            percentWidth(2f),
            percentHeight(55f)
        )
        txtline4.lineTo(
            percentWidth(50f), percentHeight(55f)
        )
        canvas.drawTextOnPath(
            "fast",
            txtline4,
            0f,
            0f,
            leftTextPaint
        )
        var txtline5 = Path()
        txtline5.moveTo(
            percentWidth(50f),
            percentHeight(55f)
        )
        txtline5.lineTo(
            percentWidth(98f), percentHeight(55f)
        )
        // Right alignment makes "slow" end at 98% of the width, mirroring "fast", which starts at
        // 2%.
        canvas.drawTextOnPath(
            "slow",
            txtline5,
            0f,
            0f,
            rightTextPaint
        )
        var setdot = Path()

        // The radius is 2% of the width, so the dot scales with the view, and it is painted last
        // so it lies on top of the grid.
        setdot.addCircle(
            D_X,
            D_Y, percentWidth(2.0f), Path.Direction.CCW
        )
        canvas.drawPath(setdot, dotPaint)

    }

    /**
     * Uses the pointer at the event's actionIndex. Down and move events set the dot, and release
     * or cancel events report it. Every event leads to a redraw and is consumed by returning true.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val pointerIndex: Int? = event?.actionIndex

        val pointerId: Int = event!!.getPointerId(pointerIndex!!)


        when (event.actionMasked) {
            // A second finger going down also relocates the dot to that finger.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {

                // Converts the touch to a percentage of the view: x 200 on a width of 400 gives
                // 50.
                P_X = ((event.getX(pointerIndex) * 100) / width
                        )
                P_Y = (event.getY(pointerIndex) * 100) / height

                // Clamps P_X to 1..100 and P_Y to 10..100. Only one branch runs, so the four
                // corner cases come first. The single-axis branches are reached only when the
                // other axis is already in range. For example, a touch at 110% across and 5% down
                // matches the second branch and gives (100, 10).
                if ((((event.getX(pointerIndex) * 100) / width
                            ) >= 100 && (event.getY(pointerIndex) * 100) / height >= 100)
                ) {
                    P_X = 100f
                    P_Y = 100f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) >= 100 && (event.getY(pointerIndex) * 100) / height <= 10)
                ) {
                    P_X = 100f
                    P_Y = 10f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) <= 1 && (event.getY(pointerIndex) * 100) / height <= 10)
                ) {
                    P_X = 1f
                    P_Y = 10f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) <= 1 && (event.getY(pointerIndex) * 100) / height >= 100)
                ) {
                    P_X = 1f
                    P_Y = 100f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) >= 100) ) {
                    P_X = 100f

                } else if ((event.getY(pointerIndex) * 100) / height >= 100) {

                    P_Y = 100f
                } else if ( ((event.getX(pointerIndex) * 100) / width
                            ) <= 1) {
                    P_X = 1f

                } else if ((event.getY(pointerIndex) * 100) / height <= 10) {

                    P_Y = 10f
                }
                // Converts back to pixels from the clamped percentages, which keeps the dot inside
                // the border and no higher than the limit line.
                D_X = (P_X * width) / 100
                D_Y = (P_Y * height) / 100
            }
            MotionEvent.ACTION_MOVE -> {
                // Uses the same conversion and clamping as on down, so dragging past an edge pins
                // the dot to it.
                P_X = ((event.getX(pointerIndex) * 100) / width
                        )
                P_Y = (event.getY(pointerIndex) * 100) / height

                if ((((event.getX(pointerIndex) * 100) / width
                            ) >= 100 && (event.getY(pointerIndex) * 100) / height >= 100)
                ) {
                    P_X = 100f
                    P_Y = 100f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) >= 100 && (event.getY(pointerIndex) * 100) / height <= 10)
                ) {
                    P_X = 100f
                    P_Y = 10f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) <= 1 && (event.getY(pointerIndex) * 100) / height <= 10)
                ) {
                    P_X = 1f
                    P_Y = 10f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) <= 1 && (event.getY(pointerIndex) * 100) / height >= 100)
                ) {
                    P_X = 1f
                    P_Y = 100f
                } else if ((((event.getX(pointerIndex) * 100) / width
                            ) >= 100) ) {
                    P_X = 100f

                } else if ((event.getY(pointerIndex) * 100) / height >= 100) {

                    P_Y = 100f
                } else if ( ((event.getX(pointerIndex) * 100) / width
                            ) <= 1) {
                    P_X = 1f

                } else if ((event.getY(pointerIndex) * 100) / height <= 10) {

                    P_Y = 10f
                }
                D_X = (P_X * width) / 100
                D_Y = (P_Y * height) / 100
                Log.i(
                    "xy= ", P_X.toString() + " , " + P_Y.toString()

                )
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                // Reverses cal. P_Y in 10..100 gives on in 90..0, and P_X in 1..100 gives off in
                // 21..120. With P_X 50 and P_Y 50, the listener receives on 50 and off 70. toInt
                // truncates, so 49.7 becomes 49.
                val persen_on = (100 - P_Y).toInt()
                val persen_off = (P_X + 20).toInt()

                // With no listener the release reports nothing, but the dot stays where it was
                // left.
                if (sendto_page_ramble != null) {
                    sendto_page_ramble!!.persen_on_off(persen_on, persen_off)
                }

            }


        }


        invalidate()
        return true
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()

    }

    /**
     * Converts a percentage of the current width to pixels. It returns 0 before layout, while
     * width is 0.
     */
    private fun percentWidth(per: Float): Float {

        return width.times(per).div(100)
    }

    private fun percentHeight(per: Float): Float {

        return height.times(per).div(100)
    }

    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    fun setOnDataReceiveBluetooth(listener: sendto_subpage) {
        sendto_page_ramble = listener
    }

}
