/*
 * Robolectric tests of the video player. A test reaches the player through a real album tap, a
 * VIEW intent for a single file, or the hidden-video list held in a static field. @Before puts
 * back the static flags and settings the player reads and writes, and grants the write-settings
 * app-op the player checks on creation. play and tapInAlbum fill the clips, player and video
 * fields that later assertions use. touch and tap send synthetic gestures straight to the video
 * view.
 */
package com.lanbetec.photovideohide;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetec.photovideohide.NDActivity.NDHidden_VideoActivity;
import com.lanbetec.photovideohide.NDActivity.NDVideoList_Activity;
import com.lanbetec.photovideohide.NDActivity.NDVideoPlayer_Activity;
import com.lanbetec.photovideohide.View.CustomVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.HiddenFilesFragment;
import unnamed.PlayerSettings;
import unnamed.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Index i holds the file for grid position i, which is filled by tapInAlbum.
     */
    private final File[] clips = new File[3];
    private NDVideoPlayer_Activity player;
    private CustomVideoView video;

    /**
     * These statics outlive a single test. The pause button sets stopsongstop and check, and the
     * hidden-list test sets blnIsFromHiddenVideo. Putting them back keeps one test's values from
     * steering the next.
     */
    @Before
    public void resetPlayerState() {
        HiddenFilesFragment.blnIsVideo = false;
        NDHidden_VideoActivity.blnIsFromHiddenVideo = false;
        PlayerSettings.rotationscreen = 0;
        PlayerSettings.unhidealllayout = 0;
        PlayerSettings.slideshow = 0;
        PlayerSettings.stopsongstop = 0;
        AppConfig.check = false;
        allowWriteSettings(true);
    }

    /** The phone's "Modify system settings" switch for this app. */
    private static void allowWriteSettings(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // The app-op mode is keyed to this process's uid and package, so it applies to the app
        // under test. MODE_ERRORED stands for the switch being off.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Opens the album screen on three videos and taps the cell at the position, as a user would. */
    private Intent tapInAlbum(int position) throws Exception {
        // The three clips go into a folder named "Clips", the same name passed as the "name"
        // extra, so the album shows exactly these files.
        TestMedia media = TestMedia.install();
        for (int i = 0; i < clips.length; i++) {
            clips[i] = media.video("Clips", "clip" + i + ".mp4");
        }
        NDVideoList_Activity list = Robolectric.buildActivity(NDVideoList_Activity.class,
                new Intent().putExtra("name", "Clips")).setup().get();
        // The main looper is run until it is idle, so queued work, including the grid's loading,
        // finishes before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) list.findViewById(R.id.gvFolderVideos);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The intent the album would start is returned. The player is then built with exactly the
        // extras a real tap produces.
        return shadowOf(list).getNextStartedActivity();
    }

    private void play(int position) throws Exception {
        player = Robolectric.buildActivity(NDVideoPlayer_Activity.class, tapInAlbum(position)).setup().get();
        video = (CustomVideoView) player.findViewById(R.id.video_view);
    }

    private ShadowVideoView videoShadow() {
        return shadowOf(video);
    }

    private int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    private void touch(float fromX, float fromY, float toX, float toY) {
        // All three events share the down time t and are 10 ms apart. A single move at the
        // midpoint is enough for the view to see a drag in the swipe's direction.
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, (fromY + toY) / 2, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void tap() {
        touch(100, 100, 100, 100);
        // The clock is advanced past the double-tap window plus 50 ms. A tap that is only acted on
        // once no second tap can follow has then been delivered before the assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playsTheTappedVideo() throws Exception {
        play(1);
        HomeTest.assertShowsWhole((TextView) ((ViewGroup) player.findViewById(R.id.llplayerbrithness)).getChildAt(0));
        String path = clips[1].getAbsolutePath();
        // The URI string and the path both equal the file's absolute path, so the player loads the
        // clip by path.
        assertEquals(path, videoShadow().getVideoURIString());
        assertEquals(path, videoShadow().getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals("clip1.mp4", ((TextView) player.findViewById(R.id.songname)).getText().toString());
    }

    @Test
    public void aViewIntentPlaysItsOwnVideo() throws Exception {
        Uri shared = Uri.fromFile(TestMedia.write(TestMedia.file("Download", "shared.mp4"), "video"));
        player = Robolectric.buildActivity(NDVideoPlayer_Activity.class, new Intent(Intent.ACTION_VIEW, shared)).setup().get();
        video = (CustomVideoView) player.findViewById(R.id.video_view);
        assertEquals(shared.toString(), videoShadow().getVideoURIString());
        assertEquals("shared.mp4", ((TextView) player.findViewById(R.id.songname)).getText().toString());
        // A VIEW intent brings no list, and next and previous must leave the shared file playing.
        player.findViewById(R.id.btnnext).performClick();
        player.findViewById(R.id.btnprevise).performClick();
        assertEquals(shared.toString(), videoShadow().getVideoURIString());
    }

    @Test
    public void withoutWriteSettingsItAsksForThemAndCloses() throws Exception {
        // The album tap runs before the switch is turned off, so only the player's creation sees
        // the denial.
        Intent tapped = tapInAlbum(0);
        allowWriteSettings(false);
        // Only create() runs, because the player is expected to ask and finish at creation, before
        // any later lifecycle step.
        NDVideoPlayer_Activity activity = Robolectric.buildActivity(NDVideoPlayer_Activity.class, tapped)
                .create().get();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:com.lanbetec.photovideohide", asked.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() throws Exception {
        // Starting at the last of three clips, next wraps 2 to 0, previous wraps 0 to 2, and
        // previous again goes to 1.
        play(2);
        player.findViewById(R.id.btnnext).performClick();
        assertEquals(clips[0].getAbsolutePath(), videoShadow().getVideoPath());
        player.findViewById(R.id.btnprevise).performClick();
        assertEquals(clips[2].getAbsolutePath(), videoShadow().getVideoPath());
        player.findViewById(R.id.btnprevise).performClick();
        assertEquals(clips[1].getAbsolutePath(), videoShadow().getVideoPath());
        assertTrue(video.isPlaying());

        // From the hidden-video screen the player walks that screen's list.
        ArrayList<VideoItem> hidden = new ArrayList<>();
        for (String name : new String[]{".a.mp4", ".b.mp4"}) {
            VideoItem item = new VideoItem();
            item.strImagePath = TestMedia.file(".hidden", name).getAbsolutePath();
            hidden.add(item);
        }
        NDHidden_VideoActivity.videoList = hidden;
        NDHidden_VideoActivity.blnIsFromHiddenVideo = true;
        // The position extra is a String "0", not an int. From index 0 in the two-item hidden
        // list, previous wraps to 1 and next wraps back to 0.
        player = Robolectric.buildActivity(NDVideoPlayer_Activity.class,
                new Intent().putExtra("position", "0")).setup().get();
        video = (CustomVideoView) player.findViewById(R.id.video_view);
        assertEquals(hidden.get(0).strImagePath, videoShadow().getVideoPath());
        player.findViewById(R.id.btnprevise).performClick();
        assertEquals(hidden.get(1).strImagePath, videoShadow().getVideoPath());
        player.findViewById(R.id.btnnext).performClick();
        assertEquals(hidden.get(0).strImagePath, videoShadow().getVideoPath());
    }

    @Test
    public void endOfAVideoPlaysTheNext() throws Exception {
        play(0);
        // The completion listener is called directly to simulate the clip ending. It is given a
        // null MediaPlayer, so the player must advance without using its argument.
        videoShadow().getOnCompletionListener().onCompletion(null);
        assertEquals(clips[1].getAbsolutePath(), videoShadow().getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void pauseAndPlayToggleTheVideoAndTheButton() throws Exception {
        play(0);
        View button = player.findViewById(R.id.llpuaseplay);
        ImageView image = (ImageView) player.findViewById(R.id.puaseplay);
        // Seeking to 4000 gives the pause a known position, which it must copy into
        // AppConfig.current.
        video.seekTo(4000);

        button.performClick();
        assertFalse(video.isPlaying());
        assertEquals(1, PlayerSettings.stopsongstop);
        assertTrue(AppConfig.check);
        assertEquals(4000, AppConfig.current);
        assertTrue(shows(image, R.drawable.ic_play));

        button.performClick();
        assertTrue(video.isPlaying());
        assertEquals(0, PlayerSettings.stopsongstop);
        assertTrue(shows(image, R.drawable.ic_pause));
    }

    /**
     * An ImageView does not expose its resource id, so the check compares the shown bitmap's
     * pixels with a fresh decode of the resource.
     */
    private boolean shows(ImageView image, int drawable) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(player.getResources(), drawable));
    }

    @Test
    public void propertiesAndTitleFollowThePlayingVideo() throws Exception {
        play(0);
        player.findViewById(R.id.btnnext).performClick();
        assertEquals("clip1.mp4", ((TextView) player.findViewById(R.id.songname)).getText().toString());
        String path = clips[1].getAbsolutePath();
        // The file grows to 5242880 bytes, which the dialog must show as 5.12 MB. That is 5242880
        // / 1024 / 1000, not 5242880 / 1024 / 1024, which would be 5.00.
        try (RandomAccessFile file = new RandomAccessFile(clips[1], "rw")) {
            file.setLength(5242880);
        }
        // Metadata is registered per path, so only clip1, which is now playing after next, reports
        // 1280 by 720.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        player.findViewById(R.id.llpro).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("clip1.mp4", text(dialog, R.id.tvFileName));
        assertEquals(path, text(dialog, R.id.tvFilePath));
        assertEquals("5.12 MB", text(dialog, R.id.tvFileSize));
        assertEquals("1280 * 720", text(dialog, R.id.tvFileResolution));
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void lockHidesTheBarsAndIgnoresTapsUntilUnlocked() throws Exception {
        play(0);
        player.findViewById(R.id.llscreenlock).performClick();
        assertEquals(View.GONE, visibility(R.id.linearlayouttop));
        assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
        assertEquals(View.VISIBLE, visibility(R.id.unsreecnlock));

        // While locked, a tap must not bring the bars back.
        tap();
        assertEquals(View.GONE, visibility(R.id.linearlayouttop));
        assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));

        player.findViewById(R.id.unsreecnlock).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.linearlayouttop));
        assertEquals(View.VISIBLE, visibility(R.id.linearlayoutbottm));
        assertEquals(View.GONE, visibility(R.id.unsreecnlock));

        // Unlocked, a tap toggles the controls again: they were showing, so it hides them.
        tap();
        assertEquals(View.GONE, visibility(R.id.linearlayouttop));
        assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
    }

    @Test
    public void zoomFixesTheVideoSizeToTheChosenShareOfTheScreen() throws Exception {
        play(0);
        int width = player.getResources().getDisplayMetrics().widthPixels;
        int height = player.getResources().getDisplayMetrics().heightPixels;
        // Item 1 fixes the view at 25% of each display side, using integer division. A 1080-pixel
        // width gives 270. Item 0 brings back the full display size.
        choose(1);
        assertEquals(width * 25 / 100, video.getMeasuredWidth());
        assertEquals(height * 25 / 100, video.getMeasuredHeight());
        choose(0);
        assertEquals(width, video.getMeasuredWidth());
        assertEquals(height, video.getMeasuredHeight());
    }

    private void choose(int item) {
        player.findViewById(R.id.llzoominout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Idling lets the dialog's ListView create its rows, so getChildAt returns a row to click.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(item), item, item);
        assertFalse(dialog.isShowing());
        // Idling again runs work queued by the click before the test reads the measured size.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipesSeekBackAndRaiseTheVolume() throws Exception {
        play(0);
        // A 10-minute duration keeps the seek from being clamped. Starting at 60000, a 250-pixel
        // leftward swipe must land at 57000, 3 seconds back.
        videoShadow().setDuration(600000);
        video.seekTo(60000);
        touch(300, 200, 50, 200);
        assertEquals(57000, video.getCurrentPosition());
        assertEquals(View.VISIBLE, visibility(R.id.txtScalView));

        AudioManager audio = player.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A 300-pixel upward swipe on the volume side raises the music stream by exactly one step,
        // from 5 to 6.
        touch(150, 400, 150, 100);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, visibility(R.id.seekVolume));

        // The seek label and the volume bar must both be hidden again once queued work has run.
        TestMedia.waitForTasks();
        assertEquals(View.GONE, visibility(R.id.txtScalView));
        assertEquals(View.GONE, visibility(R.id.seekVolume));
    }

    @Test
    public void timesAreMinutesAndTwoDigitSeconds() {
        // 65999 ms is truncated to 65 s, not rounded to 66, which gives 1 minute 05 seconds. True
        // pads the minutes to two digits and false does not. 3725000 ms is 62 minutes 5 seconds:
        // there is no hours field, so minutes run past 59.
        assertEquals("01:05", NDVideoPlayer_Activity.getTimeForTrackFormat(65999, true));
        assertEquals("1:05", NDVideoPlayer_Activity.getTimeForTrackFormat(65999, false));
        assertEquals("62:05", NDVideoPlayer_Activity.getTimeForTrackFormat(3725000, true));
        assertEquals("00:00", NDVideoPlayer_Activity.getTimeForTrackFormat(0, true));
    }
}
