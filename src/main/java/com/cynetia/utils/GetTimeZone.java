package com.cynetia.utils;

import java.util.TimeZone;

/**
 * The device's time zone id (e.g. "Asia/Kolkata"), sent with requests so the server can show
 * times in the user's zone.
 */
public final class GetTimeZone {

    private GetTimeZone() {
    }

    public static String currentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
