/*
 * Exercises the gallery and file pickers under Robolectric against a fake MediaStore that
 * seedMediaStore refills before each test with three camera JPEGs, one download JPEG, one video
 * and one row whose file is never written. Each test starts GalleryActivity or FilePickerActivity
 * with different extras, taps rows through the grid and tap helpers, and checks folder and file
 * counts, the header counter, the snackbar refusal and the picked list in the result intent. The
 * helpers idle the main looper before reading views, so each tap's effects have settled before
 * anything is checked. BaseActivity.ATTACH_MEDIA_COUNT is static state shared with the app: it is
 * set before each start and read back after a pick.
 */
package com.cynetia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.galleryutils.FilePickerActivity;
import com.cynetia.galleryutils.GalleryActivity;
import com.cynetia.galleryutils.adapter.FileListAdapter;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.profile.EditProfileActivity;
import com.cynetia.ui.profile.ImageCroperFragment;
import com.cynetia.utils.MediaFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** M2: the gallery picker over a MediaStore seeded with real files, and its selection limit. */
@Config(shadows = Devices.Thumbnails.class)
public class GalleryTest extends AppTest {
    private Devices.MediaStoreProvider mediaStore;
    private final List<File> camera = new ArrayList<>();
    private File clip;

    @Before
    public void seedMediaStore() throws Exception {
        // Permissions are granted before the store is installed and before any activity in the
        // test starts.
        Devices.grantMediaPermissions();
        // The counter is static, so it keeps its value across tests in one JVM; zeroing it stops
        // one test's attachments from shrinking the next test's limit.
        BaseActivity.ATTACH_MEDIA_COUNT = 0;
        mediaStore = Devices.installMediaStore();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (int i = 1; i <= 3; i++) {
            // The three rows get the values 101 to 103 as the third argument. The asserted
            // positions assume the gallery lists rows by this value from highest down, so IMG_3 is
            // position 0 and IMG_2 is position 1.
            camera.add(Devices.write(new File(dcim, "Camera/IMG_" + i + ".jpg"), Devices.jpeg(64, 48, 0xff000000 + i)));
            mediaStore.add(camera.get(i - 1), FileColumns.MEDIA_TYPE_IMAGE, 100 + i, 0);
        }
        // Taking getParentFile of DCIM puts this picture in a second folder, Download, so the
        // folder list has two entries.
        File download = Devices.write(new File(dcim.getParentFile(), "Download/poster.jpg"), Devices.jpeg(48, 64, 0xffff0000));
        mediaStore.add(download, FileColumns.MEDIA_TYPE_IMAGE, 50, 0);
        // Kept in a field so the limit test can compare the picked path with this video's path.
        clip = Devices.write(new File(dcim, "Camera/VID_1.mp4"), Devices.mp4());
        // The last argument is the duration in milliseconds: 125000 ms is 125 s, which the grid
        // shows as "02:05". Its value of 90 sits below all three camera pictures, so the video
        // comes fourth in the Camera folder.
        mediaStore.add(clip, FileColumns.MEDIA_TYPE_VIDEO, 90, 125_000);
        // listed by MediaStore but gone from the disk
        mediaStore.add(new File(dcim, "Camera/deleted.jpg"), FileColumns.MEDIA_TYPE_IMAGE, 200, 0);
    }

    /**
     * Idles first so that loads and adapter updates posted to the main looper have run before the
     * grid is looked up.
     */
    private static RecyclerView grid(GalleryActivity gallery) {
        idle(200);
        return gallery.findViewById(R.id.recycler_view);
    }

