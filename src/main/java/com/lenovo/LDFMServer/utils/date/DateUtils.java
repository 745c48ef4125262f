/*
 * Formats LocalDateTime values with a pattern, and measures the seconds between now and a time
 * given as text in the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.lenovo.LDFMServer.utils.date;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 时间工具类
 */
public class DateUtils {

    public static final String FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND = "yyyy-MM-dd HH:mm:ss";

    public static String format(LocalDateTime date, String pattern) {
        // A new formatter is built on each call; a null date throws NullPointerException.
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String getNowDate(LocalDateTime date) {
        return format(date, FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND);
    }

    /**
     * Seconds from now until the given yyyy-MM-dd HH:mm:ss time; negative when it has passed
     */
    public static long getSecondsCompareNow(String time) {
        // Surrounding spaces are trimmed first; any other form, such as a missing seconds part,
        // throws DateTimeParseException.
        LocalDateTime target = LocalDateTime.parse(time.trim(), DateTimeFormatter.ofPattern(FORMAT_YEAR_MONTH_DAY_HOUR_MINUTE_SECOND));
        // getSeconds rounds toward negative infinity. Example: a target 1.5 seconds ahead gives 1,
        // and one 0.5 seconds past gives -1.
        return Duration.between(LocalDateTime.now(), target).getSeconds();
    }

}
