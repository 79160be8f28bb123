/*
 * Checks how pictures are resized, turned upright from their EXIF orientation and filtered, both
 * directly and through the scanner answering a camera result. photo writes a JPEG of a given size
 * to the cache directory and stamps its orientation tag. drawn reads Robolectric's description of
 * a bitmap, so the tests can check which matrix or filter produced a picture without real pixels.
 */
package com.cynetia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.cynetia.AppTest;
import com.cynetia.camera.CameraActivity;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.imageresizer.ImageResizer;
import com.cynetia.imageresizer_operations.ResizeMode;
import com.cynetia.scanlibrary.ResultFragment;
import com.cynetia.scanlibrary.ScanActivity;
import com.cynetia.utils.ImageUtils;

import org.junit.Test;

import java.io.File;

/** M4: resizing and writing pictures as the camera and scanner use them; their rules and the scan filters. */
public class ImageTest extends AppTest {

    /** A camera's w x h JPEG with the given EXIF orientation. */
    private File photo(int w, int h, int orientation) throws Exception {
        // The file name holds only the size, so calls with the same size overwrite one file, as
        // the loops and the last lines of the orientation test do.
        File file = Devices.write(new File(app.getCacheDir(), "IMG_" + w + "x" + h + ".jpg"), Devices.jpeg(w, h, 0xff4080c0));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // saveAttributes rewrites the file in place with the new tag.
        exif.saveAttributes();
        return file;
    }

    /** How Robolectric's (legacy) graphics describe a bitmap: the source and the matrix or filter drawn with. */
    private static String drawn(Bitmap bitmap) {
        return shadowOf(bitmap).getDescription();
    }

    @Test
    public void scannerShrinksTheCameraPhotoAndTurnsItUpright() throws Exception {
        ScanActivity scan = start(ScanActivity.class, new Intent(app, ScanActivity.class)
                .putExtra("classroom", true).putExtra("SNAP_NOTES", true));
        // The scanner asks for a camera picture as soon as it starts, and the test answers that
        // request with its own photo.
        Intent request = nextStarted(scan, CameraActivity.class);
        // Orientation 6 turns the 2000x1500 photo into 1500x2000; bounded to 1024x1365, it keeps
        // its 3:4 shape as 1024x1365.
        File taken = photo(2000, 1500, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK,
                new Intent().setDataAndType(Uri.fromFile(taken), "image/jpeg"));

        Uri result = Devices.resultOf(scan, Activity.RESULT_OK).getParcelableExtra("scannedResult");
        // The classroom and SNAP_NOTES extras send the output to the notes folder.
        assertTrue(result.getPath(), result.getPath().startsWith(StorageLoaction.SnapHW_Notes + "/"));
        Bitmap picture = BitmapFactory.decodeFile(result.getPath());
        assertEquals(1024, picture.getWidth());
        assertEquals(1365, picture.getHeight());
    }

    @Test
    public void resizeBoundsTheLongSideKeepsTheShapeAndNeverEnlarges() throws Exception {
        // Each row gives the source width and height, then the expected size. 4000x3000 scales by
        // 1365/4000 to 1365x1024, and portrait 1500x2000 becomes 1024x1365. A square takes the
        // larger bound, 1365x1365, and 800x600 is already inside the bounds, so it is left as it
        // is.
        int[][] cases = {{4000, 3000, 1365, 1024}, {1500, 2000, 1024, 1365}, {1500, 1500, 1365, 1365},
                {800, 600, 800, 600}};
        for (int[] c : cases) {
            // Orientation 1 is upright, so only the size changes.
            Bitmap out = ImageResizer.resize(photo(c[0], c[1], 1), 1024, 1365, ResizeMode.AUTOMATIC);
            assertEquals(c[0] + "x" + c[1], c[2] + "x" + c[3], out.getWidth() + "x" + out.getHeight());
        }
    }

    @Test
    public void exifOrientationTurnsOrMirrorsThePicture() throws Exception {
        // Each row gives an EXIF orientation, the size after it and the matrix step. Orientations
        // 6, 3 and 8 turn by 90, 180 and 270 degrees, and the quarter turns swap 40x30 to 30x40.
        // Orientations 2 and 4 mirror across one axis and keep the size.
        String[][] cases = {{"6", "30x40", "rotate 90.0"}, {"3", "40x30", "rotate 180.0"},
                {"8", "30x40", "rotate 270.0"}, {"2", "40x30", "scale -1.0 1.0"}, {"4", "40x30", "scale 1.0 -1.0"}};
        for (String[] c : cases) {
            File file = photo(40, 30, Integer.parseInt(c[0]));
            Bitmap out = ImageUtils.rotateBitmap(file.getPath(), BitmapFactory.decodeFile(file.getPath()));
            assertEquals("orientation " + c[0], c[1], out.getWidth() + "x" + out.getHeight());
            assertTrue(drawn(out), drawn(out).contains("post=[" + c[2] + "]"));
        }
        Bitmap upright = BitmapFactory.decodeFile(photo(40, 30, 1).getPath());
        // An upright picture comes back as the same Bitmap object, not a copy.
        assertSame(upright, ImageUtils.rotateBitmap(photo(40, 30, 1).getPath(), upright));
    }

    /** Each filter draws the picture once through its colour matrix into a new bitmap of its size. */
    @Test
    public void scanFiltersDrawANewPictureThroughAColourMatrix() {
        // Using RGB_565 shows which filters keep the source's config and which switch to
        // ARGB_8888.
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        ResultFragment filters = new ResultFragment();
        Bitmap gray = filters.toGrayscale(source);
        Bitmap blackWhite = ResultFragment.setBlackAndWhite(source);
        Bitmap sepia = filters.ConvertToSepia(source);
        for (Bitmap out : new Bitmap[]{gray, blackWhite, sepia}) {
            assertNotSame(source, out);
            assertEquals("40x30", out.getWidth() + "x" + out.getHeight());
            assertTrue(drawn(out), drawn(out).endsWith(" with ColorMatrixColorFilter"));
        }
        assertEquals(Bitmap.Config.ARGB_8888, gray.getConfig());
        assertEquals(Bitmap.Config.RGB_565, blackWhite.getConfig());
        assertEquals(Bitmap.Config.ARGB_8888, sepia.getConfig());
        // The source's description is unchanged, so no filter drew into it.
        assertEquals("Bitmap (40 x 30)", drawn(source));
    }
}
