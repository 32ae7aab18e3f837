package com.syderex.alll.entity;

/**
 * The encyclopedia part of a recognition result.
 */
public class BaikeInfo {
    /**
     * Only the description is kept. There is no setter.
     */
    private String description;

    public String getDescription() {
        return description;
    }
}
