// Stand-in for the ldf calendar library: one cell of a month grid.
package com.ldf.calendar.view;

import com.ldf.calendar.component.State;
import com.ldf.calendar.model.CalendarDate;

public class Day {
    private final CalendarDate date;
    private final State state;
    final int row;
    final int col;

    Day(CalendarDate date, State state, int row, int col) {
        this.date = date;
        this.state = state;
        this.row = row;
        this.col = col;
    }

    public CalendarDate getDate() {
        return date;
    }

    public State getState() {
        return state;
    }
}
