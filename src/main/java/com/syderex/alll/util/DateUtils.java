package com.syderex.alll.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The current time, e.g. 2024-03-07 14:05:09. */
    public static String getDateByStrings() {
        // A new formatter is built on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A number of seconds as hours, minutes and seconds, e.g. 3725 -> 1小时2分5秒. */
    public static String getcoutday(int seconds) {
        // Negative input gives negative parts, e.g. -65 gives 0小时-1分-5秒.
        return (seconds / 3600) + "小时" + (seconds % 3600 / 60) + "分" + (seconds % 60) + "秒";
    }
}
