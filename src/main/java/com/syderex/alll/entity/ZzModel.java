package com.syderex.alll.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One focus session: when it was saved, its seconds (timeall) and the focus type (0, 1 or 2).
 */
public class ZzModel extends LitePalSupport {
    private long id;
    /**
     * Stored as text, e.g. from DateUtils.getDateByStrings().
     */
    private String time;
    /**
     * Seconds, e.g. 3725 shows as 1小时2分5秒 through DateUtils.getcoutday.
     */
    private int timeall;
    private int timetype;

    public void setTime(String time) {
        this.time = time;
    }

    public int getTimeall() {
        return timeall;
    }

    public void setTimeall(int timeall) {
        this.timeall = timeall;
    }

    public void setTimetype(int timetype) {
        this.timetype = timetype;
    }
}
