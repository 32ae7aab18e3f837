// Stand-in for the ldf calendar library: feeds MonthPager a ring of three month views and keeps
// the selected date; position p shows the selected date's month moved by (p - seedPosition).
package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.Day;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;

public class CalendarViewAdapter extends PagerAdapter {
    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final OnSelectDateListener listener;
    private CalendarDate seed = new CalendarDate();
    private int seedPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;

    /**
     * The calendarType argument is ignored, so this stub always shows whole months; the library
     * can also show a single week.
     */
    public CalendarViewAdapter(Context context, OnSelectDateListener listener,
                               CalendarAttr.CalendarType calendarType,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayRenderer) {
        this.listener = listener;
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, this, weekArrayType, i == 0 ? dayRenderer : dayRenderer.copy()));
        }
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarDate getSelectedDate() {
        return seed;
    }

    /** Selects {@code date} and shows its month on the current page. */
    public void notifyDataChanged(CalendarDate date) {
        seed = date;
        seedPosition = currentPosition;
        refresh();
    }

    /** Called by MonthPager: the page's month keeps the selected day (clamped) as selection. */
    public void onPageSelected(int position) {
        seed = dateAt(position);
        seedPosition = position;
        currentPosition = position;
        for (int d = -1; d <= 1; d++) {
            calendars.get(Math.floorMod(position + d, calendars.size())).position = position + d;
        }
        refresh();
    }

    public void onDayTapped(Calendar calendar, Day day) {
        State state = day.getState();
        int offset = state == State.PAST_MONTH ? -1 : state == State.NEXT_MONTH ? 1 : 0;
        seed = day.getDate();
        seedPosition = calendar.position + offset;
        refresh();
        listener.onSelectDate(day.getDate());
        if (offset != 0) listener.onSelectOtherMonth(offset);
    }

    private CalendarDate dateAt(int position) {
        return seed.modifyMonth(position - seedPosition);
    }

    private void refresh() {
        for (Calendar calendar : calendars) {
            calendar.showDate(dateAt(calendar.position));
        }
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Calendar calendar = calendars.get(Math.floorMod(position, calendars.size()));
        calendar.position = position;
        calendar.showDate(dateAt(position));
        // A view reused while still attached is laid out again at its new position.
        if (calendar.getParent() == null) container.addView(calendar);
        else calendar.requestLayout();
        return calendar;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Calendar calendar = (Calendar) object;
        // The view may already be reused for another position; only then it stays.
        if (calendar.position == position) container.removeView(calendar);
    }
}
