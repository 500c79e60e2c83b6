/*
 * Draws a one-pixel gray outline around a text view, then lets TextView draw its text on top. Each
 * draw builds a Paint from the color resource and strokes the four edges as lines.
 */
package com.evlerex.mobile.xd.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView

import com.evlerex.mobile.xd.R

class BorderTextView : TextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style)

    /**
     * Pixel inset for the right and bottom edges: with width 100, the right line lands at x = 99,
     * the last column inside the view.
     */
    val sroke_width  = 1

    override fun onDraw(canvas: Canvas?) {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.xd_gray_07)
        canvas?.drawLine(0f, 0f, (width - sroke_width).toFloat(), 0f, paint)
        canvas?.drawLine(0f, 0f, 0f, (height - sroke_width).toFloat(), paint)
        canvas?.drawLine((width - sroke_width).toFloat(), 0f, (width - sroke_width).toFloat(), (height - sroke_width).toFloat(), paint)
        canvas?.drawLine(0f, (height - sroke_width).toFloat(), (width - sroke_width).toFloat(), (height - sroke_width).toFloat(), paint)
        // Called after the lines, so the text paints over the border.
        super.onDraw(canvas)
    }
}
