/*
 * Keeps one shared date-time formatter and a helper that formats the current moment as yyyy-MM-dd
 * HH:mm:ss.
 */
package kr.soltadex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time formats.
 */
public class TimeUtils {

    public static final SimpleDateFormat DATETIME_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getCurrentTimeInString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
