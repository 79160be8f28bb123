/*
 * Runs the app's camera screens on the real camera library over Robolectric's camera service,
 * while Devices supplies the captured pictures, videos and cameras with flash. Before each test,
 * setup grants the media permissions, installs two cameras and sets the user and role ids.
 * openCamera follows the note's attach button through the scanner to the camera and keeps the
 * intents and the scanner. handBack then returns each result up that chain in the system's order:
 * camera to scanner, then scanner to the details screen.
 */
package com.cynetia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cynetia.AppTest;
import com.cynetia.R;
import com.cynetia.audio_recorder.AudioRecorderActivity;
import com.cynetia.camera.CameraActivity;
import com.cynetia.camera.CeleberityCameraActivity;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.CommentMedia;
import com.cynetia.galleryutils.FilePickerActivity;
import com.cynetia.galleryutils.GalleryActivity;
import com.cynetia.scanlibrary.ScanActivity;
import com.cynetia.utils.ImageUtils;
import com.cynetia.wl.WLDetailsScreen;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * M1: the camera. The camera library runs for real on Robolectric's camera service (cameras with
 * flash); what the sensor and recorder capture comes from Devices.takePicture / takeVideo.
 */
@Config(shadows = Devices.CameraWithFlash.class)
public class CameraTest extends AppTest {

    @Before
    public void cameras() {
        Devices.grantMediaPermissions();
        Devices.installCameras();
        userInfo().setUserID(2);
        userInfo().setRoleID(2);
    }

    private WLDetailsScreen openNote() {
        // The note reaches the details screen as the activity_log extra, so no server data is
        // needed to open it.
        ActivityLog log = new ActivityLog();
        log.id = 101;
        log.user_id = 6;
        log.activity_type = 14;
        log.comment_status = 2;
        log.title = "Notes on neural networks";
        log.description = "Hand-written notes";
        WLDetailsScreen details = start(WLDetailsScreen.class,
                new Intent(app, WLDetailsScreen.class).putExtra("activity_log", log));
        idle(300);
        return details;
    }

    /**
     * openCamera sets these and the tests pass them to handBack. A second openCamera overwrites
     * them, so the first capture is handed back before the camera is opened again.
     */
    private Intent scanIntent, cameraIntent;
    private ScanActivity scan;

    /** The comment's attach button opens the scanner, which opens the in-app camera. */
    private CameraActivity openCamera(WLDetailsScreen details) {
        click(details, R.id.ivGallery);
        scanIntent = nextStarted(details, ScanActivity.class);
        scan = start(ScanActivity.class, new Intent(scanIntent));
        cameraIntent = nextStarted(scan, CameraActivity.class);
        CameraActivity camera = start(CameraActivity.class, new Intent(cameraIntent));
        awaitOpened(camera);
        return camera;
    }

    /** Waits for the camera library's thread to open the camera: the screen enables capture then. */
    private static void awaitOpened(Activity camera) {
        // Capture becomes clickable only after the library reports the camera open; clicking it
        // earlier would not start a capture.
        await("capture enabled once the camera opened", () -> camera.findViewById(R.id.ivCapture).isClickable());
    }

