/*
 * Draws an arc gauge. A 56° track starts at 35°, a filled arc of procress degrees lies over it,
 * and a short red mark sits at each end. procress_acp maps a 0..100 percentage to 0..56 degrees,
 * and the constructor starts the gauge full at 56. The drawing depends only on procress and the
 * view size.
 */
package com.cyrimex.ecushop.boostspeednext.viewlimit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cyrimex.ecushop.boostspeednext.R

class viewlimit_load_acp : View {
    var procress = 0.00f
    var acp_persent = 0.00f
    var chkopen : Boolean = false
    constructor(context: Context, attrs: AttributeSet) :super(context, attrs)  {
        initView()
        procress = 56f
    }
    private fun initView() {
        invalidate()
    }


    fun load(acp_persent: Float) {
        this.acp_persent = 100 - acp_persent
        invalidate()
    }
    /**
     * Scales a percentage to sweep degrees, so 50 gives 28. Values are not clamped, so anything
     * above 100 runs the arc past the end mark.
     */
    fun procress_acp(msg: Float){
        procress = msg
        procress = procress*56/100
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var path = Path()
        var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var paintbgElectricityStatus = Paint(Paint.ANTI_ALIAS_FLAG)
        var paintload = Paint(Paint.ANTI_ALIAS_FLAG)
        var scale: Float = resources.displayMetrics.density
        paint.strokeWidth = ((30 * scale)/2)
        paint.color =  resources.getColor(R.color.bgload)
        paint.style = Paint.Style.STROKE

        paintbgElectricityStatus.strokeWidth = ((50 * scale)/2)
        paintbgElectricityStatus.color =  resources.getColor(R.color.progressbarcolorred)
        paintbgElectricityStatus.style = Paint.Style.STROKE

        paintload.strokeWidth = ((30 * scale)/2)
        paintload.color =  resources.getColor(R.color.progressbarcoloryellor)
        paintload.style = Paint.Style.STROKE

        var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = ((40 * scale)/2)
        textPaint.color =  resources.getColor(R.color.black )
        textPaint.textAlign = Paint.Align.CENTER

        // The arc bounds span 30..100 % of the width and 50..86 % of the height. Angles follow
        // Canvas: 0° points right and angles grow clockwise.
        var msgRect = RectF( percentWidth(30f), percentHeight(50f),  percentWidth(100f), percentHeight(86f))
        // The background track covers the full 56°, the maximum that procress_acp produces.
        canvas.drawArc(msgRect,  35f,    56f , false,paint)


        //////////////procrress//////////////////////////////////////
        path.addArc(msgRect, 35f, procress)
        // path is still empty here, so only the progress arc is drawn.
        canvas.drawPath(path, paintload)
        /////////////////////////////////////////////////////////////

        path.reset()
        // 1° marks at 35° and 91° (35 + 56) show the two ends of the range, in a thicker red
        // stroke.
        path.addArc(msgRect, 35f, 1f)
        canvas.drawPath(path, paintbgElectricityStatus)

        path.reset()
        path.addArc(msgRect, 91f, 1f)
        canvas.drawPath(path, paintbgElectricityStatus)
    }

    /**
     * Percent-to-pixel helpers, the same as in the other gauges.
     */
    private fun percentWidth(per: Float): Float = (width.toFloat() * per) / 100f
    private fun percentHeight(per: Float): Float = (height.toFloat() * per) / 100f




}
