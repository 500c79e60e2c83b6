// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), written from this
// project's calls: the bubble (a TextView, white text on a grey circle) a DragScrollBar shows
// beside itself while dragged, with the text subclasses give for the adapter position reached.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

public abstract class Indicator extends TextView {

    public Indicator(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF616161);
        setBackground(circle);
        setTextColor(0xFFFFFFFF);
        setTextSize(24);
        setGravity(Gravity.CENTER);
    }

    protected abstract String getTextElement(int position, RecyclerView.Adapter adapter);
}
