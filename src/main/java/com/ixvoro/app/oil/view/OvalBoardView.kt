/*
 * Lays out view_oval_board as its child and draws a rounded needle on top of it. setArrowDegrees
 * maps a percent from 0 to 100 onto 0 to 180 degrees and asks for a redraw. dispatchDraw draws the
 * children first and then the needle, so the needle always sits above them.
 */
package com.ixvoro.app.oil.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ixvoro.app.oil.R
import com.ixvoro.app.oil.utils.DisplayUtils

class OvalBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_oval_board, this)
    private val arrowPaint = Paint()
    private var degrees = 0f

    init {
        arrowPaint.isAntiAlias = true
        arrowPaint.color = context.resources.getColor(R.color.today_oil_price)
        arrowPaint.strokeWidth = 20f
        arrowPaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * The pivot is the horizontal centre, 20dp above the bottom. The needle runs 60dp to the left
     * of it. At 0 degrees it points left, and clockwise rotation sweeps it up and then right.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.rotate(degrees, canvas.width / 2f, canvas.height.toFloat() - DisplayUtils.dip2px(20f))
        canvas.drawLine(
            canvas.width / 2f - DisplayUtils.dip2px(60f),
            canvas.height.toFloat() - DisplayUtils.dip2px(20f),
            canvas.width / 2f,
            canvas.height.toFloat() - DisplayUtils.dip2px(20f),
            arrowPaint
        )
    }

    /**
     * Values outside 0 to 100 are ignored and the needle stays where it was. For example, 50 gives
     * 90 degrees, which points straight up.
     */
    fun setArrowDegrees(percent: Int) {
        if (percent > 100) {
            return
        } else if (percent < 0) {
            return
        } else {
            degrees = percent * 1.8f
            invalidate()
        }
    }

}
