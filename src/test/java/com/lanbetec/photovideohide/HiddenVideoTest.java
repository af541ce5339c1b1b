/*
 * Tests of the hidden videos grid, set up like HiddenImagesTest.open but with two .mp4 files, one
 * in a sub-folder, and with HiddenFilesFragment.blnIsVideo set first. Selection and the popup menu
 * reuse HiddenImagesTest's static helpers, with the menu opened from ivMore. The helper online
 * swaps the active network seen through the connectivity service. The tests cover playing from a
 * tap, the back button, a successful and a failed unhide, a tap after selection ends, share order
 * and delete.
 */
package com.lanbetec.photovideohide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetec.photovideohide.NDActivity.NDHidden_VideoActivity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;
import com.lanbetec.photovideohide.NDActivity.NDVideoList_Activity;
import com.lanbetec.photovideohide.NDActivity.NDVideoPlayer_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import unnamed.AppConfig;
import unnamed.HiddenFilesFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenVideoTest {

    /**
     * a is in the folder root and b in "sub"; positions are read back through path(i).
     */
    private File a, b;
    private NDHidden_VideoActivity activity;
    private GridView grid;

    /** As HiddenImagesTest.open: laid out before the walk may run, then walked. */
    private void open() throws Exception {
        TestMedia.install();
        a = TestMedia.write(TestMedia.file(AppConfig.strHiddenVideoFolderName, "a.mp4"), "video a");
        b = TestMedia.write(TestMedia.file(AppConfig.strHiddenVideoFolderName + "/sub", "b.mp4"), "video b");
        // Set before the activity is built, so the screen starts with the video flag already true.
        HiddenFilesFragment.blnIsVideo = true;
        CountDownLatch walkMayStart = new CountDownLatch(1);
        // Blocks the serial executor, so the walk queued by the activity cannot run until the
        // latch is released.
        AsyncTask.execute(() -> HiddenImagesTest.awaitQuietly(walkMayStart));
        activity = Robolectric.buildActivity(NDHidden_VideoActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gvHiddenVideo);
        shadowOf(Looper.getMainLooper()).idle();
        // Zero children proves the grid was laid out before the walk delivered anything.
        assertEquals(0, grid.getChildCount());
        walkMayStart.countDown();
        TestMedia.awaitWalkOnMainThread();
    }

    private String path(int position) {
        return NDHidden_VideoActivity.videoList.get(position).strImagePath;
    }

    private void select(int... positions) {
        HiddenImagesTest.select(grid, positions);
    }

    private void menu(int item) {
        HiddenImagesTest.menu(activity.findViewById(R.id.ivMore), item);
    }

    private void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When up, the active network is a connected Wi-Fi NetworkInfo; when down, it is null, so
        // there is no active connection.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void walkedVideosShowFirstTapPlaysAndBackClearsTheFlag() throws Exception {
        open();
        assertEquals(2, grid.getChildCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(NDVideoPlayer_Activity.class.getName(), play.getComponent().getClassName());
        // The tapped position is passed as a string extra: cell 1 gives "1".
        assertEquals("1", play.getStringExtra("position"));
        assertTrue(NDHidden_VideoActivity.blnIsFromHiddenVideo);

        activity.findViewById(R.id.ivBackForHiddenVideoActivity).performClick();
        // The back button clears the flag, starts the start activity and finishes this one.
        assertFalse(NDHidden_VideoActivity.blnIsFromHiddenVideo);
        assertEquals(NDStart_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unhideCopiesIntoAppFolderBeforeDeletingOriginals() throws Exception {
        open();
        select(0, 1);
        menu(R.id.menuunHide);
        TestMedia.waitForTasks();

        File appFolder = new File(Environment.getExternalStorageDirectory(), AppConfig.app_name);
        // Comparing file contents shows each video was copied whole into the app folder.
        assertEquals("video a", new String(Files.readAllBytes(new File(appFolder, "a.mp4").toPath())));
        assertEquals("video b", new String(Files.readAllBytes(new File(appFolder, "b.mp4").toPath())));
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals("Files Unhide successfully", ShadowToast.getTextOfLatestToast());
        // Both unhidden videos leave the grid, so no cells remain.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aFailedUnhideKeepsTheVideosHidden() throws Exception {
        open();
        // A file stands where the app's folder would be made
        TestMedia.write(new File(Environment.getExternalStorageDirectory(), AppConfig.app_name), "x");
        // With a plain file where the app folder would be made, the unhide cannot copy anything.
        select(0, 1);
        menu(R.id.menuunHide);
        TestMedia.waitForTasks();
        // Both originals remain, a failure toast appears, and the grid still shows two cells.
        assertTrue(a.exists() && b.exists());
        assertEquals("Some files were not unhidden", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void tapAfterSelectionEndedPlaysTheHiddenVideo() throws Exception {
        open();
        // The player's label is compared with the hidden list's path, so no album list may be left
        // for the player to read instead.
        NDVideoList_Activity.videoList = null; // no album opened in this run
        // An empty selection followed by back ends selection mode, so the next tap plays instead
        // of toggling.
        select();
        activity.onBackPressed();

        // Offline, the tap starts the player at once.
        online(false);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", play.getStringExtra("position"));
        NDVideoPlayer_Activity player = Robolectric.buildActivity(NDVideoPlayer_Activity.class, play).setup().get();
        // The player built from the intent shows the file name of the video at position 1.
        assertEquals(new File(path(1)).getName(), ((TextView) player.findViewById(R.id.songname)).getText().toString());

        // Cleared, so the final assertion proves the second tap set it again.
        NDHidden_VideoActivity.blnIsFromHiddenVideo = false;
        online(true);
        // Online, the tap first shows a dialog; choosing its negative button still starts the
        // player, with position "0".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", shadowOf(activity).getNextStartedActivity().getStringExtra("position"));
        assertTrue(NDHidden_VideoActivity.blnIsFromHiddenVideo);
    }

    @Test
    public void deleteAsksFirstShareSendsSelectionAndEmptySelectionToasts() throws Exception {
        open();
        menu(R.id.menuShare);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        menu(R.id.menuDelete);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());

        // Picked in the order 1 then 0, and the shared streams follow that order: second, then
        // first.
        select(1, 0);
        File first = new File(path(0)), second = new File(path(1));
        menu(R.id.menuShare);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(second), Uri.fromFile(first)), streams);

        // Only position 0 is selected, so confirming deletes first and leaves second as the only
        // cell.
        select(0);
        menu(R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, grid.getChildCount());
        assertEquals(second.getAbsolutePath(), path(0));
    }
}
