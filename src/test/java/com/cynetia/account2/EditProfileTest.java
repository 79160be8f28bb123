/*
 * Reaches the edit-profile screen through home and Settings, then saves changes and checks the
 * server's user rows, the local profile, and the screens that show them. A new email first goes
 * through an OTP screen whose result is fed back by hand. Contact fields are checked locally and
 * then against other accounts. Educators edit designation, bio and research areas, which load from
 * the server's research_areas table. The avatar comes from a gallery folder through the cropper
 * and can later be removed.
 */
package com.cynetia.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.media.Devices;
import com.cynetia.galleryutils.GalleryActivity;
import com.cynetia.networkoperations.NetworkRequest;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.profile.EditProfileActivity;
import com.cynetia.ui.setting.SettingsActivity;
import com.cynetia.ui.registration.otp.OTPScreen;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/** A9: edit profile. */
public class EditProfileTest extends ShellBase {

    /**
     * Kept so that later assertions can look at the drawer on this home screen and at the results
     * Settings receives.
     */
    private HomeScreen home;
    private SettingsActivity settings;

    /** Home -> Settings -> sheet "Edit profile". */
    private EditProfileActivity openEditProfile(String email, String password) {
        home = signIn(email, password);
        click(home, R.id.setting);
        settings = start(SettingsActivity.class, nextStarted(home, SettingsActivity.class));
        return editProfile(settings);
    }

    @Test
    public void nameAndEmailChangedWithOtp() {
        EditProfileActivity edit = openEditProfile("student@example.test", "Student@123");
        // The phone field starts with the seeded student's number.
        assertEquals("9876543210", text(edit, R.id.phone));
        type(edit, R.id.username, "Asha Shah");
        type(edit, R.id.emailedit, "asha.shah@example.test");
        click(edit, R.id.updateprofile);
        Intent otpIntent = awaitStarted(edit, OTPScreen.class);
        OTPScreen otp = start(OTPScreen.class, otpIntent);
        // Types the code the server made for the new address, so the change is confirmed by the
        // address being moved to.
        type(otp, R.id.etOtp, lastOtp("asha.shah@example.test"));
        click(otp, R.id.verify);
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());

