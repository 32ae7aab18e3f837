/*
 * Runs a countdown that writes the remaining time as a zero-padded minutes:seconds string into a
 * TextView on every tick, and "00:00" when it finishes. The static formatter can also be used
 * without a timer.
 */
package com.syderex.alll.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeDownCount extends CountDownTimer {
    /**
     * Must be set through setClockShow before start(), because onTick and onFinish dereference it
     * without a null check.
     */
    private TextView ClockShow;
    public TimeDownCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public TextView getClockShow() {
        return ClockShow;
    }

    public void setClockShow(TextView clockShow) {
        ClockShow = clockShow;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ClockShow.setText(formatTime(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        ClockShow.setText(formatTime(0));
    }

    /**
     * Drops leftover milliseconds and pads both parts to two digits. For example, 65,999 ms
     * becomes 65 s, which is 1 min 5 s, giving "01:05". Minutes are not wrapped into hours, so
     * 3,600,000 ms gives "60:00".
     */
    public static String formatTime(long millisecond) {
        long second = millisecond / 1000;
        int Minute = (int) (second / 60);
        int Sec = (int) (second % 60);
        String fen;
        String miao;
        if (Minute < 10) {
            if (Sec < 10) {
                fen = "0" + Minute;
                miao = "0" + Sec;
                return fen + ":" + miao;
            } else {
                fen = "0" + Minute;
                miao = "" + Sec;
                return fen + ":" + miao;
            }
        } else {
            if (Sec < 10) {
                fen = "" + Minute;
                miao = "0" + Sec;
                return fen + ":" + miao;
            } else {
                fen = "" + Minute;
                miao = "" + Sec;
                return fen + ":" + miao;
            }
        }
    }
}
