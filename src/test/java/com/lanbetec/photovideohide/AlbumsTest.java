/*
 * Robolectric tests of the home screen's album tabs. Each test adds media through TestMedia and
 * starts NDStart_Activity. It then checks that the grid shows one cell per bucket, in the order
 * the buckets first appear, and that tapping a cell opens the matching list screen with the bucket
 * name in the "name" extra. The video test also checks that the tap sets
 * HiddenFilesFragment.blnIsVideo back to false.
 */
package com.lanbetec.photovideohide;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanbetec.photovideohide.NDActivity.NDImagesList_Activity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;
import com.lanbetec.photovideohide.NDActivity.NDVideoList_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.HiddenFilesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @Test
    public void imageAlbumsOneCellPerBucketOpenTheirPictures() throws Exception {
        TestMedia media = TestMedia.install();
        media.image("Camera", "a.jpg", 40, 30);
        media.image("Trips", "b.jpg", 40, 30);
        // A second picture in Camera must not make a third cell.
        media.image("Camera", "c.jpg", 40, 30);
        NDStart_Activity home = Robolectric.buildActivity(NDStart_Activity.class).setup().get();

        GridView grid = grid(home);
        assertEquals(2, grid.getCount());
        assertEquals("Camera", name(grid, 0));
        assertEquals("Trips", name(grid, 1));

        // Position 1 is the second bucket, so the started screen must carry Trips.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NDImagesList_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Trips", next.getStringExtra("name"));
    }

    @Test
    public void videoAlbumsOneCellPerBucketOpenTheirVideos() throws Exception {
        TestMedia media = TestMedia.install();
        media.video("Clips", "a.mp4");
        media.video("Clips", "b.mp4");
        media.video("Films", "c.mp4");
        NDStart_Activity home = Robolectric.buildActivity(NDStart_Activity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.navigationView)).getChildAt(1).performClick();
        // Set to true first, so the final assertion proves that the grid tap itself cleared it.
        HiddenFilesFragment.blnIsVideo = true;

        GridView grid = grid(home);
        assertEquals(2, grid.getCount());
        assertEquals("Clips", name(grid, 0));
        assertEquals("Films", name(grid, 1));

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NDVideoList_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("Films", next.getStringExtra("name"));
        assertFalse(HiddenFilesFragment.blnIsVideo);
    }

    private static GridView grid(NDStart_Activity home) {
        // Running the main looper's queued work first lets pending fragment and layout work finish
        // before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getView().findViewById(R.id.gvAlbum);
    }

    private static String name(GridView grid, int i) {
        // getChildAt reads laid-out cells, so this relies on grid() having idled the looper first.
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tvFolderName)).getText().toString();
    }
}
