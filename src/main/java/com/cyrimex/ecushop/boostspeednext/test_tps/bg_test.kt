/*
 * Draws a rounded-rectangle outline in the yellow progress colour around the whole view, building
 * a fresh paint and path on every draw from the current width and height. load and procress_acp
 * each store a value and then request a redraw.
 */
package com.cyrimex.ecushop.boostspeednext.test_tps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.cyrimex.ecushop.boostspeednext.R

class bg_test @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    var acp_persent = 0.0f
    var chkopen = false
    var procress = 0.0f

    init {
        initView()
        procress = 56f
    }

    private fun initView() {
        invalidate()
    }
    public fun load(acp_persent: Float) {
        // Stored as the complement of the input, so 30 becomes 70 and 100 becomes 0.
        this.acp_persent = (100 - acp_persent)
        invalidate()
    }
    public fun procress_acp(msg: Float) {
        // Maps 0..100 onto 5..95: msg 0 gives 5, 50 gives 50 and 100 gives 95.
        procress = (90 * msg) / 100 + 5
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val density = resources.displayMetrics.density
        outerPaint.strokeWidth = 40 * density / 2
        outerPaint.color = resources.getColor(R.color.progressbarcoloryellor)
        outerPaint.style = Paint.Style.STROKE
        outerPaint.strokeCap = Paint.Cap.ROUND

        innerPaint.strokeWidth = 34 * density / 2
        innerPaint.color = resources.getColor(R.color.black)
        innerPaint.style = Paint.Style.STROKE
        innerPaint.strokeCap = Paint.Cap.ROUND


        // At density 2 this gives a 5 px stroke. Strokes are centred on the path, so along the
        // view's edges only the inner half lies inside the view.
        linePaint.strokeWidth = 5 * density / 2
        linePaint.color = resources.getColor(R.color.progressbarcoloryellor)
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeCap = Paint.Cap.ROUND

        var bg = Path()


        // The rectangle spans 0% to 100% of both axes, which is the full view. The 30 px corner
        // radii are not scaled by density.
        bg.addRoundRect(
            percentWidth(0.0f),
            percentHeight(0.0f),
            percentWidth(100f), percentHeight(100f), 30f, 30f, Path.Direction.CCW
        )

        canvas.drawPath(bg, linePaint)

    }


    /**
     * Converts a percentage of the current width to pixels: width 400 and per 25 give 100. While
     * width is still 0 before layout, the result is 0.
     */
    private fun percentWidth(per: Float): Float {
        return width.times(per).div(100)
    }

    private fun percentHeight(per: Float): Float {
        return height.times(per).div(100)
    }
}
