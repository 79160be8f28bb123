package com.cynetia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time texts of the app. The server sends dates as "yyyy-MM-dd HH:mm:ss" (created),
 * workshop days as "dd MMM yyyy" and session times as "hh:mm a", all in English.
 */
public final class TimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String WORKSHOP_DATE = "dd MMM yyyy";
    private static final String SESSION_TIME = "hh:mm a";

    private TimeUtils() {
    }

    /**
     * Length of a session from its start to its end time ("hh:mm a") in milliseconds. An end at or
     * before the start is taken as the next day, e.g. 11:00 PM to 01:00 AM gives 2 hours. Times
     * that do not parse give 0.
     */
    public static long getTimeDifference(String startTime, String endTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(SESSION_TIME, Locale.ENGLISH);
            long start = format.parse(startTime.trim()).getTime();
            long end = format.parse(endTime.trim()).getTime();
            long diff = end - start;
            if (diff <= 0) {
                diff += TimeUnit.DAYS.toMillis(1);
            }
            return diff;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * The session length as text, e.g. "1 hr 30 min", "45 min" or "2 hrs"; "" when the times do
     * not parse.
     */
    public static String getTimeDifferenceBetweenTimes(String startTime, String endTime) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(getTimeDifference(startTime, endTime));
        if (minutes <= 0) {
            return "";
        }
        long hours = minutes / 60;
        long rest = minutes % 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append(hours == 1 ? " hr" : " hrs");
        }
        if (rest > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(rest).append(" min");
        }
        return text.toString();
    }

    /** A workshop day ("dd MMM yyyy") with its weekday, e.g. "Tue, 12 Jan 2021"; unparsable text is returned as is. */
    public static String getWorkshopScheduleDate(String date) {
        try {
            Date day = new SimpleDateFormat(WORKSHOP_DATE, Locale.ENGLISH).parse(date.trim());
            return new SimpleDateFormat("EEE, " + WORKSHOP_DATE, Locale.ENGLISH).format(day);
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    /** A server time as "12 Jan 2021, 04:30 PM"; unparsable text is returned as is. */
    public static String getReadDate(String created) {
        try {
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).parse(created.trim());
            return new SimpleDateFormat(WORKSHOP_DATE + ", " + SESSION_TIME, Locale.ENGLISH).format(date);
        } catch (ParseException | RuntimeException e) {
            return created;
        }
    }

    /**
     * How long ago a server time was: "Just now", "5 minutes ago", "3 hours ago", "Yesterday",
     * "4 days ago", then "2 weeks ago", "3 months ago" and "1 year ago". "" when it does not
     * parse; a time in the future counts as just now.
     */
    public static String getAgoDays(String created) {
        Date date;
        try {
            date = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).parse(created.trim());
        } catch (ParseException | RuntimeException e) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (minutes < 1) {
            return "Just now";
        }
        if (minutes < 60) {
            return plural(minutes, "minute");
        }
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        if (hours < 24) {
            return plural(hours, "hour");
        }
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        if (days == 1) {
            return "Yesterday";
        }
        if (days < 7) {
            return plural(days, "day");
        }
        if (days < 30) {
            return plural(days / 7, "week");
        }
        if (days < 365) {
            return plural(days / 30, "month");
        }
        return plural(days / 365, "year");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    /** Seconds as "mm:ss"; minutes are not capped, so 3725 gives "62:05". */
    public static String formatSeconds(int seconds) {
        int total = Math.max(seconds, 0);
        return String.format(Locale.ENGLISH, "%02d:%02d", total / 60, total % 60);
    }

    /** A play position in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getVideoDuration(int millis) {
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(millis, 0));
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }
}
