// Stand-in for the ldf calendar library: one month as a 6 x 7 grid, each cell drawn by the
// day renderer; a tapped cell is reported to the adapter.
package com.ldf.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;

@SuppressLint("ViewConstructor")
public class Calendar extends View {
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final CalendarViewAdapter adapter;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private final IDayRenderer renderer;
    private final int touchSlop;
    private CalendarDate seedDate = new CalendarDate();
    private float downX, downY;
    /** Pager position this view currently shows. */
    public int position;

    public Calendar(Context context, CalendarViewAdapter adapter,
                    CalendarAttr.WeekArrayType weekArrayType, IDayRenderer renderer) {
        super(context);
        this.adapter = adapter;
        this.weekArrayType = weekArrayType;
        this.renderer = renderer;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the month of {@code seedDate}. */
    public void showDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        invalidate();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    private Day dayAt(int row, int col) {
        int first = Utils.getFirstDayWeek(seedDate.year, seedDate.month);
        if (weekArrayType == CalendarAttr.WeekArrayType.Monday) first = (first + 6) % 7;
        int dayNum = row * COLUMNS + col - first + 1;
        int monthDays = Utils.getMonthDays(seedDate.year, seedDate.month);
        if (dayNum < 1) {
            CalendarDate prev = seedDate.modifyMonth(-1);
            int prevDays = Utils.getMonthDays(prev.year, prev.month);
            return new Day(new CalendarDate(prev.year, prev.month, prevDays + dayNum), State.PAST_MONTH, row, col);
        }
        if (dayNum > monthDays) {
            CalendarDate next = seedDate.modifyMonth(1);
            return new Day(new CalendarDate(next.year, next.month, dayNum - monthDays), State.NEXT_MONTH, row, col);
        }
        CalendarDate date = new CalendarDate(seedDate.year, seedDate.month, dayNum);
        return new Day(date, date.equals(adapter.getSelectedDate()) ? State.SELECT : State.CURRENT_MONTH, row, col);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / COLUMNS;
        int cellHeight = getHeight() / ROWS;
        if (cellWidth == 0 || cellHeight == 0) return;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                renderer.drawDay(canvas, dayAt(row, col), cellWidth, cellHeight);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && getWidth() > 0 && getHeight() > 0) {
                    int col = Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth()));
                    int row = Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight()));
                    adapter.onDayTapped(this, dayAt(row, col));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
