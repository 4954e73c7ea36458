// Stand-in for com.ramzcalender.listener.CalenderListener (RWeekCalendar library).
package com.ramzcalender.listener;

import org.joda.time.LocalDateTime;

public interface CalenderListener {
    void onSelectPicker();

    void onSelectDate(LocalDateTime mSelectedDate);
}
