/*
 * Formats and parses dates with SimpleDateFormat. A new formatter is built on every call, so calls
 * share no formatter state. Failures return null, "" or 0 instead of throwing.
 */
package com.selvavan.escort.avs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    static {
        new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected synchronized SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        };
    }

    public static String formatNow(String pattern) {
        return formatDate(pattern, new Date());
    }

    /**
     * Returns null when the pattern is null or empty, or when the date is null.
     */
    public static String formatDate(String pattern, Date date) {
        if (pattern == null || "".equals(pattern)) {
            return null;
        }
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }


    /**
     * Parses with sourceFormat and reformats through formatDate. An empty input or a parse failure
     * gives "", and an empty destFormat gives null.
     */
    public static String convertDateFormat(String timeDate, String sourceFormat, String destFormat) {
        if (timeDate == null || "".equals(timeDate)) {
            return "";
        }
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat();
        try {
            simpleDataFormat.applyPattern(sourceFormat);
            return formatDate(destFormat, simpleDataFormat.parse(timeDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long parseToMillis(String timeDate, String sourceFormat) {
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat(sourceFormat);
        try {
            // On a parse failure this returns 0, the same value as the epoch.
            return simpleDataFormat.parse(timeDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
