package com.prisavan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the backend writes them, "yyyy-MM-dd HH:mm:ss". */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime() {
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** Now in the given pattern, e.g. "yyyy-MM-dd". */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 1 when end is later than start, -1 when it is earlier, 0 when equal or either can't be read. */
    public static int compareTime(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        try {
            // signum keeps the long difference from overflowing when cast to int.
            return Long.signum(format.parse(end).getTime() - format.parse(start).getTime());
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A duration in seconds as "X小时Y分钟", or "Y分钟" under an hour. */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        // Leftover seconds are dropped: 3725 gives "1小时2分钟", and 59 gives "0分钟".
        int minutes = seconds % 3600 / 60;
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }
}
