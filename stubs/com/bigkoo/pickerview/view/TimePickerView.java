// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this project's calls:
// a date/time picker shown in a Dialog (at the bottom of the screen unless isDialog(true)).
// It inflates the layout given to TimePickerBuilder.setLayoutRes, fills the LinearLayout with id
// R.id.timepicker in it (values/stub_pickerview_ids.xml) with one NumberPicker column per field the
// type flags show (year, month, day, hour, minute, second; each column has
// LinearLayout.LayoutParams of weight 1), then hands the layout's root to the CustomListener.
// Unit labels (年 月 日 时 分 秒) stand beside each column with isCenterLabel(true), on every value
// otherwise; the divider colour draws the lines around the chosen row. A date moved outside
// setRangDate's range goes back to the nearer bound. returnData() gives the shown date to the
// OnTimeSelectListener. setLunarCalendar(true) shows year, month and day in the Chinese calendar
// (android.icu.util.ChineseCalendar, API 24 and up; below that the picker stays solar).
package com.bigkoo.pickerview.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.util.ChineseCalendar;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import cn.daldano.mobileplatform.R;

/**
 * A working imitation of the library's time picker, built on Android NumberPicker columns rather
 * than the library's own wheel views; the comments below mark where its behaviour differs from the
 * library.
 */
public class TimePickerView {
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    // the same numbers in java.util.Calendar and android.icu.util.Calendar
    private static final int[] TIME_FIELDS = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final TextView[] units = new TextView[6];
    private final int[][] values = new int[6][];
    private final long start;
    private final long end;
    private Cal cal = new SolarCal();
    private boolean lunar;
    private View clickView;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        start = builder.startDate != null ? builder.startDate.getTimeInMillis() : -2208988800000L; // 1900
        end = builder.endDate != null ? builder.endDate.getTimeInMillis() : 4133980799000L; // 2100
        cal.setTime(builder.date != null ? builder.date.getTimeInMillis() : System.currentTimeMillis());

        FrameLayout holder = new FrameLayout(context);
        View root;
        LinearLayout container;
        if (builder.layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(builder.layoutRes, holder, false);
            container = root.findViewById(R.id.timepicker);
        } else {
            // Without a layout resource this stub shows only the bare columns, with no confirm or
            // cancel bar, so the date reaches the listener only when code calls returnData; the
            // library instead falls back to its own default layout, whose confirm button returns
            // the date and closes the picker.
            root = container = new LinearLayout(context);
        }
        holder.addView(root);

