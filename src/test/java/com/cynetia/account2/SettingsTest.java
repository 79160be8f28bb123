/*
 * Robolectric tests of the settings screen opened from the home drawer. They cover logout online
 * and offline, the bottom sheet's edit-profile and change-password entries, and the avatar's
 * picture viewer. Logout is checked in every place the account is held: the in-app user info, the
 * server's token, the user_accounts table in the local SQLite database, and the chat service's
 * session and stored user.
 */
package com.cynetia.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.connectycube.chat.ConnectycubeChatService;
import com.cynetia.R;
import com.cynetia.database.SnapDatabaseHelper;
import com.cynetia.login.Login;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.connectycube.SharedPreferencesManager;
import com.cynetia.ui.password.ChangePasswordActivity;
import com.cynetia.ui.profile.EditProfileActivity;
import com.cynetia.ui.profile.ProfilePictureViewerActivitiy;
import com.cynetia.ui.setting.SettingsActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A8: settings and logout; A10: the profile picture viewer from the avatar. */
public class SettingsTest extends ShellBase {

    @Test
    public void logoutClearsTheAccountAndOpensLogin() {
        SettingsActivity settings = openSettings("student@example.test", "Student@123");
        assertEquals("Asha Student", text(settings, R.id.name));
        assertEquals("student@example.test", text(settings, R.id.school));
        // Waiting for the chat login first means the later sign-out check proves that logout ended
        // a live session.
        await("the chat login", () -> ConnectycubeChatService.getInstance().isLoggedIn());

        click(settings, R.id.logout);
        Intent next = awaitStarted(settings, Login.class);
        await("the chat sign-out", () -> !SharedPreferencesManager.Companion.getInstance(app).currentUserExists()
                && !ConnectycubeChatService.getInstance().isLoggedIn());
        // CLEAR_TASK leaves Login as the only screen, and the settings screen also finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertEquals(0, userInfo().getUserID());
        assertEquals("", userInfo().getEmail());
        assertEquals("", user(2).get("token").getAsString());
        assertFalse(SharedPreferencesManager.Companion.getInstance(app).currentUserExists());
        assertFalse(ConnectycubeChatService.getInstance().isLoggedIn());
        // The local account row for user 2 stays, but it is marked logged out and its password is
        // blanked.
        try (Cursor c = SnapDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT logged_in, password FROM user_accounts WHERE user_id = 2", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals("", c.getString(1));
        }
        Login login = start(Login.class, next);
        // Login opens with the signed-out email already filled in.
        assertEquals("student@example.test", text(login, R.id.email));
    }

    @Test
    public void logoutOfflineShowsTheInternetMessageAndStaysSignedIn() {
        SettingsActivity settings = openSettings("student@example.test", "Student@123");
        // Offline, logout stops at the internet message: nothing is started and user 2 stays
        // signed in.
        offline();
        click(settings, R.id.logout);
        idle(500);
        assertEquals(app.getString(R.string.internet), message(settings));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(2, userInfo().getUserID());
    }

    @Test
    public void settingsSheetOpensEditProfileAndChangePassword_savedProfileReopensHome() {
        SettingsActivity settings = openSettings("student@example.test", "Student@123");
        click(settings, R.id.settingIcon);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The sheet's reset entry is hidden here; tapping an entry dismisses the sheet before its
        // screen opens.
        assertEquals(View.GONE, sheet.findViewById(R.id.reset).getVisibility());
        sheet.findViewById(R.id.name).performClick();
        idle(100);
        assertFalse(sheet.isShowing());
        // Edit profile is started for a result, which is delivered only at the end, after change
        // password has been checked.
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(EditProfileActivity.class.getName(), edit.intent.getComponent().getClassName());

        click(settings, R.id.settingIcon);
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.addNewPin).performClick();
        idle(100);
        nextStarted(settings, ChangePasswordActivity.class);

        // RESULT_OK from edit profile makes settings reopen HomeScreen with a true extra keyed by
        // the SettingsActivity class name.
        shadowOf(settings).receiveResult(edit.intent, Activity.RESULT_OK, null);
        Intent home = nextStarted(settings, HomeScreen.class);
        assertTrue(home.getBooleanExtra(SettingsActivity.class.getName(), false));
    }

    @Test
    public void avatarTapOpensTheProfilePictureViewer() {
        SettingsActivity settings = openSettings("student@example.test", "Student@123");
        click(settings, R.id.user_image);
        Intent i = nextStarted(settings, ProfilePictureViewerActivitiy.class);
        // The viewer gets the avatar URL built from the server base URL and user id 2.
        assertEquals(server.baseUrl() + "files/avatars/2.png", i.getStringExtra("profilepic"));
        ProfilePictureViewerActivitiy viewer = start(ProfilePictureViewerActivitiy.class, i);
        // Name and picture load after the viewer opens, so both are awaited.
        await("the profile", () -> "Asha Student".equals(text(viewer, R.id.username)));
        await("the picture", () -> viewer.findViewById(R.id.userPic).isShown());
        assertTrue(((android.widget.ImageView) viewer.findViewById(R.id.userPic)).getDrawable() != null);
        // Tapping the picture keeps the viewer open; tapping the root layout around it closes it.
        viewer.findViewById(R.id.userPic).performClick();
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.activity_profile_pic_activitiy).performClick();
        assertTrue(viewer.isFinishing());
    }
}
