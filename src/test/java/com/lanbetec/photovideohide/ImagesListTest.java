/*
 * Tests of the album screen NDImagesList_Activity. Before each test, three 8 by 8 pictures are
 * written to "Holiday". The static helpers open, tap, select and chooseAlbum are also used by
 * HiddenListTest. A typical flow selects cells with a long press and taps, picks an action from
 * the ivEdit popup, and may choose a target in the lvDirectoryList chooser. It then waits for
 * background tasks and checks the files on disk and the adapter count.
 */
package com.lanbetec.photovideohide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.lanbetec.photovideohide.NDActivity.NDImagesList_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesListTest {

    private TestMedia media;
    private File a, b, c;

    /**
     * Runs before each test, so a, b and c always start out in "Holiday".
     */
    @Before
    public void pictures() throws Exception {
        media = TestMedia.install();
        a = media.image("Holiday", "a.jpg", 8, 8);
        b = media.image("Holiday", "b.jpg", 8, 8);
        c = media.image("Holiday", "c.jpg", 8, 8);
    }

    /** The album screen as AlbumFragment starts it, laid out. */
    static NDImagesList_Activity open(String album) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NDImagesList_Activity.class)
                .putExtra("name", album);
        NDImagesList_Activity list = Robolectric.buildActivity(NDImagesList_Activity.class, intent).setup().get();
        // Idles the looper, so work posted during setup has run before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static void tap(AdapterView<?> grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible children, so the first visible position is subtracted:
        // position 5 with first visible 3 gives child 2. The row id comes from the adapter.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position,
                grid.getItemIdAtPosition(position));
    }

    /** A long press starts selection; then each tap toggles a cell. */
    static GridView select(Activity list, int... positions) {
        GridView grid = list.findViewById(R.id.gvFolderImages);
        shadowOf(Looper.getMainLooper()).idle();
        // The long press on the first cell only starts selection; the taps that follow choose the
        // cells.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        for (int position : positions) {
            tap(grid, position);
        }
        return grid;
    }

    private static void menu(Activity list, int item) {
        list.findViewById(R.id.ivEdit).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    static void chooseAlbum(Activity list, int item, String album) throws Exception {
        menu(list, item);
        shadowOf(Looper.getMainLooper()).idle();
        ListView chooser = list.findViewById(R.id.lvDirectoryList);
        // Taps each chooser entry whose name equals album. If no entry matches, nothing is tapped,
        // and waitForTasks still runs.
        for (int i = 0; i < chooser.getCount(); i++) {
            if (album.equals(((VideoItem) chooser.getItemAtPosition(i)).name)) {
                tap(chooser, i);
            }
        }
        // Waits for the background copy or move before the caller checks any files.
        TestMedia.waitForTasks();
    }

    /** Delete, then one button of its confirmation (the dialog handles the click on the main looper). */
    private static void answer(Activity list, int button) {
        menu(list, R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The dialog handles its click on the main looper, so idling makes the answer take effect
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void copyKeepsAndMoveRemovesTheSelectedPictures() throws Exception {
        // The extra albums give the chooser targets besides "Holiday".
        media.image("Family", "f.jpg", 8, 8);
        media.image("Work", "w.jpg", 8, 8);
        NDImagesList_Activity list = open("Holiday");
        GridView grid = select(list, 0, 1);

        chooseAlbum(list, R.id.menuCopy, "Family");
        // Size is read after the copy; both copies must have the same length as a.
        long size = a.length();
        assertEquals(size, TestMedia.file("Family", "a.jpg").length());
        assertEquals(size, TestMedia.file("Family", "b.jpg").length());
        assertTrue(a.exists() && b.exists());

        // The move reuses the selection of a and b left from the copy, without selecting again.
        chooseAlbum(list, R.id.menuMove, "Work");
        assertEquals(size, TestMedia.file("Work", "a.jpg").length());
        assertEquals(size, TestMedia.file("Work", "b.jpg").length());
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        // Only c is left in the album.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void movingIntoItsOwnAlbumOrAFailedHideKeepsThePictures() throws Exception {
        NDImagesList_Activity list = open("Holiday");
        long size = a.length();
        select(list, 0);
        chooseAlbum(list, R.id.menuMove, "Holiday");
        assertEquals(size, a.length());
        assertEquals("Some files were not moved", ShadowToast.getTextOfLatestToast());

        // A file stands where the hidden folder would be made
        TestMedia.write(new File(Environment.getExternalStorageDirectory() + AppConfig.strHiddenImageFolderName), "x");
        // Hiding b must fail with the file in the way, so b stays and all three cells remain.
        GridView grid = select(list, 1);
        menu(list, R.id.menuMoveToHidden);
        TestMedia.waitForTasks();
        assertTrue(b.exists());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void hideMovesToTheHiddenFolderAndDeleteAsksFirst() throws Exception {
        File d = media.image("Holiday", "d.jpg", 8, 8);
        NDImagesList_Activity list = open("Holiday");
        select(list, 0, 1);
        menu(list, R.id.menuMoveToHidden);
        TestMedia.waitForTasks();
        File hidden = new File(Environment.getExternalStorageDirectory() + AppConfig.strHiddenImageFolderName);
        assertTrue(new File(hidden, "a.jpg").exists() && new File(hidden, "b.jpg").exists());
        assertFalse(a.exists() || b.exists());

        GridView grid = select(list, 0, 1);
        // After a and b were hidden, only c and d are left.
        assertEquals(2, grid.getAdapter().getCount());
        answer(list, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(c.exists() && d.exists());

        select(list, 0, 1);
        answer(list, DialogInterface.BUTTON_POSITIVE);
        assertFalse(c.exists() || d.exists());
        // Confirming deletes both, leaving the adapter empty.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void shareSendsTheSelectedPicturesAndEmptySelectionToasts() throws Exception {
        media.image("Family", "f.jpg", 8, 8);
        // The deleted picture is not listed, so the adapter holds 3.
        assertTrue(media.image("Holiday", "gone.jpg", 8, 8).delete());
        NDImagesList_Activity list = open("Holiday");
        GridView grid = select(list);
        assertEquals(3, grid.getAdapter().getCount());

        // With nothing selected, each of the three actions shows the same toast, starts no
        // activity and touches no file.
        for (int item : new int[]{R.id.menuShare, R.id.menuDelete, R.id.menuMoveToHidden}) {
            ShadowToast.reset();
            menu(list, item);
            assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(a.exists() && b.exists() && c.exists());

        // Taps 0, 1, 2 and 1 again; the second tap on 1 deselects b, so only a and c are shared.
        select(list, 0, 1, 2, 1);
        menu(list, R.id.menuShare);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(c)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
