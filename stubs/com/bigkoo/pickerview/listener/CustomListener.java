// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this project's calls:
// called once with the root of the custom layout given to TimePickerBuilder.setLayoutRes.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