    private static void tap(GalleryActivity gallery, int position) {
        RecyclerView grid = grid(gallery);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen or this throws NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private static String header(GalleryActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.headerTitle)).getText().toString();
    }

    @Test
    public void editProfilePicksAPhotoFromTheGalleryAndCropsIt() {
        userInfo().setUserID(2);
        userInfo().setRoleID(2);
        EditProfileActivity profile = start(EditProfileActivity.class);
        idle(300);
        click(profile, R.id.editpicture);
        // The second entry of the latest dialog is the one that leads to the gallery, as the next
        // line checks.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent request = nextStarted(profile, GalleryActivity.class);

        GalleryActivity gallery = start(GalleryActivity.class, request);
        // Two folders: Camera and Download.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        tap(gallery, 0);
        // Three items, the camera pictures only; a profile pick lists neither the video nor the
        // row whose file is gone.
        assertEquals(3, grid(gallery).getAdapter().getItemCount());
        // Tapping a picture here ends the gallery at once with RESULT_OK, without the done button,
        // so the result carries just that one file.
        tap(gallery, 1);
        Intent result = Devices.resultOf(gallery, Activity.RESULT_OK);
        ArrayList<MediaFileInfo> picked = result.getParcelableArrayListExtra("data");
        assertEquals(1, picked.size());
        assertEquals(camera.get(1).getPath(), picked.get(0).path);
        assertEquals(FileColumns.MEDIA_TYPE_IMAGE, picked.get(0).media_type);

        // Robolectric does not pass results between activities, so the gallery's result is handed
        // to the profile screen by hand; the profile screen then opens the crop fragment.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, result);
        idle(200);
        Fragment crop = profile.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(crop), crop instanceof ImageCroperFragment);
        assertEquals(Uri.fromFile(camera.get(1)), crop.getArguments().getParcelable("selectedBitmap"));
    }

    private static String snackbar(Activity activity) {
        idle(100);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is showing, so callers can poll it.
        return text == null ? null : text.getText().toString();
    }

    /** Picks counted with earlier attachments ("add_more": 4), refused past the limit, undone by a second tap. */
    @Test
    public void selectionLimitCountsEarlierAttachments() {
        // Two earlier attachments against a limit of 4 leave two slots, so the header starts at
        // 0/2 and the refusal message names 4.
        BaseActivity.ATTACH_MEDIA_COUNT = 2;
        GalleryActivity gallery = start(GalleryActivity.class, new Intent(app, GalleryActivity.class).putExtra("add_more", true));
        // Position 0 opens the Camera folder.
        tap(gallery, 0);
        assertEquals("Attachments (0/2)", header(gallery));
        // Four items this time, the three pictures and the video, because nothing filters by type
        // here.
        assertEquals(4, grid(gallery).getAdapter().getItemCount());
        TextView duration = grid(gallery).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.time);
        assertEquals("02:05", duration.getText().toString());
        // Picks IMG_3 and then the video, which fills both slots.
        tap(gallery, 0);
        tap(gallery, 3);
        assertEquals("Attachments (2/2)", header(gallery));
        // A third pick is refused and leaves the selection and the header unchanged.
        tap(gallery, 1);
        assertEquals("You can't add more than 4 images/other file.", snackbar(gallery));
        assertEquals("Attachments (2/2)", header(gallery));
        // A second tap on a picked row unselects it.
        tap(gallery, 0);
        assertEquals("Attachments (1/2)", header(gallery));

        click(gallery, R.id.done);
        ArrayList<MediaFileInfo> picked = Devices.resultOf(gallery, Activity.RESULT_OK).getParcelableArrayListExtra("data");
        assertEquals(1, picked.size());
        assertEquals(clip.getPath(), picked.get(0).path);
        assertEquals(FileColumns.MEDIA_TYPE_VIDEO, picked.get(0).media_type);
        // The counter grows by the one file returned: 2 + 1 = 3.
        assertEquals(3, BaseActivity.ATTACH_MEDIA_COUNT);
    }

    @Test
    public void chatAllowsOnePickAndImagesOnlyModesFilterVideos() {
        GalleryActivity gallery = start(GalleryActivity.class, new Intent(app, GalleryActivity.class)
                .putExtra("MAX_LIMIT", 1).putExtra("chating", true));
        // The first tap opens the Camera folder, the second picks IMG_3 and fills the single chat
        // slot, and the third is refused.
        tap(gallery, 0);
        tap(gallery, 0);
        tap(gallery, 1);
        assertEquals("You can't add more than 1 images/other file.", snackbar(gallery));
        assertEquals("Attachments (1/1)", header(gallery));

        // A separate gallery that shows only images; the first gallery stays open and is not used
        // again.
        GalleryActivity images = start(GalleryActivity.class, new Intent(app, GalleryActivity.class).putExtra("ONLY_IMAGE", true));
        tap(images, 0);
        // Three items, because the video is filtered out of Camera.
        assertEquals(3, grid(images).getAdapter().getItemCount());
        // Back inside a folder returns to the folder list rather than finishing the gallery.
        images.onBackPressed();
        idle(100);
        assertEquals(2, grid(images).getAdapter().getItemCount());
        // Position 1 is the Download folder, which holds only the poster.
        tap(images, 1);
        assertEquals(1, grid(images).getAdapter().getItemCount());
    }

    /** Documents by suffix (pictures and videos left to the gallery), one pick from a chat. */
    @Test
    public void filePickerListsDocumentsByTypeAndAllowsAChatOnePick() throws Exception {
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        String[] names = {"REPORT.PDF", "notes.docx", "song.mp3", "photo.png"};
        for (int i = 0; i < names.length; i++) {
            // The values 300 down to 297 order the files REPORT.PDF, notes.docx, song.mp3,
            // photo.png. All are typed MEDIA_TYPE_NONE, so only the suffix tells them apart.
            mediaStore.add(Devices.write(new File(docs, names[i]), new byte[]{1}), FileColumns.MEDIA_TYPE_NONE, 300 - i, 0);
        }
        FilePickerActivity picker = start(FilePickerActivity.class, new Intent(app, FilePickerActivity.class).putExtra("chating", true));
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test waits for its three documents instead of
        // idling for a fixed time.
        await("the documents", () -> list.getAdapter().getItemCount() == 3);

        // With the order above, position 2 is song.mp3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Documents (1)", text(picker, R.id.headerTitle));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("You can't add more than 1 attachment", snackbar(picker));
        click(picker, R.id.done);
        // The file picker returns its list under SELECTED_PHOTOS, not under data as the gallery
        // does.
        ArrayList<MediaFileInfo> picked = Devices.resultOf(picker, Activity.RESULT_OK).getParcelableArrayListExtra("SELECTED_PHOTOS");
        assertEquals(1, picked.size());
        assertEquals("song.mp3", picked.get(0).name);
        assertEquals(4, picked.get(0).media_type);

        FileListAdapter types = (FileListAdapter) list.getAdapter();
        // The cases show getFileType matches lower-case suffixes only: d.pdf is PDF but g.PDF is
        // UNKNOWN. f.ogg counts as MP3, and an empty or unlisted suffix is UNKNOWN.
        String[][] cases = {{"a.xlsx", "EXCEL"}, {"b.doc", "WORD"}, {"c.pptx", "PPT"}, {"d.pdf", "PDF"}, {"e.txt", "TXT"},
                {"f.ogg", "MP3"}, {"g.PDF", "UNKNOWN"}, {"h.", "UNKNOWN"}, {"i.zip", "UNKNOWN"}};
        for (String[] c : cases) {
            // Each case's file name is the assertion message, so a failure names the suffix that
            // broke.
            assertEquals(c[0], c[1], types.getFileType("/sdcard/" + c[0]).name());
        }
    }
}
