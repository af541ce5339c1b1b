/*
 * Robolectric tests of the effect screen with native graphics, each opening NDImage_EffectActivity
 * on a new 600x400 picture passed by path under AppConfig.strImageEffectUri. They check that
 * thumbnails set and clear the preview's filter, and that the opacity bar from the more menu sets
 * the preview's alpha and hides when the picture is tapped. They also check that saving writes the
 * filtered JPEG to the app folder and MediaStore, that a failed save is reported and keeps the
 * screen open, and that all 22 effects differ and match their thumbnails.
 */
package com.lanbetec.photovideohide;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.lanbetec.photovideohide.NDActivity.NDImage_EffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectTest {

    private TestMedia media;

    /** Starts the effect screen on a new picture as the viewer's effects menu does. */
    private NDImage_EffectActivity effects() throws Exception {
        media = TestMedia.install();
        File picture = media.image("Camera", "photo.jpg", 600, 400);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NDImage_EffectActivity.class)
                .putExtra(AppConfig.strImageEffectUri, picture.getAbsolutePath());
        NDImage_EffectActivity activity = Robolectric.buildActivity(NDImage_EffectActivity.class, intent).setup().get();
        // Idling runs work posted during setup before a test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void menu(NDImage_EffectActivity activity, int item) {
        activity.findViewById(R.id.ivMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The more button opens a PopupMenu; the test takes the latest one and calls its item
        // listener directly, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static float[] matrix(ColorFilter filter) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void effectOpacityAndSaveWriteTheTintedPicture() throws Exception {
        NDImage_EffectActivity activity = effects();
        ImageView preview = (ImageView) activity.findViewById(R.id.ivEffect);
        activity.findViewById(R.id.ivEffect3).performClick();
        assertNotNull(preview.getColorFilter());
        activity.findViewById(R.id.ivEffectNone).performClick();
        // None must remove the filter entirely, leaving null rather than an identity filter.
        assertNull(preview.getColorFilter());

        SeekBar opacity = (SeekBar) activity.findViewById(R.id.sbOpacity);
        menu(activity, R.id.menuOpacity);
        assertEquals(SeekBar.VISIBLE, opacity.getVisibility());
        opacity.setProgress(51);
        // The preview's alpha follows progress over 255: 51 / 255 = 0.2.
        assertEquals(0.2f, preview.getAlpha(), 0.001f);
        // Back to 255, an alpha of 1.0, before the picture tap hides the bar.
        opacity.setProgress(255);
        activity.findViewById(R.id.flMainImageContainer).performClick();
        assertEquals(SeekBar.GONE, opacity.getVisibility());

        // The negative effect turns the picture's rgb(200, 60, 40) into rgb(55, 195, 215).
        activity.findViewById(R.id.ivEffect3).performClick();
        // Saving goes through the same popup menu.
        menu(activity, R.id.menuSave);
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // A tolerance of 8 allows for JPEG compression shifting the colours slightly.
        assertEquals(55, Color.red(centre), 8);
        assertEquals(195, Color.green(centre), 8);
        assertEquals(215, Color.blue(centre), 8);
        // The saved path must appear exactly once among MediaStore's images.
        assertEquals(1, media.count("images", saved[0].getAbsolutePath()));
        assertTrue(activity.isFinishing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aFailedSaveIsToastedAndKeepsTheScreenOpen() throws Exception {
        NDImage_EffectActivity activity = effects();
        // A file stands where the app's folder would be made
        TestMedia.write(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), "x");
        menu(activity, R.id.menuSave);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // isFinishing stays false here, while the first test shows that a successful save closes
        // the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theEffectsDifferAndEachThumbnailShowsTheEffectItsClickApplies() throws Exception {
        NDImage_EffectActivity activity = effects();
        ImageView preview = (ImageView) activity.findViewById(R.id.ivEffect);
        // The None thumbnail carries no filter of its own.
        assertNull(((ImageView) activity.findViewById(R.id.ivEffectNone)).getColorFilter());
        // Matrices are kept as strings because float arrays compare by identity, and strings let
        // the set detect two effects with equal values.
        Set<String> seen = new HashSet<>();
        for (int i = 1; i <= 22; i++) {
            // Ids ivEffect1 to ivEffect22 are found by name; getIdentifier returns 0 for a name
            // that is not there.
            int id = activity.getResources().getIdentifier("ivEffect" + i, "id", activity.getPackageName());
            ImageView thumbnail = (ImageView) activity.findViewById(id);
            thumbnail.performClick();
            String applied = Arrays.toString(matrix(preview.getColorFilter()));
            // The preview's matrix after the click must equal the thumbnail's own, so each
            // thumbnail shows the effect its click applies.
            assertEquals("effect " + i, applied, Arrays.toString(matrix(thumbnail.getColorFilter())));
            // add returns false for a string already in the set, which catches two effects with
            // the same matrix.
            assertTrue("effect " + i + " repeats another", seen.add(applied));
        }
    }
}
