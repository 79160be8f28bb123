/*
 * Runs the document scan through ScanActivity and ScanActivityNew, with the test playing the
 * system camera. cameraApp registers a camera app for the capture intent and empties
 * FileProvider's static cache before each test. systemCamera takes the scanner's capture request,
 * writes a JPEG to the Uri it carries and delivers RESULT_OK without data. The tests follow the
 * fragments the scanner places in R.id.content through top, tap their buttons, and check the
 * returned picture under SnapHW_Images for its size and turn.
 */
package com.cynetia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.scanlibrary.CropFragment;
import com.cynetia.scanlibrary.MainFragment;
import com.cynetia.scanlibrary.ResultFragment;
import com.cynetia.scanlibrary.RotateFragment;
import com.cynetia.scanlibrary.ScanActivity;
import com.cynetia.scanlibrary.ScanActivityNew;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** M3: the document scan, with the system camera app played by the test. */
public class ScanTest extends AppTest {

    @Before
    public void cameraApp() throws Exception {
        Devices.grantMediaPermissions();
        // FileProvider caches its roots statically: drop those of an earlier test's storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access is forced and get(null) reads it without an
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registers a match for ACTION_IMAGE_CAPTURE in Robolectric's package manager, which
        // otherwise lists no app able to handle it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app writes its JPEG to the Uri the scanner handed it and returns OK. */
    static void systemCamera(Activity scanner, byte[] jpeg) throws Exception {
        // Pops the scanner's next request for a result, so this must be called before anything
        // else is started from that activity.
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Written through the content resolver because the Uri the scanner gave may be a
        // FileProvider content Uri. Try-with-resources closes the stream, so the file is complete
        // before the result arrives.
        try (OutputStream out = scanner.getContentResolver().openOutputStream(output)) {
            out.write(jpeg);
        }
        // No data intent is sent: as with a real camera given EXTRA_OUTPUT, the scanner has to
        // read the picture from the Uri it handed out.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, null);
        idle(200);
    }

    /**
     * These are framework fragments, android.app.Fragment, so they are reached through
     * getFragmentManager.
     */
    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Waits for Glide to put the picture into the fragment's image view, as a user would. */
    private static void awaitPicture(Fragment fragment, int id) {
        await("the picture", () -> ((ImageView) view(fragment, id)).getDrawable() != null);
    }

    private static Fragment top(Activity activity) {
        idle(200);
        // Idles first so the fragment transaction set off by the last action has been committed.
        return activity.getFragmentManager().findFragmentById(R.id.content);
    }

    private static Bitmap resultPicture(Activity activity) {
        Uri uri = Devices.resultOf(activity, Activity.RESULT_OK).getParcelableExtra("scannedResult");
        // Scan results are expected under SnapHW_Images, unlike the notes folder that the
        // classroom extras choose.
        assertTrue(uri.getPath(), uri.getPath().startsWith(StorageLoaction.SnapHW_Images + "/"));
        return BitmapFactory.decodeFile(uri.getPath());
    }

    @Test
    public void scanCropsFiltersRotatesAndReturnsTheScannedResult() throws Exception {
        ScanActivity scan = start(ScanActivity.class);
        // A 2000x1500 landscape JPEG without an orientation tag; only the rotate button turns it
        // later.
        systemCamera(scan, Devices.jpeg(2000, 1500, 0xff3070c0));

        Fragment crop = top(scan);
        assertTrue(String.valueOf(crop), crop instanceof CropFragment);
        // Scan is tapped only after the crop view holds the picture.
        await("the picture to crop", () -> Devices.hasPicture(view(crop, R.id.cropImageView)));
        view(crop, R.id.scanButton).performClick();
        await("the scanned result", () -> scan.getFragmentManager().findFragmentById(R.id.content) instanceof ResultFragment);
        Fragment result = top(scan);
        assertTrue(String.valueOf(result), result instanceof ResultFragment);
        // This is the working copy made during the scan; it must exist now and be gone after done.
        File source = new File(((Uri) result.getArguments().getParcelable("scannedResult")).getPath());
        assertTrue(source.exists());

        view(result, R.id.grayMode).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(result, R.id.scannedImage)).getDrawable()).getBitmap();
        // Gray mode shows a new bitmap drawn through a colour matrix.
        assertTrue(shadowOf(shown).getDescription().endsWith(" with ColorMatrixColorFilter"));
        view(result, R.id.iconRotate).performClick();
        // One rotate tap turns the shown view by -90 degrees.
        assertEquals(-90f, view(result, R.id.scannedImage).getRotation(), 0f);
        view(result, R.id.doneButton).performClick();

