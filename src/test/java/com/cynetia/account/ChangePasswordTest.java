/*
 * Signs in as the seeded educator and walks from home to Settings, then through the settings
 * sheet's item to the change-password screen. One test sets a new password and checks the reply
 * and the stored values. The other leaves fields empty or mismatched and checks that each is
 * refused in turn while the server's hash stays the old one.
 */
package com.cynetia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cynetia.R;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.password.ChangePasswordActivity;
import com.cynetia.ui.setting.SettingsActivity;
import com.cynetia.utils.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A6: changing the password while signed in, from the settings sheet. */
public class ChangePasswordTest extends AccountBase {
    private static final String EMAIL = "educator@example.test";

    /**
     * Each screen is started from the intent its caller recorded, so every hop is checked to have
     * been requested by the screen before it.
     */
    private ChangePasswordActivity openFromSettings() {
        HomeScreen home = signIn(EMAIL, "Educator@123");
        click(home, R.id.setting);
        SettingsActivity settings = start(SettingsActivity.class, nextStarted(home, SettingsActivity.class));
        click(settings, R.id.settingIcon);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.addNewPin).performClick();
        return start(ChangePasswordActivity.class, nextStarted(settings, ChangePasswordActivity.class));
    }

    @Test
    public void settingsSheetChangesThePassword() {
        ChangePasswordActivity change = openFromSettings();
        type(change, R.id.password, "Changed@123");
        type(change, R.id.confirm_password, "Changed@123");
        click(change, R.id.changePassword);
        assertEquals("Your password has been changed successfully", awaitMessage(change));
        // The server keeps the MD5 of the password, while the local account row for user 6 keeps
        // it as typed (column 1 of accountRow).
        assertEquals(new MD5().convertPassMd5("Changed@123"), serverUser(EMAIL).get("password").getAsString());
        assertEquals("Changed@123", accountRow(6)[1]);
        waitMessageGone();
        // After the message bar times out, the screen closes itself.
        assertTrue(change.isFinishing());
    }

    @Test
    public void emptyOrUnmatchedPasswordsAreRefused() {
        ChangePasswordActivity change = openFromSettings();
        click(change, R.id.changePassword);
        // The checks run in a fixed order: empty new password, then empty confirmation, then
        // mismatch. Each click shows only the first failing check.
        assertEquals(string(R.string.enter_new_password), message(change));
        type(change, R.id.password, "Changed@123");
        click(change, R.id.changePassword);
        assertEquals(string(R.string.enterconfrmpassword), message(change));
        type(change, R.id.confirm_password, "Changed@12");
        click(change, R.id.changePassword);
        assertEquals(string(R.string.passwordNotSame), message(change));
        // Gives any request that was wrongly sent time to arrive before confirming that the
        // server's hash is unchanged.
        idle(500);
        assertEquals(new MD5().convertPassMd5("Educator@123"), serverUser(EMAIL).get("password").getAsString());
    }
}