    /** Hands each screen's result back to the one that asked for it, as the system does. */
    private static void handBack(Activity from, Activity to, Intent request) {
        // resultOf fails unless the activity finished with RESULT_OK, so a screen that cancelled
        // stops the test here.
        Intent result = Devices.resultOf(from, Activity.RESULT_OK);
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, result);
        idle(100);
    }

    @Test
    public void photoAndVideoFromTheCommentAttachButtonBecomeAttachments() throws Exception {
        WLDetailsScreen details = openNote();
        CameraActivity camera = openCamera(details);
        click(camera, R.id.ivCapture);
        // Hands the engine a 2000 × 1500 JPEG of one colour, as if the sensor had captured it
        // after the click.
        Devices.takePicture(camera.findViewById(R.id.camera), Devices.jpeg(2000, 1500, 0xff2060a0));
        await("the picture's result", camera::isFinishing);
        assertEquals("image/jpeg", Devices.resultOf(camera, Activity.RESULT_OK).getType());
        handBack(camera, scan, cameraIntent);
        handBack(scan, details, scanIntent);

        camera = openCamera(details);
        // Switches the camera to video mode, and the pause gives the switch time to finish before
        // recording starts.
        click(camera, R.id.videotext);
        idle(300);
        click(camera, R.id.ivCapture);
        // The first capture click starts recording with the timer at zero, and the second click
        // stops it.
        assertEquals("00:00", text(camera, R.id.tvRecordingTime));
        click(camera, R.id.ivCapture);
        // the library drops the file takeVideo named (no bound preview): record into one named alike
        File mp4 = Devices.write(ImageUtils.makeTempFile(app, StorageLoaction.SnapHW_Video_Recording, "VID_", ".mp4"), Devices.mp4());
        Devices.takeVideo(camera.findViewById(R.id.camera), mp4);
        await("the video's result", camera::isFinishing);
        assertEquals("video/mp4", Devices.resultOf(camera, Activity.RESULT_OK).getType());
        handBack(camera, scan, cameraIntent);
        handBack(scan, details, scanIntent);

        assertEquals(2, details.getMAttachments().size());
        CommentMedia image = details.getMAttachments().get(0);
        assertEquals(1, image.type);
        // The image attachment has type 1 and a path under the app's images folder.
        assertTrue(image.path, image.path.startsWith(StorageLoaction.SnapHW_Images + "/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        BitmapFactory.decodeFile(image.path, size);
        // The size matches the 2000 × 1500 picture scaled to 1024 high with its aspect kept: 2000
        // × 1024 / 1500 = 1365.3, giving 1365 wide.
        assertEquals(1365, size.outWidth);
        assertEquals(1024, size.outHeight);
        // The video attachment has type 3 and keeps the recorded file's path unchanged.
        assertEquals(3, details.getMAttachments().get(1).type);
        assertEquals(mp4.getPath(), details.getMAttachments().get(1).path);
    }

    /** Opened from a chat: flash cycles, facing flips, audio records a WAV, gallery and files open their pickers. */
    @Test
    public void chatCameraControlsAndTheirScreens() throws Exception {
        // The classroom, chating and selectContent extras open the scanner as a chat does, and the
        // scanner then starts the camera.
        ScanActivity scan = start(ScanActivity.class, new Intent(app, ScanActivity.class).putExtra("classroom", true)
                .putExtra("chating", true).putExtra("selectContent", 4));
        CameraActivity camera = start(CameraActivity.class, nextStarted(scan, CameraActivity.class));
        awaitOpened(camera);
        CameraView view = camera.findViewById(R.id.camera);
        assertEquals(Flash.OFF, view.getFlash());
        // Starting from OFF, each flash click moves to the next mode: AUTO, ON, then back to OFF.
        for (Flash flash : new Flash[]{Flash.AUTO, Flash.ON, Flash.OFF}) {
            click(camera, R.id.ivFlash);
            idle(150);
            assertEquals(flash, view.getFlash());
        }
        click(camera, R.id.ivFacing);
        idle(300);
        assertEquals(Facing.FRONT, view.getFacing());

        click(camera, R.id.gallery);
        // Both pickers must receive the chating extra so they know they were opened from a chat.
        assertTrue(nextStarted(camera, GalleryActivity.class).hasExtra("chating"));
        idle(150);
        click(camera, R.id.mFilePicker);
        assertTrue(nextStarted(camera, FilePickerActivity.class).hasExtra("chating"));
        idle(150);

        click(camera, R.id.audiotext);
        Intent record = nextStarted(camera, AudioRecorderActivity.class);
        AudioRecorderActivity recorder = start(AudioRecorderActivity.class, record);
        click(recorder, R.id.tvRecord);
        // Done keeps only a recording with sound in it, written by the recorder's thread
        await("the recorded sound", () -> new File(record.getStringExtra("filePath")).length() > 44);
        click(recorder, R.id.tvDone);
        handBack(recorder, camera, record);
        Intent audio = Devices.resultOf(camera, Activity.RESULT_OK);
        assertEquals("audio", audio.getType());
        File wav = new File(audio.getStringExtra("path"));
        // The recording is saved in the RC_Audio folder, and its first bytes must form a RIFF
        // header of type WAVE.
        assertTrue(wav.getParent().endsWith("RC_Audio"));
        byte[] head = java.nio.file.Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(head, 0, 4));
        assertEquals("WAVE", new String(head, 8, 4));
    }

    @Test
    public void celebrityCameraRecordsAndReturnsTheVideo() throws Exception {
        CeleberityCameraActivity camera = start(CeleberityCameraActivity.class);
        awaitOpened(camera);
        click(camera, R.id.ivCapture);
        // While recording, this camera shows its progress and hides the facing switch.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.ivFacing).getVisibility());
        click(camera, R.id.ivCapture);
        File mp4 = Devices.write(ImageUtils.makeTempFile(app, StorageLoaction.SnapHW_Video_Recording, "VID_", ".mp4"), Devices.mp4());
        Devices.takeVideo(camera.findViewById(R.id.camera), mp4);
        await("the video's result", camera::isFinishing);
        Intent video = Devices.resultOf(camera, Activity.RESULT_OK);
        assertEquals("video/mp4", video.getType());
        // The result's data URI points at the very file the recorder produced.
        assertEquals(mp4.getPath(), video.getData().getPath());
    }
}
