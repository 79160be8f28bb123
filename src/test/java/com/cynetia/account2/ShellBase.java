package com.cynetia.account2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.profile.EditProfileActivity;
import com.cynetia.ui.setting.SettingsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Helpers of the A7-A14 tests: the message bar, the server's user rows, the settings screen. */
abstract class ShellBase extends AppTest {

    /** The text of the message bar (ShowDialog.disPlayDialog) shown last, or null. */
    static String message(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView[] last = new TextView[1];
        find(activity.getWindow().getDecorView(), last);
        return last[0] == null ? null : last[0].getText().toString();
    }

    private static void find(View view, TextView[] last) {
        if (view.getId() == R.id.snackbar_text && view.isShown()) last[0] = (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), last);
        }
    }

    /** Waits (running the main looper) for the message bar to show the expected text. */
    static void assertMessage(Activity activity, String expected) {
        long end = System.currentTimeMillis() + WAIT;
        while (!expected.equals(message(activity)) && System.currentTimeMillis() < end) idle(100);
        org.junit.Assert.assertEquals(expected, message(activity));
    }

    /** Lets the message bar run its time (5 s) out and close. */
    static void waitMessageGone() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idle(200);
    }

    JsonObject user(int id) {
        return server.store().find("users", "id", id);
    }

    JsonObject settings() {
        return server.store().table("settings").get(0).getAsJsonObject();
    }


    /** The last OTP the server made for an email or mobile number. */
    String lastOtp(String key) {
        String otp = null;
        for (JsonElement e : server.store().table("otps")) {
            if (e.getAsJsonObject().get("key").getAsString().equalsIgnoreCase(key)) otp = e.getAsJsonObject().get("otp").getAsString();
        }
        return otp;
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Home -> drawer "Settings" -> settings sheet "Edit profile". */
    static EditProfileActivity editProfile(HomeScreen home) {
        click(home, R.id.setting);
        return editProfile(start(SettingsActivity.class, nextStarted(home, SettingsActivity.class)));
    }

    /** Settings -> sheet "Edit profile". */
    static EditProfileActivity editProfile(SettingsActivity settings) {
        click(settings, R.id.settingIcon);
        ShadowDialog.getLatestDialog().findViewById(R.id.name).performClick();
        EditProfileActivity edit = start(EditProfileActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        idle(300);
        return edit;
    }

    /** Signs in and opens Settings from the drawer. */
    SettingsActivity openSettings(String email, String password) {
        HomeScreen home = signIn(email, password);
        click(home, R.id.setting);
        return start(SettingsActivity.class, nextStarted(home, SettingsActivity.class));
    }
}
