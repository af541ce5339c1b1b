/*
 * Robolectric tests of the album video screen, driven the way a user would drive it. setUp puts
 * three videos into the test media provider; each test then opens "Holiday" through open, selects
 * cells and picks edit-menu items through helpers, and checks files on disk, toasts, the grid and
 * the static videoList the screen fills. Some state lives in statics shared between screens
 * (HiddenFilesFragment.blnIsVideo, NDHidden_VideoActivity.blnIsFromHiddenVideo, videoList), so
 * flags must be set before the activity is built. Actions that run in the background, such as
 * hide, copy and move, must be followed by TestMedia.waitForTasks before anything is asserted.
 */
package com.lanbetec.photovideohide;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetec.photovideohide.NDActivity.NDHidden_VideoActivity;
import com.lanbetec.photovideohide.NDActivity.NDVideoList_Activity;
import com.lanbetec.photovideohide.NDActivity.NDVideoPlayer_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.HiddenFilesFragment;
import unnamed.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * The provider for this test, kept so a test can add more rows before opening the screen.
     */
    private TestMedia media;
    private NDVideoList_Activity activity;
    private GridView grid;

    /** Two videos in the album "Holiday" and one in "Clips". */
    @Before
    public void setUp() throws Exception {
        // The provider has to be registered before open, because the screen queries the media
        // authority when it starts.
        media = TestMedia.install();
        media.video("Holiday", "a.mp4");
        media.video("Holiday", "b.mp4");
        media.video("Clips", "c.mp4");
    }

    /** Opens the "Holiday" album as VideosFragment does (or, for hiddenMode, as after the hidden videos choice). */
    private void open(boolean hiddenMode) {
        // The screen reads this static flag when it is built; the last test shows that true lists
        // only names starting with a dot.
        HiddenFilesFragment.blnIsVideo = hiddenMode;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NDVideoList_Activity.class)
                .putExtra("name", "Holiday");
        activity = Robolectric.buildActivity(NDVideoList_Activity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gvFolderVideos);
        // Runs work the screen posted to the main thread, so the grid is filled before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the live static videoList, so positions move after a removal: once position 1 is
     * hidden, the remaining video is at 0.
     */
    private File file(int position) {
        return new File(NDVideoList_Activity.videoList.get(position).strImagePath);
    }

    private void select(int... positions) {
        HiddenImagesTest.select(grid, positions);
    }

    private void menu(int item) {
        HiddenImagesTest.menu(activity.findViewById(R.id.ivEdit), item);
    }

    /** Taps the album "Clips" in the chooser that the menu item opened. */
    private void chooseClips(int item) throws Exception {
        choose(item, "Clips");
    }

    private void choose(int item, String album) throws Exception {
        menu(item);
        ListView albums = (ListView) activity.findViewById(R.id.lvDirectoryList);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDirectotyContainer).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, albums.getCount());
        // The chooser lists exactly two albums. For example, if row 0 is "Holiday", the wanted
        // album "Clips" is row 1.
        int clips = album.equals(((VideoItem) albums.getItemAtPosition(0)).name) ? 0 : 1;
        albums.performItemClick(albums.getChildAt(clips), clips, clips);
        // Lets the copy or move finish on its pool thread and post its toast and list update.
        TestMedia.waitForTasks();
    }

    @Test
    public void albumVideosShowAndTapPlaysTheTappedOne() throws Exception {
        open(false);
        // Static flag shared with the hidden-video screen; it is cleared so a value left by
        // another test cannot reach this tap.
        NDHidden_VideoActivity.blnIsFromHiddenVideo = false;
        assertEquals(2, grid.getChildCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(NDVideoPlayer_Activity.class.getName(), play.getComponent().getClassName());
        // The position goes to the player as the string "1", not as an int extra.
        assertEquals("1", play.getStringExtra("position"));
        NDVideoPlayer_Activity player = Robolectric.buildActivity(NDVideoPlayer_Activity.class, play).setup().get();
        assertEquals(file(1).getName(), ((TextView) player.findViewById(R.id.songname)).getText().toString());
    }

    @Test
    public void hideMovesSelectionIntoHiddenVideoFolder() throws Exception {
        open(false);
        select(1);
        // Both files are taken before hiding, because afterwards videoList no longer holds the
        // chosen one and the other moves to position 0.
        File chosen = file(1), other = file(0);
        menu(R.id.menuMoveToHidden);
        TestMedia.waitForTasks();

        // The hidden copy keeps its name under the hidden video folder; its bytes equal the name
        // because TestMedia.video writes the name as the content.
        File hidden = TestMedia.file(AppConfig.strHiddenVideoFolderName, chosen.getName());
        assertEquals(chosen.getName(), new String(Files.readAllBytes(hidden.toPath())));
        assertFalse(chosen.exists());
        assertEquals("Files Moved To Hidden Directory", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getChildCount());
        assertEquals(other, file(0));
    }

    @Test
    public void movingIntoItsOwnAlbumOrAFailedHideKeepsTheVideo() throws Exception {
        open(false);
        select(0);
        File video = file(0);
        // Moving into the album the video is already in leaves it untouched, and the screen
        // reports it as not moved.
        choose(R.id.menuMove, "Holiday");
        assertEquals(video.getName(), new String(Files.readAllBytes(video.toPath())));
        assertEquals("Some files were not moved", ShadowToast.getTextOfLatestToast());

        // A file stands where the hidden folder would be made
        TestMedia.write(new File(Environment.getExternalStorageDirectory() + AppConfig.strHiddenVideoFolderName), "x");
        // The previous action ends with no selection, so the video is selected again.
        select(0);
        menu(R.id.menuMoveToHidden);
        TestMedia.waitForTasks();
        assertTrue(video.exists());
        assertEquals("Some files were not hidden", ShadowToast.getTextOfLatestToast());
        // Both videos are still in the grid after the hide failed.
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void copyKeepsAndMoveRemovesTheOriginalInChosenAlbum() throws Exception {
        open(false);
        select(0);
        File copied = file(0), moved = file(1);
        // The toasts name this directory's path as the target.
        File clips = new File(Environment.getExternalStorageDirectory(), "Clips");
        chooseClips(R.id.menuCopy);
        assertEquals("Files Copied To " + clips.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(copied.getName(), new String(Files.readAllBytes(new File(clips, copied.getName()).toPath())));
        assertTrue(copied.exists());

        // After the copy, both cells are tapped; the checks below expect only the second video to
        // move and the copied one to stay listed at position 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        chooseClips(R.id.menuMove);
        assertEquals("Files Moved To " + clips.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(moved.getName(), new String(Files.readAllBytes(new File(clips, moved.getName()).toPath())));
        assertFalse(moved.exists());
        assertEquals(1, grid.getChildCount());
        assertEquals(copied, file(0));
    }

    @Test
    public void deleteAsksFirstShareSendsSelectionAndEmptySelectionToasts() throws Exception {
        open(false);
        // With nothing selected, delete and share only toast; share's message says Image even on
        // this video screen.
        menu(R.id.menuDelete);
        assertEquals("Please Select Video First", ShadowToast.getTextOfLatestToast());
        menu(R.id.menuShare);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());

        select(0, 1);
        File first = file(0), second = file(1);
        menu(R.id.menuShare);
        // The send intent travels wrapped in a chooser, so it is unpacked from EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Streams are file Uris in grid order.
        assertEquals(Arrays.asList(Uri.fromFile(first), Uri.fromFile(second)), streams);

        select(0);
        // Delete first opens a confirmation dialog; the file goes only after the positive button
        // is pressed.
        menu(R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, grid.getChildCount());
        assertEquals(second, file(0));
    }

    @Test
    public void missingFilesAreLeftOutAndHiddenModeListsOnlyDotFiles() throws Exception {
        // Adds a dot-named video, plus a row whose file is deleted straight away.
        media.video("Holiday", ".secret.mp4");
        media.video("Holiday", "gone.mp4").delete();
        open(false);
        // Normal mode counts a.mp4, b.mp4 and .secret.mp4; gone.mp4 still has a row but no file,
        // so it is left out.
        assertEquals(3, NDVideoList_Activity.videoList.size());
        open(true);
        // Hidden mode keeps only the dot-named file.
        assertEquals(1, NDVideoList_Activity.videoList.size());
        assertEquals(".secret.mp4", file(0).getName());
    }
}
