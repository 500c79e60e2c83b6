// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this project's calls:
// the callback a TimePickerView hands the chosen date to.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the view that was passed to TimePickerView.show(View). */
    void onTimeSelect(Date date, View v);
}
