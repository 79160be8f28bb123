package com.cynetia.utils;

import android.content.Context;
import android.os.Bundle;

import com.cynetia.preferences.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds the parameters every analytics event carries (user, role, app version, device, time zone
 * and time) and keeps the start of the current app session, so the stop event can tell how long
 * the app was in the foreground.
 */
public class UserAnalyticData {

    private static UserAnalyticData instance;

    private final Context context;

    /** When the current foreground session started, or 0 when none is open. */
    private long sessionStart;

    private UserAnalyticData(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserAnalyticData getInstance(Context context) {
        if (instance == null) {
            instance = new UserAnalyticData(context);
        }
        return instance;
    }

    /**
     * A new Bundle on each call, so a caller's extra keys never reach other events. user_id and
     * role_id are left out while nobody is signed in.
     */
    public Bundle getEventParams() {
        Bundle params = new Bundle();
        UserInfo userInfo = UserInfo.getInstance(context);
        if (userInfo.getUserID() != 0) {
            params.putString("user_id", String.valueOf(userInfo.getUserID()));
            if (userInfo.getRoleID() != 0) {
                params.putString("role_id", String.valueOf(userInfo.getRoleID()));
            }
        }
        params.putString("app_version", GetVersion.getVersion());
        params.putString("device", GetVersion.getDeviceName());
        params.putString("os_version", GetVersion.getDeviceOS());
        params.putString("timezone", GetTimeZone.currentTimeZone());
        params.putString("date_time", getTimeStampYearFormat());
        return params;
    }

    /** Opens a foreground session now and adds its start time to params. */
    public void addStartEventParam(Bundle params) {
        sessionStart = System.currentTimeMillis();
        params.putString("start_datetime", format(sessionStart));
    }

    /**
     * Closes the foreground session: adds its start and end time and its length in seconds. With
     * no session open (e.g. the app was started into the background) the start is left out.
     */
    public void addStopEventParam(Bundle params) {
        long now = System.currentTimeMillis();
        if (sessionStart > 0) {
            params.putString("start_datetime", format(sessionStart));
            params.putLong("duration", (now - sessionStart) / 1000);
        }
        params.putString("end_datetime", format(now));
        sessionStart = 0;
    }

    /** Forgets the open session (on logout). */
    public void clear() {
        sessionStart = 0;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the form the server uses for times. */
    public String getTimeStampYearFormat() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(millis);
    }
}
