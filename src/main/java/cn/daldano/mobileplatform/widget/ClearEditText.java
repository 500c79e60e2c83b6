/*
 * Shows the clear icon as the right compound drawable only while the field has text, and empties
 * the field when a finger lifts over the icon's strip at the right edge. The constructor loads and
 * sizes the icon, sets the first state, then updates it on each text change; onTouchEvent reads
 * the same icon's bounds to find the tap area.
 */
package cn.daldano.mobileplatform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.daldano.mobileplatform.R;

/**
 * An EditText that shows a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Sized once in the constructor; onTouchEvent depends on its bounds width.
     */
    private Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        // setCompoundDrawables draws with the bounds already set on a drawable, so without this
        // the icon would have zero size.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        showClear();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showClear() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With width 400, right padding 16 and a 48-wide icon, a lift at x >= 336 clears the
        // field.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            // setText fires onTextChanged, which hides the icon again; returning true consumes the
            // tap.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
