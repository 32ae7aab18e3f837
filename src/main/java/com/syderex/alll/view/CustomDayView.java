/*
 * Draws one calendar day cell from a layout with a today background, a selection background, the
 * date text and a marker icon. Each refreshContent sets the text and today background from the
 * day's date, then the selection look from its state, then the marker from mark data keyed by the
 * date's string form, and only then calls the parent. copy gives each cell its own freshly
 * inflated instance.
 */
package com.syderex.alll.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderex.alll.R;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

import java.util.Objects;

public class CustomDayView extends DayView {

    /**
     * Made once per view by the no-arg CalendarDate constructor and never updated; both the today
     * label and the marker rule compare against it.
     */
    private final CalendarDate today;

    private final View todayBg;
    private final View selectedBg;
    private final TextView dateText;
    private final ImageView markerImg;

    public CustomDayView(Context context) {
        super(context, R.layout.calendar_day);
        today = new CalendarDate();
        todayBg = findViewById(R.id.v_today_bg);
        selectedBg = findViewById(R.id.v_selected_bg);
        dateText = findViewById(R.id.tv_date);
        markerImg = findViewById(R.id.iv_maker);
    }

    @Override
    public void refreshContent() {

        renderToday(day.getDate());
        renderSelect(day.getState());
        renderMarker(day.getDate(),day.getState());
        super.refreshContent();

    }
    private void renderMarker(CalendarDate date, State state) {
        // The mark data is keyed by date.toString(), so a date with no entry never shows a marker.
        if(Utils.loadMarkData().containsKey(date.toString())){
            // Selected and today cells hide the marker even when marked; today is matched here by
            // string form, whereas renderToday uses equals.
            if(state == State.SELECT || date.toString().equals(today.toString())){
                markerImg.setVisibility(GONE);
            }else{
                markerImg.setVisibility(VISIBLE);
                // Enabled only when the stored value equals "0"; any other value, null included,
                // leaves the marker shown but disabled.
                markerImg.setEnabled(Objects.equals(Utils.loadMarkData().get(date.toString()), "0"));
            }
        }else{
            markerImg.setVisibility(GONE);
        }

    }

    private void renderSelect(State state){
        if(state == State.SELECT){
            selectedBg.setVisibility(VISIBLE);
            dateText.setTextColor(Color.WHITE);
        }else {
            // Days of the neighbouring months get light grey text, and other unselected days
            // near-black text.
            if(state == State.NEXT_MONTH || state == State.PAST_MONTH){
                selectedBg.setVisibility(GONE);
                dateText.setTextColor(Color.parseColor("#D5D5D5"));
            }else {
                selectedBg.setVisibility(GONE);
                dateText.setTextColor(Color.parseColor("#E6050505"));
            }

        }
    }

    private void renderToday(CalendarDate date){


        // A null date changes nothing, so the text and today background stay as the last render
        // left them.
        if(date != null){
            if(date.equals(today)){
                dateText.setText("今");
                todayBg.setVisibility(VISIBLE);
            }else {
                dateText.setText(date.day + "");
                todayBg.setVisibility(GONE);
            }
        }

    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context);
    }
}
