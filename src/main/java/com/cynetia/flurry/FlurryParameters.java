/*
 * Builds the string key-value map attached to Flurry analytics events. It reads the stored user
 * and role IDs from UserInfo and adds the current time, app version, device name and time zone.
 * Which identity keys appear depends on which IDs are nonzero.
 */
package com.cynetia.flurry;

import android.content.Context;

import com.cynetia.preferences.UserInfo;
import com.cynetia.utils.GetTimeZone;
import com.cynetia.utils.GetVersion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class FlurryParameters {


    /**
     * This will return default paramters for flurry: date, version, devicetype and timezone,
     * plus userid when a user is set and roleid when both user and role are set.
     */
    public static HashMap<String, String> getParameters(Context context) {


        HashMap<String, String> logParams = new HashMap<String, String>();

        UserInfo preference = UserInfo.getInstance(context);

        // Stays empty if formatting throws, so the date key is still written, with an empty value;
        // the pattern is day-month-year then 24-hour time.
        String dateStr = "";
        try {
            SimpleDateFormat currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            dateStr = currentDate.format(cal.getTime());


        } catch (Exception ignored) {

        }


        // An ID of zero counts as unset. User 7 with role 3 gives six keys; user 7 with role 0
        // gives five, without roleid; user 0 gives only the four common keys, even if a role is
        // stored.
        if (preference.getUserID() != 0 && preference.getRoleID() != 0) {

            logParams.put("userid", "" + preference.getUserID());
            logParams.put("roleid", "" + preference.getRoleID());
            logParams.put("date", dateStr);
            logParams.put("version", GetVersion.getVersion());
            // The device name is the manufacturer and the model joined by one space.
            logParams.put("devicetype", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            logParams.put("timezone", GetTimeZone.currentTimeZone());


        }else if(preference.getUserID() != 0 && preference.getRoleID() == 0){

            logParams.put("userid", "" + preference.getUserID());
            logParams.put("date", dateStr);
            logParams.put("version", GetVersion.getVersion());
            logParams.put("devicetype", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            logParams.put("timezone", GetTimeZone.currentTimeZone());
        } else {

            logParams.put("date", dateStr);
            logParams.put("version", GetVersion.getVersion());
            logParams.put("devicetype", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            logParams.put("timezone", GetTimeZone.currentTimeZone());

        }


        return logParams;
    }
}
