package com.cynetia.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.database.SnapDatabaseHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the account job tests: the message bar, the server's rows, the country picker. */
abstract class AccountBase extends AppTest {
    /** An address no account has. */
    String newEmail(String name) {
        return name + System.nanoTime() + "@example.test";
    }

    /** Runs the looper until the screen shows a message (or 5 s pass) and returns it. */
    static String awaitMessage(Activity activity) {
        long end = System.currentTimeMillis() + WAIT;
        String shown;
        while ((shown = message(activity)) == null && System.currentTimeMillis() < end) idle(100);
        return shown;
    }

    /** The text of the message bar (ShowDialog.disPlayDialog) the screen shows last, or null. */
    static String message(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    private static void collect(View view, List<TextView> found) {
        if (view.getId() == R.id.snackbar_text && view.isShown()) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Lets the message bar run its time out (5 s) and close. */
    static void waitMessageGone() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idle(200);
    }

    String string(int id) {
        return app.getString(id);
    }

    /** The last OTP the server made for an email or mobile number. */
    JsonObject lastOtp(String key) {
        JsonObject last = null;
        for (JsonElement e : server.store().table("otps")) {
            if (e.getAsJsonObject().get("key").getAsString().equalsIgnoreCase(key)) last = e.getAsJsonObject();
        }
        return last;
    }

    JsonObject serverUser(String email) {
        for (JsonElement e : server.store().table("users")) {
            if (e.getAsJsonObject().get("email_address").getAsString().equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    /** login_username, password, logged_in of the account row SnapDatabaseHelper keeps, or null. */
    String[] accountRow(int userId) {
        try (Cursor c = SnapDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT login_username, password, logged_in FROM user_accounts WHERE user_id = ?",
                new String[]{String.valueOf(userId)})) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
        }
    }

    /** The country picker that is open, checked to be showing. */
    static Dialog countryPicker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.editTextsearch) == null) {
            throw new AssertionError("the country picker is not shown");
        }
        return dialog;
    }

    /** Types the search text into the open picker and returns the names of the rows it lists. */
    static List<String> search(Dialog picker, String text) {
        ((EditText) picker.findViewById(R.id.editTextsearch)).setText(text);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }
        return names;
    }

    /** Searches the open picker and taps the row of the named country. */
    static void pickCountry(String text, String name) {
        Dialog picker = countryPicker();
        int row = search(picker, text).indexOf(name);
        if (row < 0) throw new AssertionError(name + " not listed for " + text);
        ((RecyclerView) picker.findViewById(R.id.recycler_view)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
