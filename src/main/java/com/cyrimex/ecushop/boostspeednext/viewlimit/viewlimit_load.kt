/*
 * Draws one vertical bar that grows upward from the bottom of the view to show the percentage
 * passed to load. The value is stored inverted in acp_persent, as the y percent of the bar's top
 * edge. So load(70) stores 30, and the bar runs from 100 % down to 30 % of the height.
 */
package com.cyrimex.ecushop.boostspeednext.viewlimit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.cyrimex.ecushop.boostspeednext.R
import java.util.ArrayList

class viewlimit_load : View {
    var procress = 0.00f
    //meter display
    var acp_persent = 0.00f
    private var defaultPoint: ArrayList<PointF>? = null
    private var lastPoint = PointF()
    var head : String = "U&SM#A"
    var data : String = ""
    var numhex : String = ""
    var chksum : String = ""
    constructor(context: Context, attrs: AttributeSet) :super(context, attrs)  {
        invalidate()
        // Starts at 100, so the bar has zero length until load is called.
        acp_persent = 100f
    }


    fun load(acp_persent: Float) {
        // Not clamped: a value above 100 makes acp_persent negative and the bar runs past the top
        // edge.
        this.acp_persent = 100 - acp_persent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var path = Path()
        var paintlr = Paint(Paint.ANTI_ALIAS_FLAG)
        var scale: Float = resources.displayMetrics.density
        var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = ((40 * scale)/2)
        textPaint.color =  resources.getColor(R.color.black )
        textPaint.textAlign = Paint.Align.CENTER

        // A 25 dp thick bar centred on the view's width.
        paintlr.strokeWidth = ((50 * scale)/2)
        paintlr.color =  resources.getColor(R.color.progressbarcoloryellor)
        paintlr.style = Paint.Style.STROKE

            path.reset()
            path.moveTo( percentWidth(50f), percentHeight(100f))
            path.lineTo( percentWidth(50f), percentHeight(acp_persent))
            canvas.drawPath(path, paintlr)
    }

    private fun percentWidth(per: Float): Float = (width.toFloat() * per) / 100f
    private fun percentHeight(per: Float): Float = (height.toFloat() * per) / 100f

}
