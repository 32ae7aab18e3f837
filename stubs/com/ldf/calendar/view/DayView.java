// Stand-in for the ldf calendar library: base of a day cell renderer built from a layout.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;

public abstract class DayView extends RelativeLayout implements IDayRenderer {
    protected Day day;
    protected Context context;
    private int cellWidth;
    private int cellHeight;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Lays the view out at the cell size; subclasses update their children first. */
    @Override
    public void refreshContent() {
        measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        layout(0, 0, cellWidth, cellHeight);
    }

    @Override
    public void drawDay(Canvas canvas, Day day, int cellWidth, int cellHeight) {
        this.day = day;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        refreshContent();
        int save = canvas.save();
        canvas.translate(day.col * cellWidth, day.row * cellHeight);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
