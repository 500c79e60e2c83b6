/*
 * Draws one filled circle centered in the view, with a blur mask whose radius comes from the left
 * padding. Software layering is switched on in init because blur mask filters are not drawn under
 * hardware acceleration.
 */
package com.evlerex.mobile.xd.classes

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CustomView : View {

    private var mPaint: Paint? = null

    /**
     * This constructor is used when the view is created from code.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        assert(width == height && paddingLeft == paddingLeft && paddingBottom == paddingTop && paddingLeft == paddingTop)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mPaint = Paint()
        mPaint?.color = 0xFF95C8FA.toInt()
        mPaint?.maskFilter = BlurMaskFilter((paddingLeft).toFloat(), BlurMaskFilter.Blur.SOLID)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is half the width left after start and end padding, so a width of 100 with 10
        // padding on each side gives 40.
        val radius = (width - paddingStart - paddingEnd) / 2.0
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius.toFloat(), mPaint)
    }

}
