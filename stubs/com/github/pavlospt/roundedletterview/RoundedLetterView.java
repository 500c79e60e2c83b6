// Stand-in for RoundedLetterView (com.github.pavlospt.roundedletterview), written from this
// project's calls: a View drawing a filled circle with its title text (white, centred) on it.
// setTitle(int) takes a colour, as the project passes one, and paints the circle with it.
package com.github.pavlospt.roundedletterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundedLetterView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";

    public RoundedLetterView(Context context) {
        this(context, null);
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFF757575);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText == null ? "" : titleText;
        invalidate();
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitle(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius);
        canvas.drawText(titleText, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
