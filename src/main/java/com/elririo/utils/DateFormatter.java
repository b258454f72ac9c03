/*
 * Every method builds a fresh formatter per call, so no DateFormat state is shared between calls.
 * Each call also reads the locale from SettingsManager. The formatting methods use the device's
 * default time zone unless told otherwise. daysUntil and ageInYears compare calendar fields rather
 * than raw millisecond gaps.
 */
package com.elririo.utils;

import android.text.format.DateUtils;

import com.elririo.utils.settings.SettingsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date texts in the settings locale. The style arguments are java.text.DateFormat styles
 * (FULL 0, LONG 1, MEDIUM 2, SHORT 3). A null date gives "".
 */
public class DateFormatter {

    public static String formatDate(int style, Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(style, SettingsManager.getInstance().getLocale()).format(date);
    }

    public static String formatTime(int style, Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getTimeInstance(style, SettingsManager.getInstance().getLocale()).format(date);
    }

    /**
     * An all-day value shows the medium date alone; otherwise the medium date is followed by the
     * short time.
     */
    public static String formatDateTime(Date date, boolean dateOnly) {
        if (date == null) {
            return "";
        }
        if (dateOnly) {
            return formatDate(DateFormat.MEDIUM, date);
        }
        // Date and time come from one locale pattern, medium date with short time, so their order
        // and separators follow the locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, SettingsManager.getInstance().getLocale()).format(date);
    }

    public static String formatDateInZone(int style, Date date, TimeZone zone) {
        if (date == null) {
            return "";
        }
        DateFormat format = DateFormat.getDateInstance(style, SettingsManager.getInstance().getLocale());
        // For dates kept in a zone other than the device's, so the printed day does not shift.
        format.setTimeZone(zone);
        return format.format(date);
    }

    /**
     * inGmt formats in GMT, the zone birthdays are kept in.
     */
    public static String formatDateWithPattern(String pattern, Date date, boolean inGmt) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, SettingsManager.getInstance().getLocale());
        // Without inGmt the device's default zone is used.
        if (inGmt) {
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return format.format(date);
    }

    /**
     * Calendar days from today to the date: 0 on the day itself, 1 tomorrow, negative once past,
     * whatever the hour.
     */
    public static long daysUntil(Date date) {
        // The date must not be null. At 23:00 today, a date at 01:00 tomorrow maps to a GMT
        // midnight exactly one day after today's, giving 1 even though only two hours apart.
        return (startOfDay(date.getTime()) - startOfDay(System.currentTimeMillis())) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Whole years from the date to now; a birthday later this year is not yet counted.
     */
    public static long ageInYears(Date date) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar now = Calendar.getInstance();
        // Uses the default zone and needs a non-null date. A birth on day 15 of month 6, with now
        // on day 10 of month 6 and a year difference of 24, gives 23.
        long years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * "5 minutes ago", "Yesterday" and the like.
     */
    public static CharSequence relativeTime(Date date) {
        if (date == null) {
            return "";
        }
        // Measured against now: a future date reads as still to come, and nothing finer than
        // minutes is shown.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Local midnight, counted from the epoch as if the zone had no offset, so that whole days
     * divide evenly across daylight-saving changes.
     */
    private static long startOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() drops the current time that getInstance filled in, so hour, minute, second and
        // millisecond are all zero.
        utc.clear();
        utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
