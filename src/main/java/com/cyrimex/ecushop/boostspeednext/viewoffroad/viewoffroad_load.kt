/*
 * Draws a single thick vertical bar up the horizontal centre of the view, rising from the bottom
 * edge to acp_persent percent of the height, with acp_persent set through load.
 */
package com.cyrimex.ecushop.boostspeednext.viewoffroad

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

import com.cyrimex.ecushop.boostspeednext.R

/**
 * defaultPoint, lastPoint, procress and the frame fields are not read anywhere in this class.
 */
class viewoffroad_load(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var defaultPoint: ArrayList<PointF>? = null
    private var lastPoint = PointF()
    var procress:Float= 0f

    var head:String ="U&SM#A"
    var data:String=""

    var numhex:String = ""
    var chksum:String=""


    var acp_persent:Float = 0f
    init {
        initView()
        // 100 puts the bar's top at the bottom edge, so nothing shows until load is called.
        acp_persent = (100f)
    }
    private fun initView() {

        invalidate()
    }
    /**
     * Example: load(30) stores 70, so the bar runs from 100 % to 70 % of the height and fills the
     * bottom 30 %.
     */
    fun load(acp_persent:Float){
        this.acp_persent = 100-acp_persent

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val myPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        val pix = resources.displayMetrics.density
         p.run {
            textSize = ((40*pix)/2)
            color = resources.getColor(R.color.black)
            textAlign = Paint.Align.CENTER
        }
        myPaint.run {
            strokeWidth = (50* pix)/2
            color = resources.getColor(R.color.progressbarcoloryellor)
            style = Paint.Style.STROKE
        }


        // Drawn with a 25 dp stroke, half of 50 times density.
        val path = Path()
        path.moveTo(percentWidth(50f), percentHeight(100f))
        path.lineTo(percentWidth(50f), percentHeight(acp_persent))
        canvas.drawPath(path, myPaint)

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
