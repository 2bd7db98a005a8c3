/*
 * Formats the current time as an abbreviated date and time in the device's locale, using
 * android.text.format.DateUtils.formatDateTime.
 */
package com.selvevan.hzh.utils;

import android.content.Context;

public class DateUtils {

    public static String getTimeLabel(Context context) {
        return android.text.format.DateUtils.formatDateTime(context, System.currentTimeMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME
                        | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
    }
}