        final Paint divider = new Paint();
        divider.setColor(builder.dividerColor);
        divider.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) continue;
            LinearLayout column = new LinearLayout(context) {
                @Override
                protected void dispatchDraw(Canvas canvas) {
                    super.dispatchDraw(canvas);
                    View wheel = getChildAt(0);
                    float row = wheel.getHeight() / 3f;
                    canvas.drawLine(0, wheel.getTop() + row, getWidth(), wheel.getTop() + row, divider);
                    canvas.drawLine(0, wheel.getTop() + 2 * row, getWidth(), wheel.getTop() + 2 * row, divider);
                }
            };
            column.setGravity(Gravity.CENTER);
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pick();
                }
            });
            column.addView(wheel);
            if (builder.centerLabel) {
                units[i] = new TextView(context);
                units[i].setText(UNITS[i]);
                column.addView(units[i]);
            }
            container.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        clamp();
        fill();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(holder);
        // Both modes use a Dialog here: without isDialog(true) the Dialog is docked to the bottom
        // of its own window, whereas the library adds the non-dialog picker as an overlay on the
        // activity's decor view.
        if (!builder.dialog) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (builder.customListener != null) {
            builder.customListener.customLayout(root);
        }
    }

    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        if (builder.listener != null) {
            builder.listener.onTimeSelect(new Date(cal.getTime()), clickView);
        }
    }

    public void setLunarCalendar(boolean lunar) {
        long time = cal.getTime();
        // Below API 24 a request for the lunar calendar is dropped, and isLunarCalendar then gives
        // false; the library's lunar mode uses its own built-in tables and works on any API level.
        this.lunar = lunar && Build.VERSION.SDK_INT >= 24;
        cal = this.lunar ? new LunarCal() : new SolarCal();
        cal.setTime(time);
        fill();
    }

    public boolean isLunarCalendar() {
        return lunar;
    }

    // a wheel moved: set the date from all columns (hidden ones keep theirs) and show it again
    private void pick() {
        int year = read(0, cal.year());
        int month = read(1, cal.month());
        int day = read(2, cal.get(Calendar.DAY_OF_MONTH));
        if (indexOf(cal.months(year), month) < 0) month &= ~1; // no such leap month in that year
        int[] time = new int[3];
        for (int i = 0; i < 3; i++) time[i] = read(3 + i, cal.get(TIME_FIELDS[i]));
        cal.setDate(year, month, day);
        for (int i = 0; i < 3; i++) cal.set(TIME_FIELDS[i], time[i]);
        clamp();
        fill();
    }

    private int read(int column, int shown) {
        return wheels[column] == null ? shown : values[column][wheels[column].getValue()];
    }

    private void clamp() {
        if (cal.getTime() < start) cal.setTime(start);
        if (cal.getTime() > end) cal.setTime(end);
    }

    private void fill() {
        long time = cal.getTime();
        cal.setTime(start);
        int firstYear = cal.year();
        cal.setTime(end);
        int lastYear = cal.year();
        cal.setTime(time);

        values[0] = range(firstYear, lastYear);
        values[1] = cal.months(cal.year());
        values[2] = range(1, cal.days());
        values[3] = range(0, 23);
        values[4] = range(0, 59);
        values[5] = range(0, 59);
        int[] shown = {cal.year(), cal.month(), cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            boolean lunarName = lunar && (i == 1 || i == 2); // lunar month and day names carry their unit
            if (units[i] != null) units[i].setVisibility(lunarName ? View.GONE : View.VISIBLE);
            String[] labels = new String[values[i].length];
            for (int k = 0; k < labels.length; k++) {
                int v = values[i][k];
                String label = i == 0 ? cal.yearLabel(v) : i == 1 ? cal.monthLabel(v) : i == 2 ? cal.dayLabel(v)
                        : String.format("%02d", v);
                labels[k] = builder.centerLabel || lunarName ? label : label + UNITS[i];
            }
            NumberPicker wheel = wheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.max(0, indexOf(values[i], shown[i])));
            wheel.setWrapSelectorWheel(false);
        }
    }

    private static int[] range(int from, int to) {
        int[] r = new int[Math.max(0, to - from + 1)];
        for (int i = 0; i < r.length; i++) r[i] = from + i;
        return r;
    }

    private static int indexOf(int[] a, int v) {
        for (int i = 0; i < a.length; i++) if (a[i] == v) return i;
        return -1;
    }

    /** One calendar system. Months are coded month * 2 + (1 for a leap month). */
    private abstract static class Cal {
        abstract void setTime(long millis);

        abstract long getTime();

        abstract int get(int field);

        abstract void set(int field, int value);

        /** The day is cut to the length of the month. */
        abstract void setDate(int year, int month, int day);

        abstract int year();

        abstract int month();

        abstract int[] months(int year);

        abstract int days();

        abstract String yearLabel(int year);

        abstract String monthLabel(int month);

        abstract String dayLabel(int day);
    }

    private static class SolarCal extends Cal {
        private final Calendar c = Calendar.getInstance();

        void setTime(long millis) { c.setTimeInMillis(millis); }

        long getTime() { return c.getTimeInMillis(); }

        int get(int field) { return c.get(field); }

        void set(int field, int value) { c.set(field, value); }

        void setDate(int year, int month, int day) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month / 2);
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }

        int year() { return c.get(Calendar.YEAR); }

        int month() { return c.get(Calendar.MONTH) * 2; }

        int[] months(int year) {
            int[] m = new int[12];
            for (int i = 0; i < 12; i++) m[i] = i * 2;
            return m;
        }

        int days() { return c.getActualMaximum(Calendar.DAY_OF_MONTH); }

        String yearLabel(int year) { return String.valueOf(year); }

        String monthLabel(int month) { return String.valueOf(month / 2 + 1); }

        String dayLabel(int day) { return String.valueOf(day); }
    }

    /** Years are ChineseCalendar's EXTENDED_YEAR, shown as the solar year their first day falls in. */
    @TargetApi(24)
    private static class LunarCal extends Cal {
        private static final String NUMBERS = "〇一二三四五六七八九十";
        private static final String MONTHS = "正二三四五六七八九十冬腊";
        private final ChineseCalendar c = new ChineseCalendar();

        void setTime(long millis) { c.setTimeInMillis(millis); }

        long getTime() { return c.getTimeInMillis(); }

        int get(int field) { return c.get(field); }

        void set(int field, int value) { c.set(field, value); }

        void setDate(int year, int month, int day) {
            firstDay(c, year, month);
            c.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        }

        private static void firstDay(ChineseCalendar t, int year, int month) {
            t.set(ChineseCalendar.DAY_OF_MONTH, 1);
            t.set(ChineseCalendar.EXTENDED_YEAR, year);
            t.set(ChineseCalendar.MONTH, month / 2);
            t.set(ChineseCalendar.IS_LEAP_MONTH, month % 2);
        }

        int year() { return c.get(ChineseCalendar.EXTENDED_YEAR); }

        int month() { return c.get(ChineseCalendar.MONTH) * 2 + c.get(ChineseCalendar.IS_LEAP_MONTH); }

        int[] months(int year) {
            ChineseCalendar t = (ChineseCalendar) c.clone();
            firstDay(t, year, 0);
            int[] m = new int[13];
            int n = 0;
            while (n < 13 && t.get(ChineseCalendar.EXTENDED_YEAR) == year) {
                m[n++] = t.get(ChineseCalendar.MONTH) * 2 + t.get(ChineseCalendar.IS_LEAP_MONTH);
                t.add(ChineseCalendar.MONTH, 1);
            }
            return Arrays.copyOf(m, n);
        }

        int days() { return c.getActualMaximum(ChineseCalendar.DAY_OF_MONTH); }

        String yearLabel(int year) {
            ChineseCalendar t = (ChineseCalendar) c.clone();
            firstDay(t, year, 0);
            Calendar solar = Calendar.getInstance();
            solar.setTimeInMillis(t.getTimeInMillis());
            return String.valueOf(solar.get(Calendar.YEAR));
        }

        String monthLabel(int month) {
            return (month % 2 == 1 ? "闰" : "") + MONTHS.charAt(month / 2) + "月";
        }

        String dayLabel(int day) {
            if (day <= 10) return "初" + NUMBERS.charAt(day);
            if (day < 20) return "十" + NUMBERS.charAt(day - 10);
            if (day == 20) return "二十";
            if (day < 30) return "廿" + NUMBERS.charAt(day - 20);
            return "三十";
        }
    }
}
