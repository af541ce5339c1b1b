/*
 * Tests of the hidden pictures grid. open writes two files under the hidden image folder, one of
 * them in a sub-folder. It then holds AsyncTask's serial executor with a blocking task, opens and
 * lays out the activity, and checks that the grid is still empty. Only then does it release the
 * latch and wait for the walk. The static select and menu helpers are also used by
 * HiddenVideoTest. Each test drives selection, the popup menu and dialogs, then checks the files
 * on disk, the activity's static list and the grid.
 */
package com.lanbetec.photovideohide;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.lanbetec.photovideohide.NDActivity.NDHidden_ImagesActivity;
import com.lanbetec.photovideohide.NDActivity.NDImage_EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import unnamed.AppConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenImagesTest {

    /**
     * a sits in the folder root and b in "sub"; the tests read the order back through path(i) and
     * do not assume which file comes first.
     */
    private File a, b;
    private NDHidden_ImagesActivity activity;
    private GridView grid;

    /**
     * Two pictures in the hidden folder, one of them in a sub-folder; the screen opened and laid
     * out while the walk still waits behind another task (as on a slow phone), then walked.
     */
    private void open() throws Exception {
        TestMedia.install();
        a = TestMedia.write(TestMedia.file(AppConfig.strHiddenImageFolderName, "a.jpg"), "picture a");
        b = TestMedia.write(TestMedia.file(AppConfig.strHiddenImageFolderName + "/sub", "b.jpg"), "picture b");
        CountDownLatch walkMayStart = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so any task queued after this one waits
        // until the latch counts down.
        AsyncTask.execute(() -> awaitQuietly(walkMayStart));
        activity = Robolectric.buildActivity(NDHidden_ImagesActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gvHiddenImages);
        shadowOf(Looper.getMainLooper()).idle();
        // Zero children shows the screen was laid out before any walked picture arrived.
        assertEquals(0, grid.getChildCount());
        // Releasing the latch lets the queued walk run; awaitWalkOnMainThread then waits for its
        // result to reach the grid.
        walkMayStart.countDown();
        TestMedia.awaitWalkOnMainThread();
    }

    static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so the executor thread still sees the interruption
            // after this method returns.
            Thread.currentThread().interrupt();
        }
    }

    private String path(int position) {
        // Reads the activity's static list, so positions match grid cells only after the walk has
        // filled it.
        return NDHidden_ImagesActivity.imageList.get(position).strImagePath;
    }

    /** A long press, then a tap on each position. */
    static void select(GridView grid, int... positions) {
        // The long press goes to cell 0 and starts selection mode. An empty select() leaves
        // nothing chosen, as the "Please Select Image First" toasts show. After that, each click
        // toggles one cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        for (int p : positions) {
            // The position is passed again as the row id.
            grid.performItemClick(grid.getChildAt(p), p, p);
        }
    }

    /** Opens the popup menu from the button and picks the item. */
    static void menu(View button, int item) {
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the listener directly with the item found by id; if the menu has no item with that
        // id, findItem returns null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private void select(int... positions) {
        select(grid, positions);
    }

    private void menu(int item) {
        menu(activity.findViewById(R.id.ivEdit), item);
    }

    @Test
    public void walkedPicturesShowAndFirstTapOpensViewerAtThatPosition() throws Exception {
        open();
        assertEquals(2, grid.getChildCount());

        // Seeded with 7, so the later value of 1 shows that the tap wrote the tapped position.
        AppConfig.intViewPagerPosition = 7;
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NDImage_EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, AppConfig.intViewPagerPosition);
        assertTrue(NDHidden_ImagesActivity.blnIsFromHidden);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unhideMovesSelectedPictureIntoAppFolder() throws Exception {
        open();
        File appFolder = new File(Environment.getExternalStorageDirectory(), AppConfig.app_name);
        // The app folder must not exist yet, so the unhide is shown to create it.
        assertFalse(appFolder.exists());
        File chosen = new File(path(1));
        byte[] bytes = Files.readAllBytes(chosen.toPath());
        // The walk order is not fixed, so the file that was not chosen is found by comparing with
        // a.
        File other = chosen.equals(a) ? b : a;

        select(1);
        menu(R.id.menuunHide);
        // Waits for background tasks, so the move has finished before the files are checked.
        TestMedia.waitForTasks();

        File unhidden = new File(appFolder, chosen.getName());
        assertArrayEquals(bytes, Files.readAllBytes(unhidden.toPath()));
        assertFalse(chosen.exists());
        assertTrue(other.exists());
        // The unhidden picture leaves the grid, and the remaining file moves to position 0.
        assertEquals(1, grid.getChildCount());
        assertEquals(other.getAbsolutePath(), path(0));
    }

    @Test
    public void deleteAsksFirstShareSendsSelectionAndEmptySelectionToasts() throws Exception {
        open();
        select();
        menu(R.id.menuDelete);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        // Reset, so the second check cannot pass on the toast left by the Delete attempt.
        ShadowToast.reset();
        menu(R.id.menuShare);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());

        select(0, 1);
        File first = new File(path(0)), second = new File(path(1));
        menu(R.id.menuShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(first), Uri.fromFile(second)), streams);
        // Sharing clears the selection, so the next select starts from nothing.
        assertTrue(NDHidden_ImagesActivity.selectedImagePosition.isEmpty());

        select(1);
        menu(R.id.menuDelete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling must leave the file in place; idling the looper lets the dialog's click
        // handling finish first.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.exists());

        select(1);
        menu(R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming deletes only the selected file, and the grid shrinks from two cells to one.
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, grid.getChildCount());
        assertEquals(first.getAbsolutePath(), path(0));
    }
}
