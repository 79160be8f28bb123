package com.cynetia.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version of the installed app and of the device, sent with every request. The callers pass no
 * context, so the running application is asked for its package info.
 */
public final class GetVersion {

    private GetVersion() {
    }

    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    /** Maker and model, e.g. "Google Pixel 4". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Android release, e.g. "11". */
    public static String getDeviceOS() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo packageInfo() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                return null;
            }
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            return null;
        }
    }
}
