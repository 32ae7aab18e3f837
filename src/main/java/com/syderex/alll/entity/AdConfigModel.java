package com.syderex.alll.entity;

import java.util.Map;

/**
 * Reply of api/queryConfigByKey: ad switch, work/holiday mode and the settings map.
 */
public class AdConfigModel {
    private int code;
    /**
     * closeAd and vacation are kept as raw ints. Callers decide what each value means.
     */
    private int closeAd;
    private int vacation;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
