/*
 * Shows short or long Snacky snackbars on an activity, with white text at size 14. The warning
 * style has an orange background and an info icon, and the error style has a red background and a
 * clear icon. The activity both hosts the snackbar and resolves the colour and drawable resources.
 */
package cn.daldano.mobileplatform.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;

import cn.daldano.mobileplatform.R;

import de.mateware.snacky.Snacky;

public class SnackUtil {
    /**
     * Builds a new snackbar on each call; nothing is cached between calls.
     */
    public static void snackWarningShort(Activity activity, String msg) {
        Snacky.builder()
                .setActivty(activity)
                .setText(msg)
                .setTextColor(Color.parseColor("#FFFFFF"))
                .setTextSize(14)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.orange_a400))
                .setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_info_outline))
                .setDuration(Snackbar.LENGTH_SHORT)
                .build().show();
    }

    /**
     * Differs from snackErrorLong only in duration, so any style change must be made in both.
     */
    public static void snackErrorShort(Activity activity, String msg) {
        Snacky.builder()
                .setActivty(activity)
                .setText(msg)
                .setTextColor(Color.parseColor("#FFFFFF"))
                .setTextSize(14)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.red_a700))
                .setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_clear))
                .setDuration(Snackbar.LENGTH_SHORT)
                .build().show();
    }

    public static void snackErrorLong(Activity activity, String msg) {
        Snacky.builder()
                .setActivty(activity)
                .setText(msg)
                .setTextColor(Color.parseColor("#FFFFFF"))
                .setTextSize(14)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.red_a700))
                .setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_clear))
                .setDuration(Snackbar.LENGTH_LONG)
                .build().show();
    }
}
