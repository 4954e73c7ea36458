// Stand-in for the app's customised com.wdullaer.materialdatetimepicker.time.TimePickerDialog: wraps the platform
// time picker; onTimeSet gets the 24-hour hour and, in the argument named second, Calendar.AM or Calendar.PM.
package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    // An hour above 23 means no minimum.
    private static int minHour = 24, minMinute;

    private OnTimeSetListener listener;
    private int hourOfDay, minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, int second,
                                               boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    /**
     * Unlike the library's setMinTime, which is set on one dialog and limits what can be picked,
     * this static minimum holds for every later dialog, drops the seconds and only raises a time
     * after it is picked.
     */
    public static void setMinTime(int hour, int minute, int second) {
        minHour = hour;
        minMinute = minute;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(), this, hourOfDay, minute, is24HourMode);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener == null) {
            return;
        }
        if (minHour < 24 && hourOfDay * 60 + minute < minHour * 60 + minMinute) {
            hourOfDay = minHour;
            minute = Math.min(minMinute, 59);
        }
        listener.onTimeSet(new RadialPickerLayout(view.getContext()), hourOfDay, minute, hourOfDay < 12 ? Calendar.AM : Calendar.PM);
    }
}
