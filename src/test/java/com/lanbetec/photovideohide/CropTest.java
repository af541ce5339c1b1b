/*
 * Robolectric tests of the crop screen with native graphics on a 320x480 dp mdpi display. Each
 * test starts NDCrop_Activity on a new picture passed by path under AppConfig.cropImageUri. They
 * cover saving through Done, the ratio each mode button gives, how rotation works with a mode, the
 * decoder's sample-size rule, and how a large crop is scaled to the display before saving.
 */
package com.lanbetec.photovideohide;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.isseiaoki.simplecropview.CropImageView;
import com.lanbetec.photovideohide.NDActivity.NDCrop_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class CropTest {

    private TestMedia media;

    /** Starts the crop screen on a new picture as the viewer's crop menu does. */
    private NDCrop_Activity crop(int width, int height) throws Exception {
        // The media helper is kept in a field so tests can query the MediaStore rows written by a
        // save.
        media = TestMedia.install();
        File picture = media.image("Camera", "photo.jpg", width, height);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NDCrop_Activity.class)
                .putExtra(AppConfig.cropImageUri, picture.getAbsolutePath());
        return Robolectric.buildActivity(NDCrop_Activity.class, intent).setup().get();
    }

    private static void assertRatio(int w, int h, Bitmap bitmap) {
        // Sizes are compared as ratios within 0.02, so whole-pixel rounding passes: 600x338 is
        // 1.775 against 16:9's 1.778.
        assertEquals((double) w / h, (double) bitmap.getWidth() / bitmap.getHeight(), 0.02);
    }

    @Test
    public void doneSavesTheCropAsJpegInTheAppFolderAndMediaStore() throws Exception {
        NDCrop_Activity activity = crop(600, 400);
        // Choosing 16:9 before saving lets the saved file's shape show that the mode was applied.
        activity.findViewById(R.id.button16_9).performClick();
        activity.findViewById(R.id.buttonDone).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(picture);
        assertRatio(16, 9, picture);
        // The saved path must also appear exactly once among MediaStore's images.
        assertEquals(1, media.count("images", saved[0].getAbsolutePath()));
        assertTrue(activity.isFinishing());
        // Saving writes, so it asks for the write permission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void eachModeButtonCropsToItsRatioAndRotationSwapsTheSides() throws Exception {
        NDCrop_Activity activity = crop(1000, 600);
        CropImageView view = (CropImageView) activity.findViewById(R.id.cropImageView);
        // Each row holds a button id and then the expected width-to-height ratio; fit image and
        // free are expected to keep the whole picture's 1000:600, and custom gives 7:5.
        int[][] modes = {
                {R.id.buttonFitImage, 1000, 600}, {R.id.buttonFree, 1000, 600}, {R.id.button1_1, 1, 1},
                {R.id.button3_4, 3, 4}, {R.id.button4_3, 4, 3}, {R.id.button9_16, 9, 16},
                {R.id.button16_9, 16, 9}, {R.id.buttonCustom, 7, 5},
                {R.id.buttonShowCircleButCropAsSquare, 1, 1}};
        // The modes are clicked in turn on the same view, so each must replace the previous
        // frame's ratio.
        for (int[] mode : modes) {
            activity.findViewById(mode[0]).performClick();
            assertRatio(mode[1], mode[2], view.getCroppedBitmap());
        }
        // The square kept by "circle but crop as square" has opaque corners; the circle's are clear.
        assertEquals(255, Color.alpha(view.getCroppedBitmap().getPixel(0, 0)));
        activity.findViewById(R.id.buttonCircle).performClick();
        Bitmap circle = view.getCroppedBitmap();
        assertRatio(1, 1, circle);
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));

        // Fit image brings back the whole picture, so after rotation exact sizes can be checked
        // rather than ratios.
        activity.findViewById(R.id.buttonFitImage).performClick();
        activity.findViewById(R.id.buttonRotateLeft).performClick();
        assertSize(600, 1000, view.getCroppedBitmap());
        // Left and then right returns to 1000x600, so the two buttons turn by opposite quarter
        // turns.
        activity.findViewById(R.id.buttonRotateRight).performClick();
        assertSize(1000, 600, view.getCroppedBitmap());
        // Rotation keeps the mode in force: the 16:9 frame now spans the shorter side.
        activity.findViewById(R.id.button16_9).performClick();
        activity.findViewById(R.id.buttonRotateRight).performClick();
        // After a right turn the picture is 600 px wide, so the widest 16:9 frame is about
        // 600x338.
        assertEquals(600, view.getCroppedBitmap().getWidth());
        assertRatio(16, 9, view.getCroppedBitmap());
    }

    private static void assertSize(int w, int h, Bitmap bitmap) {
        // Comparing "WxH" strings makes a failure show both sizes at once.
        assertEquals(w + "x" + h, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void sampleSizeFollowsTheShorterSideAndKeepsAnImageThatFitsWhole() {
        // Expected values: 4000x3000 gives 2 and 3000x4000 gives 3 for a 1080x1920 target, so the
        // sample size need not be a power of two; 2000x1000 and 800x600 keep full size at 1.
        assertEquals(2, NDCrop_Activity.calculateInSampleSize(bounds(4000, 3000), 1080, 1920));
        assertEquals(1, NDCrop_Activity.calculateInSampleSize(bounds(2000, 1000), 1080, 1920));
        assertEquals(3, NDCrop_Activity.calculateInSampleSize(bounds(3000, 4000), 1080, 1920));
        assertEquals(1, NDCrop_Activity.calculateInSampleSize(bounds(800, 600), 1080, 1920));
    }

    private static BitmapFactory.Options bounds(int width, int height) {
        // Only outWidth and outHeight are filled, as a bounds-only decode would leave them, so no
        // picture is needed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void saveFitsALargeCropToTheDisplayKeepingItsRatio() throws Exception {
        // Wide, tall, and tall but so wide that the height fit leaves it wider than the display.
        for (int[] size : new int[][]{{2400, 1800}, {1200, 4000}, {470, 500}}) {
            NDCrop_Activity activity = crop(size[0], size[1]);
            // At mdpi one dp is one pixel, so these are the display pixels set by the class's
            // qualifiers.
            int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            activity.findViewById(R.id.buttonFitImage).performClick();
            // Fit image makes the crop the whole picture, and its ratio is read before saving as
            // the one the saved picture must keep.
            Bitmap whole = ((CropImageView) activity.findViewById(R.id.cropImageView)).getCroppedBitmap();
            activity.findViewById(R.id.buttonDone).performClick();
            // The screen leaves the scaled result in AppConfig.bitmap, which is checked here
            // rather than the file.
            Bitmap saved = AppConfig.bitmap;
            // On a 320x480 display, 2400x1800 fits to 320x240, 1200x4000 to 144x480, and 470x500
            // to about 320x340, because fitting its height gives a width of 451.
            assertTrue(saved.getWidth() <= displayWidth && saved.getHeight() <= displayHeight);
            // At least one side must fill the display, so the crop is scaled as large as it fits.
            assertTrue(saved.getWidth() == displayWidth || saved.getHeight() == displayHeight);
            assertRatio(whole.getWidth(), whole.getHeight(), saved);
        }
    }
}
