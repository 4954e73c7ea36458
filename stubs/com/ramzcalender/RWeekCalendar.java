// Stand-in for com.ramzcalender.RWeekCalendar (RWeekCalendar library): a month label and one week of day buttons
// built in code; tapping a day selects it, tapping the label asks for the picker.
package com.ramzcalender;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ramzcalender.listener.CalenderListener;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.Calendar;
import java.util.Locale;

public class RWeekCalendar extends Fragment {
    public static final String PACKAGENAME = "package";
    public static final String DATE_SELECTOR_BACKGROUND = "bgselector";
    /**
     * WEEKCOUNT is defined but never read, so this view shows only the selected week and cannot be
     * paged to other weeks, as the library's calendar can.
     */
    public static final String WEEKCOUNT = "weekCount";

    private CalenderListener calenderListener;
    private LocalDateTime selectedDate = new LocalDateTime();
    private TextView tvMonth;
    private LinearLayout llWeek;

    public void setCalenderListener(CalenderListener calenderListener) {
        this.calenderListener = calenderListener;
    }

    public void setDateWeek(Calendar calendar) {
        select(LocalDateTime.fromCalendarFields(calendar));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tvMonth = new TextView(inflater.getContext());
        tvMonth.setGravity(Gravity.CENTER);
        tvMonth.setPadding(8, 8, 8, 8);
        tvMonth.setTextSize(16);
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calenderListener != null) {
                    calenderListener.onSelectPicker();
                }
            }
        });
        root.addView(tvMonth);
        llWeek = new LinearLayout(inflater.getContext());
        llWeek.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(llWeek);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                select(new LocalDateTime());
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvMonth = null;
        llWeek = null;
    }

    private void select(LocalDateTime date) {
        selectedDate = date;
        showWeek();
        if (calenderListener != null) {
            calenderListener.onSelectDate(date);
        }
    }

    private void showWeek() {
        if (llWeek == null) {
            return;
        }
        tvMonth.setText(selectedDate.toString("MMMM yyyy", Locale.ENGLISH));
        llWeek.removeAllViews();
        int background = 0;
        Bundle args = getArguments();
        if (args != null && args.getString(DATE_SELECTOR_BACKGROUND) != null) {
            background = getResources().getIdentifier(args.getString(DATE_SELECTOR_BACKGROUND), "drawable",
                    args.getString(PACKAGENAME, getContext().getPackageName()));
        }
        LocalDate monday = selectedDate.toLocalDate().withDayOfWeek(1);
        for (int i = 0; i < 7; i++) {
            final LocalDate day = monday.plusDays(i);
            Button button = new Button(getContext());
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setPadding(0, 8, 0, 8);
            button.setAllCaps(false);
            button.setText(day.toString("EEE", Locale.ENGLISH) + "\n" + day.getDayOfMonth());
            if (day.equals(selectedDate.toLocalDate())) {
                if (background != 0) {
                    button.setBackgroundResource(background);
                } else {
                    button.setBackgroundColor(Color.parseColor("#FFCC80"));
                }
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(day.toLocalDateTime(selectedDate.toLocalTime()));
                }
            });
            llWeek.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