        // Started screens do not return results on their own here. The OTP screen's RESULT_OK is
        // handed to the edit screen with the same request intent, which lets the save go on.
        shadowOf(edit).receiveResult(otpIntent, Activity.RESULT_OK, null);
        assertMessage(edit, "Your profile has been updated.");
        assertEquals("Asha Shah", user(2).get("name").getAsString());
        assertEquals("asha.shah@example.test", user(2).get("email_address").getAsString());
        assertEquals("asha.shah@example.test", userInfo().getEmail());
        // The drawer on the home screen that is still open must show the new name right away,
        // without being rebuilt.
        View drawer = home.findViewById(R.id.rootleftmenu);
        assertEquals("Asha Shah", ((TextView) drawer.findViewById(R.id.tvName)).getText().toString());
        waitMessageGone();
        assertTrue(edit.isFinishing());
        // The screen closes with RESULT_OK once the message has timed out.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Settings takes the result with a new home screen, from which Settings opens again.
        shadowOf(settings).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // The name read on the reopened Settings screen shows the change is held beyond the
        // screens that made it.
        HomeScreen again = start(HomeScreen.class, nextStarted(settings, HomeScreen.class));
        idle(300);
        click(again, R.id.setting);
        SettingsActivity reopened = start(SettingsActivity.class, nextStarted(again, SettingsActivity.class));
        assertEquals("Asha Shah", text(reopened, R.id.name));
    }

    @Test
    public void contactFieldsAreCheckedBeforeSaving() {
        EditProfileActivity edit = openEditProfile("student@example.test", "Student@123");
        // Clearing both email and phone gives the combined message before any other check.
        type(edit, R.id.emailedit, "");
        type(edit, R.id.phone, "");
        click(edit, R.id.updateprofile);
        assertEquals("Please enter Email/Mobile no.", message(edit));
        type(edit, R.id.emailedit, "asha@");
        click(edit, R.id.updateprofile);
        assertEquals(app.getString(R.string.validemail), message(edit));
        type(edit, R.id.emailedit, "educator@example.test");
        click(edit, R.id.updateprofile);
        // The seeded educator's address passes the local checks and is refused by the server as
        // taken.
        assertMessage(edit, "This email is used by another account.");

        type(edit, R.id.emailedit, "student@example.test");
        // Five digits fail the local length check, 9876500006 belongs to another seeded account,
        // and 9876511111 is free. The phone number is saved both on the server and in the profile.
        type(edit, R.id.phone, "12345");
        click(edit, R.id.updateprofile);
        assertEquals(app.getString(R.string.mobile_number_error), message(edit));
        type(edit, R.id.phone, "9876500006");
        click(edit, R.id.updateprofile);
        assertMessage(edit, "This mobile number is used by another account.");
        type(edit, R.id.phone, "9876511111");
        click(edit, R.id.updateprofile);
        assertMessage(edit, "Your profile has been updated.");
        assertEquals("9876511111", user(2).get("phone_no").getAsString());
        assertEquals("9876511111", userInfo().getPhoneNumber());
    }

    @Test
    public void educatorFieldsWithResearchAreasThatArriveAfterTheTap() {
        // table is the live array of the store, so removing its rows empties research_areas for
        // requests that come after. all keeps a deep copy to put back.
        JsonArray table = server.store().table("research_areas");
        JsonArray all = table.deepCopy();
        home = signIn("educator@example.test", "Educator@123");
        while (table.size() > 0) table.remove(0);
        EditProfileActivity edit;
        try {
            edit = editProfile(home);
            // the screen's own first load must have found the table empty before it is filled again
            await("the first research-area load", EditProfileTest::answered);
        } finally {
            // Restoring inside finally keeps the store's rows for the rest of the run even when
            // the await fails. Any later fetch, such as the one the tap on researchView starts,
            // sees all five areas.
            table.addAll(all);
        }
        assertEquals("Associate Professor", text(edit, R.id.desination));
        // The educator's saved areas show one per line, even though the screen's own list load
        // found nothing.
        assertEquals("Machine Learning\nPublic Health", text(edit, R.id.researchArea));
        click(edit, R.id.researchView);
        await("the research areas", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog areas = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = areas.getListView();
        assertEquals(5, list.getAdapter().getCount());
        // The dialog checks the rows already saved, positions 0 and 2, and leaves position 1
        // unchecked.
        assertTrue(list.isItemChecked(0) && list.isItemChecked(2) && !list.isItemChecked(1));
        // Checking position 1, Statistics, appends it after the saved areas, both in the text and
        // in the ids sent.
        list.performItemClick(list.getChildAt(1), 1, 1);
        areas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Machine Learning\nPublic Health\nStatistics", text(edit, R.id.researchArea));
        type(edit, R.id.desination, "Professor");
        click(edit, R.id.updateprofile);
        assertMessage(edit, "Your profile has been updated.");
        assertEquals("Professor", user(6).getAsJsonObject("UserDetails").get("designation").getAsString());
        // The saved order is the earlier ids followed by the new one: ids 1 and 3 were held, so
        // adding 2 gives [1,3,2].
        assertEquals("[1,3,2]", user(6).getAsJsonArray("research_area_ids").toString());
        assertEquals("Professor", userInfo().designation());
    }

    @Test
    public void educatorSavingTwiceKeepsTheResearchAreas() {
        // The dialog is never opened here, so the second save must still send the ids loaded at
        // start.
        EditProfileActivity edit = editProfile(signIn("educator@example.test", "Educator@123"));
        await("the first research-area load", EditProfileTest::answered);
        type(edit, R.id.desination, "Professor");
        click(edit, R.id.updateprofile);
        assertMessage(edit, "Your profile has been updated.");
        waitMessageGone();
        type(edit, R.id.bio, "Works on machine learning for public health.");
        click(edit, R.id.updateprofile);
        assertMessage(edit, "Your profile has been updated.");
        assertEquals("Works on machine learning for public health.",
                user(6).getAsJsonObject("UserDetails").get("bio").getAsString());
        // After two saves that never touched the areas, the ids are still [1,3].
        assertEquals("[1,3]", user(6).getAsJsonArray("research_area_ids").toString());
    }

    /** Whether the app's requests (NetworkRequest's one OkHttp client) are all answered. */
    private static boolean answered() {
        try {
            // Reads the static field "client" of NetworkRequest by reflection. A null field means
            // no client was made yet, so no call can be pending.
            Field field = NetworkRequest.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            // Idle means the client's dispatcher has neither running nor queued calls.
            return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View firstRow(RecyclerView list) {
        // Gives the list a fixed 720x1280 size and lays it out, so that it creates its row views.
        // The result is null when the adapter has no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    @Test
    @Config(shadows = Devices.Thumbnails.class) // the folder keeps its photo only when its thumbnail loads
    public void avatarFromTheGalleryThroughTheCropper_thenRemovePhoto() throws Exception {
        // Writes a 400x300 blue JPEG into a Camera folder under the cache and registers it as an
        // image. The gallery then lists one folder holding one photo.
        File photo = Devices.write(new File(app.getCacheDir(), "Camera/photo.jpg"), Devices.jpeg(400, 300, Color.BLUE));
        Devices.installMediaStore().add(photo, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 1, 0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        EditProfileActivity edit = openEditProfile("student@example.test", "Student@123");

        click(edit, R.id.editpicture);
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // With no photo set, the picture options hold two items. Item 1 opens the gallery.
        assertEquals(2, options.getItems().length);
        options.clickOnItem(1);
        Intent pick = nextStarted(edit, GalleryActivity.class);
        GalleryActivity gallery = start(GalleryActivity.class, pick);
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        firstRow(grid).performClick(); // the "Camera" folder
        // The folder's rows load after the tap, so the test waits for a row that holds a
        // thumbImage.
        await("the folder's photo", () -> firstRow(grid) != null && firstRow(grid).findViewById(R.id.thumbImage) != null);
        firstRow(grid).performClick(); // its photo
        idle(100);
        assertTrue(gallery.isFinishing());
        // The gallery's result is handed to the edit screen, which loads the photo into its
        // cropper.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        await("the cropper's image", () -> Devices.hasPicture(edit.findViewById(R.id.cropImageView)));
        edit.findViewById(R.id.done).performClick(); // the cropper's "done"
        assertMessage(edit, "Your profile has been updated.");
        String avatar = user(2).get("avatar").getAsString();
        // The server names the upload after the user and a number, and stores it with the literal
        // {base} prefix.
        assertTrue(avatar, avatar.matches(".*files/avatars/u2_\\d+\\.jpeg"));
        // The profile keeps the same path with {base} replaced by the server's base URL.
        assertEquals(avatar.replace("{base}", server.baseUrl()), userInfo().getProfilePicThumb());

        waitMessageGone();
        click(edit, R.id.editpicture);
        options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Once a photo is set, a third option appears to remove it.
        assertEquals(app.getString(R.string.remove_photo), options.getItems()[2].toString());
        options.clickOnItem(2);
        assertMessage(edit, "Your profile picture has been removed.");
        // Removal points the server row at 2.png, with the {base} prefix. The profile keeps the
        // resolved URL.
        assertEquals(server.baseUrl() + "files/avatars/2.png", userInfo().getProfilePicThumb());
        assertEquals("{base}files/avatars/2.png", user(2).get("avatar").getAsString());
    }
}