        Bitmap picture = resultPicture(scan);
        assertTrue(Devices.resultOf(scan, Activity.RESULT_OK).getBooleanExtra("grayscale", false));
        // Turned by a quarter, 2000x1500 becomes 1500x2000 and is then bounded to 1024x1365.
        assertEquals(1024, picture.getWidth());
        assertEquals(1365, picture.getHeight());
        assertFalse("the working copy is removed", source.exists());
    }

    @Test
    public void scanNewCapturesThenRotatesInItsEditor() throws Exception {
        ScanActivityNew scan = start(ScanActivityNew.class);
        systemCamera(scan, Devices.jpeg(1200, 900, 0xff808080));
        // ScanActivityNew returns the capture at once, at its full width of 1200 pixels.
        Uri captured = Devices.resultOf(scan, Activity.RESULT_OK).getParcelableExtra("scannedResult");
        Bitmap picture = BitmapFactory.decodeFile(captured.getPath());
        assertEquals(1200, picture.getWidth());

        ScanActivityNew editor = start(ScanActivityNew.class);
        // A new scanner asks for the camera again; that request is popped unanswered and the
        // picture is handed to onBitmapSelect directly.
        shadowOf(editor).getNextStartedActivityForResult();
        editor.onBitmapSelect(captured);
        Fragment main = top(editor);
        assertTrue(String.valueOf(main), main instanceof MainFragment);
        view(main, R.id.rotate).performClick();
        Fragment rotate = top(editor);
        assertTrue(String.valueOf(rotate), rotate instanceof RotateFragment);
        // Five quarter turns land on -90, not -450, so the turn wraps at each full circle.
        for (int turn = 1; turn <= 5; turn++) {
            view(rotate, R.id.filter).performClick();
        }
        assertEquals(-90f, view(rotate, R.id.imageView).getRotation(), 0f);
        awaitPicture(rotate, R.id.imageView);
        view(rotate, R.id.done).performClick();
        main = top(editor);
        assertTrue(String.valueOf(main), main instanceof MainFragment);
        awaitPicture(main, R.id.sourceImageView);
        view(main, R.id.done).performClick();

        Bitmap rotated = resultPicture(editor); // the shown picture, as Glide fitted it to the screen
        // A quarter turn makes the 4:3 capture 3:4, so four widths equal three heights within four
        // pixels of rounding.
        assertEquals(4 * rotated.getWidth(), 3 * rotated.getHeight(), 4);
    }

    @Test
    public void scanNewKeepsTheCaptureWhenRecreatedBehindTheCamera() throws Exception {
        // Built through a controller so the test can recreate it; setup creates, starts and
        // resumes the activity.
        ActivityController<ScanActivityNew> scan = Robolectric.buildActivity(ScanActivityNew.class,
                new Intent(app, ScanActivityNew.class).putExtra("selectContent", 4)).setup();
        Intent capture = shadowOf(scan.get()).getNextStartedActivityForResult().intent;
        // The capture is written before recreation, as the camera app would write while the
        // scanner is in the background.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Devices.jpeg(1200, 900, 0xff808080));
        }
        scan.recreate(); // the system ends the scanner while the camera app is in front
        // The result goes to the recreated instance, which did not hand out the Uri, so the test
        // passes only if the capture's destination survives recreation.
        shadowOf(scan.get()).receiveResult(capture, Activity.RESULT_OK, null);
        idle(200);

        Uri captured = Devices.resultOf(scan.get(), Activity.RESULT_OK).getParcelableExtra("scannedResult");
        assertEquals(1200, BitmapFactory.decodeFile(captured.getPath()).getWidth());
    }
}

