/*
 * Sends server error codes that demand app-level action to UpdateActivity. checkForceError tests
 * the code with isError and, if the calling activity can still show a screen, starts
 * UpdateActivity with the code, title and message. Its boolean result tells the caller whether the
 * code was one of these handled kinds.
 */
package com.cynetia.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.cynetia.constants.ErrorCodes;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.UpdateActivity;

public class ErrorHandling {

    // Error codes that send the user to the update screen
    public static boolean isError(int id) {
        if(id == ErrorCodes.UNDER_MAINTENANCE ||
                id == ErrorCodes.PARTIAL_MAINTENENCE ||
                id == ErrorCodes.FORCE_REFRESH ||
                id == ErrorCodes.FORCE_LOGOUT ||
                id == ErrorCodes.FORCE_UPGRADE ||
                id == ErrorCodes.RECOMMENDED_UPGRADE ){
            return true;
        }
        return false;

    }

    public static boolean checkForceError(int errorCode, BaseActivity baseActivity, String title, String msg) {
        if (isError(errorCode)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // isDestroyed exists only from API 17, hence the version check. A destroyed
                // activity still yields true, so the caller treats the error as handled although
                // no screen is shown.
                if (baseActivity.isDestroyed())
                    return true;
                else{
                    // Appending "" turns a null title or message into the text "null" rather than
                    // passing null on.
                    showErrorAlert(baseActivity, errorCode, title + "", msg + "");
                    return true;
                }
            } else {
                showErrorAlert(baseActivity, errorCode, title + "", msg + "");
                return true;
            }
        }
        return false;
    }


    private static void showErrorAlert(BaseActivity baseActivity, int errorCode, String title, String msg) {
        if (baseActivity != null && !baseActivity.isFinishing())
            callUpdateActivity(baseActivity, errorCode, title, msg);
    }

    private static void callUpdateActivity(Activity activity, int errorCode, String title, String msg) {
        if (activity != null) {
            Intent intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra(ErrorCodes.class.getName(), errorCode);
            intent.putExtra("title", title);
            intent.putExtra("message", msg);
            // NO_HISTORY keeps UpdateActivity out of the back stack once the user leaves it, and
            // SINGLE_TOP reuses it if it is already on top instead of stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

}
