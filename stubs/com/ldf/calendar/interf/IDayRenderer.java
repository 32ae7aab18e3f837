// Stand-in for the ldf calendar library: draws one day cell of a month grid.
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

/**
 * In the library, drawDay takes only the canvas and the day; this stub also passes in the cell
 * size.
 */
public interface IDayRenderer {
    void refreshContent();

    /** Draws {@code day} into its cell of the given size. */
    void drawDay(Canvas canvas, Day day, int cellWidth, int cellHeight);

    IDayRenderer copy();
}
