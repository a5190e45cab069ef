/*
 * Draws an arc gauge: a background arc 56 degrees long starting at 35 degrees, a fill arc over it
 * whose sweep is procress, and a short red mark at each end. procress_acp maps a 0..100 input to
 * that sweep, and each call redraws the view.
 */
package com.cyrimex.ecushop.boostspeednext.viewoffroad

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.cyrimex.ecushop.boostspeednext.R

class viewoffroad_load_acp(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var procress:Float= 0f

    var acp_persent:Float = 0f

    var chkopen:Boolean=false

    /**
     * 56 is the full sweep, so the gauge starts out completely filled.
     */
    init {
        initView()
        procress = 56f
    }



    private fun initView() {
        invalidate()
    }
    fun load(acp_persent:Float){
        this.acp_persent = 100-acp_persent

        invalidate()
    }

    // scales a 0-100 value to the 56 degree arc
    fun procress_acp(msg:Float){

        // Example: an input of 50 gives a sweep of 28 degrees, filling from 35 to 63 degrees.
        // Inputs outside 0..100 give sweeps beyond the background arc.
        procress = (msg)
        procress = (procress* 56)/100
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var myPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        var myPaint_acp = Paint(Paint.ANTI_ALIAS_FLAG)

        var myPaint_start_acp = Paint(Paint.ANTI_ALIAS_FLAG)
        val pix = resources.displayMetrics.density



        myPaint.run {
            strokeWidth = (30* pix)/2
            color = resources.getColor(R.color.bgload)
            style = Paint.Style.STROKE
        }

        myPaint_acp.run {
            strokeWidth = (50* pix)/2
            color = resources.getColor(R.color.progressbarcolorred)
            style = Paint.Style.STROKE
        }

        myPaint_start_acp.run {
            strokeWidth = (30* pix)/2
            color = resources.getColor(R.color.progressbarcoloryellor)
            style = Paint.Style.STROKE
        }

        var myPaint_acp1 = Paint(Paint.ANTI_ALIAS_FLAG)

        myPaint_acp1.run {
            textSize = (40*pix)/2
            color = resources.getColor(R.color.black)
            textAlign = Paint.Align.CENTER
        }

        // Android measures angles clockwise from the positive x-axis, so this arc runs from 35 to
        // 91 degrees along an oval spanning 30 % to 98 % of the width and 47 % to 95 % of the
        // height.
        canvas.drawArc(RectF(percentWidth(30f), percentHeight(47f), percentWidth(98f), percentHeight(95f)), 35f, 56f, false, myPaint)


        val path = Path()
        // The fill shares the background arc's oval and start angle, so it lies on top of it.
        path.addArc(RectF(percentWidth(30f), percentHeight(47f), percentWidth(98f), percentHeight(95f)), 35f, procress)
        canvas.drawPath(path,myPaint_start_acp)

        val path_start = Path()
        // One-degree red marks at 35 and 91 degrees mark both ends of the 56-degree range.
        path_start.addArc(RectF(percentWidth(30f), percentHeight(47f), percentWidth(98f), percentHeight(95f)), 35f, 1f)
        canvas.drawPath(path_start,myPaint_acp)

        val path_end = Path()
        path_end.addArc(RectF(percentWidth(30f), percentHeight(47f), percentWidth(98f), percentHeight(95f)), 91f, 1f)
        canvas.drawPath(path_end,myPaint_acp)
    }

    private fun percentWidth(per: Float): Float {
        val px = width
        return px * per / 100f
    }

    private fun percentHeight(per: Float): Float {
        val px = height
        return px * per / 100f
    }
}
