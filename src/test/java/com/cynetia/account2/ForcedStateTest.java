/*
 * Robolectric tests that drive the app into each state the fake server can force and check how
 * UpdateActivity presents it. Most tests sign in and set a flag on the server's user row or shared
 * settings row. reopenApp then walks from splash to home, so the home feed's request comes back
 * with the forced state; that state reaches UpdateActivity as an int extra keyed by the ErrorCodes
 * class name. The update test reaches the same screen from Login by putting the installed
 * versionCode under the server's threshold, and the last test reaches it through an HTTP 401. Each
 * test checks whether back is blocked and what the screen's button does.
 */
package com.cynetia.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.login.Login;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.ui.UpdateActivity;
import com.cynetia.ui.profile.EditProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A11: the states the server forces, shown by UpdateActivity. */
public class ForcedStateTest extends ShellBase {

    /** The user opens the app again: the home feed's request meets the forced state. */
    private Intent reopenApp(int code) {
        SplashScreen splash = start(SplashScreen.class);
        // Lets 1600 ms pass so the splash screen has handed over to HomeScreen before the next
        // line looks for that start.
        idle(1600);
        HomeScreen home = start(HomeScreen.class, nextStarted(splash, HomeScreen.class));
        Intent forced = awaitStarted(home, UpdateActivity.class);
        // The default of 0 makes a missing extra fail the check, so the forced state must travel
        // in the intent and not only on screen.
        assertEquals(code, forced.getIntExtra(ErrorCodes.class.getName(), 0));
        return forced;
    }

    /**
     * Checks only the view's own visibility, not its parents'; an id missing from the layout
     * throws instead of giving false.
     */
    private static boolean shown(UpdateActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void forceLogoutWhenTheAppReopens() {
        signIn("student@example.test", "Student@123");
        // Code 101: the server marks the signed-in user (id 2) for logout, and the screen offers
        // only the logout button while back is ignored.
        user(2).addProperty("force_logout", 1);
        UpdateActivity screen = start(UpdateActivity.class, reopenApp(101));
        assertEquals("Your session has ended. Please sign in again.", text(screen, R.id.message));
        assertEquals(app.getString(R.string.force_logout), text(screen, R.id.upgradeNow));
        assertFalse(shown(screen, R.id.later));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // The button signs out locally (user id back to 0) and the server's flag reads 0 again, so
        // a later reopen does not repeat the forced logout.
        click(screen, R.id.upgradeNow);
        awaitStarted(screen, Login.class);
        assertTrue(screen.isFinishing());
        assertEquals(0, userInfo().getUserID());
        assertEquals(0, user(2).get("force_logout").getAsInt());
    }

    @Test
    public void maintenanceShowsItsMessageUntilItEnds() {
        signIn("student@example.test", "Student@123");
        // Maintenance lives on the shared settings row, not on the user, and arrives as code 100.
        settings().addProperty("maintenance", 1);
        // A controller is kept instead of using start() so the test can later pause and resume the
        // same screen.
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class, reopenApp(100)).setup();
        UpdateActivity screen = controller.get();
        // The text comes from the server's maintenance_message and is awaited because it is filled
        // in after the screen opens.
        await("the message", () -> settings().get("maintenance_message").getAsString().equals(text(screen, R.id.message)));
        assertFalse(shown(screen, R.id.upgradeNow) || shown(screen, R.id.later));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // Ending maintenance on the server does nothing by itself; the pause and resume make the
        // screen ask again, and it then finishes.
        settings().addProperty("maintenance", 0);
        controller.pause().resume();
        await("the end of maintenance", screen::isFinishing);
    }

    @Test
    public void forceRefreshReloadsTheAccountAndReturnsHome() {
        signIn("student@example.test", "Student@123");
        // Code 102: the server also renames the user, so the reload shows up in the locally stored
        // name.
        user(2).addProperty("force_refresh", 1);
        user(2).addProperty("name", "Asha Rao");
        UpdateActivity screen = start(UpdateActivity.class, reopenApp(102));
        assertTrue(shown(screen, R.id.cvForceRefresh));
        Intent home = awaitStarted(screen, HomeScreen.class);
        // Home must open with CLEAR_TASK so the forced screen is not left behind it; the server
        // flag is then back to 0.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Asha Rao", userInfo().getUserName());
        assertEquals(0, user(2).get("force_refresh").getAsInt());
    }

    /** Play Core has no store to ask here: the update info fails and the screen offers the store page. */
    @Test
    public void updateRequiredOrRecommendedAtSignIn() {
        // versionCode 5 is below force_upgrade_below 10, so sign-in yields code 112 (required)
        // instead of reaching home.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 5;
        settings().addProperty("force_upgrade_below", 10);
        Login login = start(Login.class);
        type(login, R.id.email, "student@example.test");
        type(login, R.id.password, "Student@123");
        click(login, R.id.email_sign_in_button);
        Intent required = awaitStarted(login, UpdateActivity.class);
        assertEquals(112, required.getIntExtra(ErrorCodes.class.getName(), 0));
        UpdateActivity screen = start(UpdateActivity.class, required);
        await("the message", () -> "A new version of the app is required.".equals(text(screen, R.id.message)));
        assertFalse(shown(screen, R.id.later));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        click(screen, R.id.upgradeNow);
        // With no store to ask, the upgrade button falls back to a VIEW intent on the market
        // details URI for this package.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());

        // Now 5 is below only recommend_upgrade_below 10, giving code 111; the same Login screen
        // still holds the typed credentials, so clicking sign in again is enough.
        settings().addProperty("force_upgrade_below", 0);
        settings().addProperty("recommend_upgrade_below", 10);
        click(login, R.id.email_sign_in_button);
        Intent recommended = awaitStarted(login, UpdateActivity.class);
        assertEquals(111, recommended.getIntExtra(ErrorCodes.class.getName(), 0));
        UpdateActivity notice = start(UpdateActivity.class, recommended);
        // A recommended update offers both buttons, and later simply closes the screen.
        await("the choice", () -> shown(notice, R.id.upgradeNow) && shown(notice, R.id.later));
        click(notice, R.id.later);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noticeCanBeClosedWithBack() {
        signIn("student@example.test", "Student@123");
        // Partial maintenance is flagged per user, but its message comes from the settings row;
        // unlike the other states, code 113 lets back close the screen.
        user(2).addProperty("partial_maintenance", 1);
        UpdateActivity screen = start(UpdateActivity.class, reopenApp(113));
        assertEquals(settings().get("partial_maintenance_message").getAsString(), text(screen, R.id.message));
        assertFalse(shown(screen, R.id.upgradeNow) || shown(screen, R.id.later));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** The session the app holds was replaced (signed in elsewhere): HTTP 401 forces the logout screen. */
    @Test
    public void unauthorizedSessionOpensForceLogout() {
        HomeScreen home = signIn("student@example.test", "Student@123");
        // Gives the app the server's current token, then replaces it on the server, so the app's
        // next request carries a stale token and gets 401.
        userInfo().authToken(user(2).get("token").getAsString());
        user(2).addProperty("token", "token-of-another-device");
        EditProfileActivity edit = editProfile(home);
        type(edit, R.id.username, "Asha S");
        click(edit, R.id.updateprofile);
        Intent forced = awaitStarted(edit, UpdateActivity.class);
        assertEquals(101, forced.getIntExtra(ErrorCodes.class.getName(), 0));
        assertEquals("App authorization failed", forced.getStringExtra("message"));
        // The profile edit is refused: the name on the server is unchanged.
        assertEquals("Asha Student", user(2).get("name").getAsString());
    }
}
