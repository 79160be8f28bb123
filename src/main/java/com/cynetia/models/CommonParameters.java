/*
 * Builds the device and app fields sent with requests, as a map keyed data[...]. Each getter
 * computes its value at call time from the build constants, the stored UserInfo, GetVersion and
 * GetTimeZone. getCommonParams collects the getters' results into the map. A UserInfo must be
 * supplied before getDevice_id or getDevice_token is called.
 */
package com.cynetia.models;

import android.content.Context;
import android.os.Build;

import com.cynetia.preferences.UserInfo;
import com.cynetia.utils.GetTimeZone;
import com.cynetia.utils.GetVersion;

import java.util.HashMap;

public class CommonParameters {

    private String device_type;
    private String device_id;
    private String device_name;
    private String os_version;
    private String device_token;
    private String app_version;
    private String version_code;
    private String timezone;

    private String ignore_recommended;
    private String notification_status;
    private String is_internal;

private Context mContext;
    private UserInfo userInfo;

    public CommonParameters(UserInfo userInfo,Context mContext) {
        this.userInfo = userInfo;
        this.mContext=mContext;
    }

    // Getters and setters
    public String getDevice_type() {
        return "android";
    }

    public void setDevice_type(String device_type) {
        device_type = "android";
        this.device_type = device_type;
    }

    public String getDevice_id() {
        // Concatenating with an empty string turns whatever getDeviceID returns into text.
        return userInfo.getDeviceID() + "";

    }

    public void setDevice_id(String device_id) {
        this.device_id = userInfo.getDeviceID() + "";
    }

    public String getDevice_name() {

        // Joins manufacturer and model with one space, e.g. manufacturer "M" and model "X1" give
        // "M X1".
        return Build.MANUFACTURER +" "+ Build.MODEL;
    }

    public void setDevice_name(String device_name) {
        this.device_name = Build.MANUFACTURER +" "+ Build.MODEL;
    }

    public String getOs_version() {
        // Gives the numeric API level as text, e.g. level 33 becomes "33".
        return Build.VERSION.SDK_INT +"";
    }

    public void setOs_version(String os_version) {
        this.os_version = Build.VERSION.SDK_INT +"";
    }

    public String getDevice_token() {

        // Returned as UserInfo holds it, with no conversion, so the map gets whatever value is
        // stored there.
        return userInfo.getDeviceToken();
    }

    public void setDevice_token(String device_token) {

        this.device_token = userInfo.getDeviceToken();

    }

    public String getApp_version() {
        return GetVersion.getVersion();
    }

    public void setApp_version(String app_version) {
        this.app_version = GetVersion.getVersion();
    }

    public String getVersion_code() {
        return GetVersion.getVersionCode() +"";
    }

    public void setVersion_code(String version_code) {
        this.version_code = GetVersion.getVersionCode()+"";
    }

    public String getTimezone() {
        return GetTimeZone.currentTimeZone();
    }

    public void setTimezone(String timezone) {
        this.timezone = GetTimeZone.currentTimeZone();
    }

    public HashMap<String, String> getCommonParams() {
        // A new map is built on each call, so callers may add request-specific entries without
        // affecting later calls.
        HashMap<String, String> commonParams = new HashMap<>();

        // Add common parameters
        commonParams.put("data[device_type]", getDevice_type());
        // Each key takes the form data[name], where the name in brackets matches the getter that
        // supplies the value.
        commonParams.put("data[device_id]", getDevice_id());
        commonParams.put("data[device_name]", getDevice_name());
        commonParams.put("data[os_version]", getOs_version());
        commonParams.put("data[device_token]", getDevice_token());
        commonParams.put("data[app_version]", getApp_version());
        commonParams.put("data[version_code]", getVersion_code());
        commonParams.put("data[timezone]",getTimezone());

        return commonParams;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
