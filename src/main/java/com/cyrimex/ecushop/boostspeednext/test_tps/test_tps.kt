/*
 * Draws a horizontal progress bar on the view's vertical midline. A thick yellow track runs from
 * 5% to 95% of the width, and a slightly thinner black stroke over it leaves only a yellow rim. A
 * red stroke then runs from 5% to the procress percentage. procress_acp turns a 0..100 value into
 * that percentage and requests a redraw. procress starts at 5, where the red stroke has zero
 * length.
 */
package com.cyrimex.ecushop.boostspeednext.test_tps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.cyrimex.ecushop.boostspeednext.R

class test_tps @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    var acp_persent = 0.0f
    var chkopen = false
    var procress = 0.0f

    init {
        initView()
        // Starting at 5, the track's left end, means the bar begins empty.
        procress = 5f
    }

    private fun initView() {
        invalidate()
    }
    public fun load(acp_persent: Float) {
        this.acp_persent = (100 - acp_persent)
        invalidate()
    }
    public fun procress_acp(msg: Float) {
        // Maps 0..100 onto the track's 5..95 span so the red stroke ends inside the track: msg 50
        // gives 50, the midpoint. The input is not clamped, so 120 gives 113.
        procress = (90 * msg) / 100 + 5
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val density = resources.displayMetrics.density
        outerPaint.strokeWidth = 40 * density / 2
        outerPaint.color = resources.getColor(R.color.progressbarcoloryellor)
        outerPaint.style = Paint.Style.STROKE
        outerPaint.strokeCap = Paint.Cap.ROUND

        // A width of 34 against the outer 40 leaves a yellow rim of 3 px on each side at density
        // 2.
        innerPaint.strokeWidth = 34 * density / 2
        innerPaint.color = resources.getColor(R.color.black)
        innerPaint.style = Paint.Style.STROKE
        innerPaint.strokeCap = Paint.Cap.ROUND


        // A width of 30 fits inside the black 34, leaving a 2 px black gap on each side of the red
        // stroke at density 2.
        progressPaint.strokeWidth = 30 * density / 2
        progressPaint.color = resources.getColor(R.color.progressbarcolorred)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND

        var bg = Path()
        bg.moveTo(percentWidth(5f), percentHeight(50f))
        bg.lineTo(percentWidth(95f), percentHeight(50f))
        // The strokes are drawn in this order so that the black stroke covers the yellow one and
        // the red stroke lies on top of both.
        canvas.drawPath(bg, outerPaint)

        var bg1 = Path()
        bg1.moveTo(percentWidth(5f), percentHeight(50f))
        bg1.lineTo(percentWidth(95f), percentHeight(50f))
        canvas.drawPath(bg1, innerPaint)

        var bg3 = Path()
        bg3.moveTo(percentWidth(5f), percentHeight(50f))
        bg3.lineTo(percentWidth(procress), percentHeight(50f))
        canvas.drawPath(bg3, progressPaint)

    }


    private fun percentWidth(per: Float): Float {
        return width.times(per).div(100)
    }

    private fun percentHeight(per: Float): Float {
        return height.times(per).div(100)
    }
}
