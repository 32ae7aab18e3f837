/*
 * Stores one calendar entry with LitePal. Serializable lets a whole entry be put into a Bundle or
 * Intent.
 */
package com.syderex.alll.entity;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A homework calendar entry; time is the day it belongs to, e.g. 2024年03月07日.
 */
public class RjModel extends LitePalSupport implements Serializable {
    /**
     * No setter exists for id; LitePal maps a field named id to the row's id.
     */
    private long id;
    private String title;
    private String content;
    private String time;
    /**
     * Holds all of the entry's picture paths in one string.
     */
    private String picpaths;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicpaths() {
        return picpaths;
    }

    public void setPicpaths(String picpaths) {
        this.picpaths = picpaths;
    }
}
