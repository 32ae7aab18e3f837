// Stand-in for the ldf calendar library: a ViewPager of months; position CURRENT_DAY_INDEX is
// the month the adapter was seeded with, each step left or right is one month.
package com.ldf.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.ldf.calendar.component.CalendarViewAdapter;

public class MonthPager extends ViewPager {
    public static final int CURRENT_DAY_INDEX = 1000;

    private int currentPosition = CURRENT_DAY_INDEX;
    private int viewHeight;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so the adapter follows the page before the app's listeners run.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (getAdapter() instanceof CalendarViewAdapter) {
                    ((CalendarViewAdapter) getAdapter()).onPageSelected(position);
                }
            }
        });
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Moves by {@code offset} months (-1 previous, 1 next). */
    public void selectOtherMonth(int offset) {
        setCurrentItem(currentPosition + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
