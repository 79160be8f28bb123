package com.cynetia.networkoperations;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.cynetia.preferences.UserInfo;
import com.cynetia.utils.GetTimeZone;
import com.cynetia.utils.GetVersion;

import java.util.HashMap;

/**
 * Class for constructing common params in network request
 *
 */
public class NetworkUtils {
    /**
     * used to add common parameters to api requests calls via POST body
     *
     * @param params
     * @param userInfo obj
     * @returns param with common parameter added
     */
    public static HashMap<String, String> addCommonParameters(HashMap<String, String> params, UserInfo userInfo) {
        // Mutates and returns the same map, overwriting these keys. It leaves out
        // notification_status; use the Context overload to include it. A null device id or token
        // becomes the text "null".
        params.put("data[device_type]", "android");
        params.put("data[device_name]", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("data[os_version]", Build.VERSION.SDK_INT + "");
        params.put("data[device_id]", userInfo.getDeviceID() + "");
        params.put("data[device_token]", userInfo.getDeviceToken() + "");
        params.put("data[app_version]", GetVersion.getVersion() + "");
        params.put("data[version_code]", GetVersion.getVersionCode() + "");
        params.put("data[timezone]", GetTimeZone.currentTimeZone() + "");
        return params;
    }

    /**
     * used to add common parameters to api requests calls via POST body
     *
     * @param params
     * @param userInfo obj
     * @returns param with common parameter added
     */
    public static HashMap<String, String> addCommonParameters(HashMap<String, String> params, UserInfo userInfo, Context context) {
        // Same keys as above, plus data[notification_status] as "true" or "false" depending on
        // whether the app's notifications are enabled.
        params.put("data[device_type]", "android");
        params.put("data[device_name]", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("data[os_version]", Build.VERSION.SDK_INT + "");
        params.put("data[device_id]", userInfo.getDeviceID() + "");
        params.put("data[device_token]", userInfo.getDeviceToken() + "");
        params.put("data[app_version]", GetVersion.getVersion() + "");
        params.put("data[version_code]", GetVersion.getVersionCode() + "");
        params.put("data[timezone]", GetTimeZone.currentTimeZone() + "");
        params.put("data[notification_status]", NotificationManagerCompat.from(context).areNotificationsEnabled() + "");
        return params;
    }
}
