/*
 * Robolectric tests of the single-picture viewer reached from an album grid. The setup method
 * resets the hidden-mode flags and adds three JPEGs of different sizes to "Holiday". viewerFrom
 * taps a grid cell and builds the viewer from the intent the list screen started, and menu opens
 * the viewer's popup and invokes one of its items. The tests check rename, the details dialog,
 * wallpaper, slideshow timing and the intents sent for crop and effects, always with the picture
 * at position 1 (b).
 */
package com.lanbetec.photovideohide;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanbetec.photovideohide.NDActivity.NDCrop_Activity;
import com.lanbetec.photovideohide.NDActivity.NDHiddenList_ImageActivity;
import com.lanbetec.photovideohide.NDActivity.NDHidden_ImagesActivity;
import com.lanbetec.photovideohide.NDActivity.NDImage_EditActivity;
import com.lanbetec.photovideohide.NDActivity.NDImage_EffectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Kept for assertions; b, at position 1, is the picture every test opens.
     */
    private File a, b;

    @Before
    public void pictures() throws Exception {
        // These static flags outlive each test, so both are cleared to open the lists in normal
        // mode.
        NDHidden_ImagesActivity.blnIsFromHidden = false;
        NDHiddenList_ImageActivity.blnIsFromHidden = false;
        TestMedia media = TestMedia.install();
        // The sizes differ so the wallpaper test can tell which picture was set: b alone is 20x50.
        a = media.image("Holiday", "a.jpg", 40, 30);
        b = media.image("Holiday", "b.jpg", 20, 50);
        media.image("Holiday", "c.jpg", 30, 30);
    }

    /** Taps a cell of the given list screen and starts the viewer with the intent it sent. */
    static NDImage_EditActivity viewerFrom(Activity list, int position) {
        return startViewer(list, position).get();
    }

    /**
     * Returns the controller so the slideshow test can later pause, stop and destroy the viewer.
     */
    private static ActivityController<NDImage_EditActivity> startViewer(Activity list, int position) {
        ImagesListTest.tap((GridView) list.findViewById(R.id.gvFolderImages), position);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(NDImage_EditActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the viewer through create, start and resume, so its pager is laid out.
        return Robolectric.buildActivity(NDImage_EditActivity.class, started).setup();
    }

    static void menu(NDImage_EditActivity viewer, int item) {
        viewer.findViewById(R.id.ivMoreForSingleImage).performClick();
        // The click builds the popup; the item listener is then called directly with the wanted
        // item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    static String detailsPath(NDImage_EditActivity viewer) {
        menu(viewer, R.id.menuDetails);
        // Reads the latest dialog, so each call shows the details as they stand now.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvImagePath)).getText().toString();
    }

    private void rename(NDImage_EditActivity viewer, String name) {
        menu(viewer, R.id.menuRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etRenameFile)).setText(name);
        dialog.findViewById(R.id.btnRename).performClick();
    }

    @Test
    public void opensAtTheTappedPictureAndRenamesIt() {
        NDImage_EditActivity viewer = viewerFrom(ImagesListTest.open("Holiday"), 1);
        // The static pager position is set from the tapped cell.
        assertEquals(1, AppConfig.intViewPagerPosition);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The pager is taller than the header, which shows it was laid out with real height.
        assertTrue(pager.getHeight() > viewer.findViewById(R.id.llTopHeaderContainer).getHeight());

        rename(viewer, "trip");
        // The typed name gets the extension added: "trip" becomes trip.jpg.
        assertTrue(TestMedia.file("Holiday", "trip.jpg").exists());
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals("Rename File Successfully...", ShadowToast.getTextOfLatestToast());

        // The page now names the renamed file, so it can be renamed again
        rename(viewer, "again");
        assertEquals("Rename File Successfully...", ShadowToast.getTextOfLatestToast());
        assertFalse(TestMedia.file("Holiday", "trip.jpg").exists());
        // The details now give the newest name, so the page follows each rename.
        assertEquals(TestMedia.file("Holiday", "again.jpg").getAbsolutePath(), detailsPath(viewer));
    }

    /**
     * The phone's wallpaper service. The built-in wallpaper shadow cannot load on SDK 35: its
     * methods name android.app.wallpaper.WallpaperDescription, which only SDK 36 has.
     */
    @Implements(WallpaperManager.class)
    public static class PhoneWallpaper {
        /**
         * Static, because the shadow replaces the manager's method and is not an instance the test
         * holds; it is reset at the start of the test.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            wallpaper = bitmap;
            // A nonzero id, as a successful set returns; the test never checks it.
            return 1;
        }
    }

    @Test
    @Config(shadows = PhoneWallpaper.class)
    public void detailsShowThePathAndWallpaperIsTheShownPicture() throws Exception {
        PhoneWallpaper.wallpaper = null;
        NDImage_EditActivity viewer = viewerFrom(ImagesListTest.open("Holiday"), 1);
        assertEquals(b.getAbsolutePath(), detailsPath(viewer));
        assertEquals("jpg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvImageType)).getText().toString());

        menu(viewer, R.id.menuSetAsWallpaper);
        // The wallpaper is set by a background task, so the pool is drained first.
        TestMedia.waitForTasks();
        // 20x50 matches b, the shown picture, and not a (40x30) or c (30x30).
        assertEquals(20, PhoneWallpaper.wallpaper.getWidth());
        assertEquals(50, PhoneWallpaper.wallpaper.getHeight());
    }

    @Test
    public void slideshowShowsEachPictureInTurnAndBackStopsIt() throws Exception {
        ActivityController<NDImage_EditActivity> controller = startViewer(ImagesListTest.open("Holiday"), 1);
        NDImage_EditActivity viewer = controller.get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        menu(viewer, R.id.menuSlideShow);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, viewer.findViewById(R.id.llTopHeaderContainer).getVisibility());
        // Starting at 1, the steps reach 2 and then wrap to 0.
        for (int page : new int[]{2, 0}) {
            // The slideshow's timer posts each step to the main thread every 3 s.
            while (shadowOf(Looper.getMainLooper()).isIdle()) {
                // Waits in real time until the timer posts its next step.
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // Back stops the slideshow and brings the header back instead of closing the screen.
        viewer.onBackPressed();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llTopHeaderContainer).getVisibility());
        assertFalse(viewer.isFinishing());

        // Chosen twice, it still steps one picture each 3 s; it stops when the screen goes.
        menu(viewer, R.id.menuSlideShow);
        menu(viewer, R.id.menuSlideShow);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        // Extra time for a second timer to post a step if there were one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager was at 0, so exactly one step gives 1; two steps would give 2.
        assertEquals(1, pager.getCurrentItem());
        controller.pause().stop().destroy();
        // Longer than one 3 s period, so any timer still running after destroy would move the
        // pager.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void cropAndEffectsOpenWithThePicture() {
        NDImage_EditActivity viewer = viewerFrom(ImagesListTest.open("Holiday"), 1);
        menu(viewer, R.id.menuEffects);
        Intent effects = shadowOf(viewer).getNextStartedActivity();
        assertEquals(NDImage_EffectActivity.class.getName(), effects.getComponent().getClassName());
        // The effects screen gets b's absolute path under strImageEffectUri.
        assertEquals(b.getAbsolutePath(), effects.getStringExtra(AppConfig.strImageEffectUri));

        menu(viewer, R.id.menuCrop);
        Intent crop = shadowOf(viewer).getNextStartedActivity();
        assertEquals(NDCrop_Activity.class.getName(), crop.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), crop.getStringExtra(AppConfig.cropImageUri));
        // Choosing crop also finishes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
