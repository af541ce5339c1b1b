/*
 * Tests of the folder screen for hidden pictures, opened with the extra "name". The first test
 * fills "Secret" with two dot-named files, a plain file and a dot file that is deleted again. It
 * opens the "Holiday" album screen first, then checks that only the two remaining dot files are
 * listed and that a viewer opened at position 1 pages through this list. The second test tries a
 * move into the picture's own folder, then a move into a folder whose target name is already taken
 * by a directory. It checks that the picture keeps its size and stays listed both times.
 */
package com.lanbetec.photovideohide;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.lanbetec.photovideohide.NDActivity.NDHiddenList_ImageActivity;
import com.lanbetec.photovideohide.NDActivity.NDHidden_ImagesActivity;
import com.lanbetec.photovideohide.NDActivity.NDImage_EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenListTest {

    @Test
    public void listsTheFoldersDotFilesAndViewsThisList() throws Exception {
        // Both static flags are cleared, so the back-press assertion starts from a known state.
        NDHidden_ImagesActivity.blnIsFromHidden = false;
        NDHiddenList_ImageActivity.blnIsFromHidden = false;
        TestMedia media = TestMedia.install();
        File first = media.image("Secret", ".a.jpg", 8, 8);
        File second = media.image("Secret", ".b.jpg", 8, 8);
        media.image("Secret", "plain.jpg", 8, 8);
        // Made and then deleted, so the screen must not list a file that no longer exists; the
        // assertTrue ensures the delete really happened.
        assertTrue(media.image("Secret", ".gone.jpg", 8, 8).delete());
        for (String name : new String[]{"x.jpg", "y.jpg", "z.jpg"}) {
            media.image("Holiday", name, 8, 8);
        }
        // An album screen seen before fills the other list the viewer could read
        ImagesListTest.open("Holiday");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NDHiddenList_ImageActivity.class)
                .putExtra("name", "Secret");
        NDHiddenList_ImageActivity list = Robolectric.buildActivity(NDHiddenList_ImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) list.findViewById(R.id.gvFolderImages);
        // Two means .a.jpg and .b.jpg; plain.jpg and the deleted .gone.jpg are left out.
        assertEquals(2, grid.getCount());
        assertEquals(first.getAbsolutePath(), ((VideoItem) grid.getItemAtPosition(0)).strImagePath);

        NDImage_EditActivity viewer = ViewerTest.viewerFrom(list, 1);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        // Two pages, not the three Holiday pictures, shows the viewer reads this screen's list and
        // not the album list filled earlier.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(second.getAbsolutePath(), ViewerTest.detailsPath(viewer));

        viewer.onBackPressed();
        // Going back from the viewer leaves the flag false.
        assertFalse(NDHiddenList_ImageActivity.blnIsFromHidden);
    }

    @Test
    public void movingIntoItsOwnFolderOrAFailedCopyKeepsThePicture() throws Exception {
        TestMedia media = TestMedia.install();
        File hidden = media.image("Secret", ".a.jpg", 8, 8);
        long size = hidden.length();
        media.image("Holiday", "x.jpg", 8, 8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NDHiddenList_ImageActivity.class)
                .putExtra("name", "Secret");
        NDHiddenList_ImageActivity list = Robolectric.buildActivity(NDHiddenList_ImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImagesListTest.select(list, 0);
        // Moving into "Secret" itself must keep the file: the same length and a "not moved" toast.
        ImagesListTest.chooseAlbum(list, R.id.menuMove, "Secret");
        assertEquals(size, hidden.length());
        assertEquals("Some files were not moved", ShadowToast.getTextOfLatestToast());

        // A folder stands where the copy would be written
        assertTrue(TestMedia.file("Holiday", ".a.jpg").mkdir());
        // Selection is made again after the first attempt before the second move is tried.
        ImagesListTest.select(list, 0);
        ImagesListTest.chooseAlbum(list, R.id.menuMove, "Holiday");
        assertEquals(size, hidden.length());
        // The picture is still the one item listed after the failed copy.
        assertEquals(1, ((GridView) list.findViewById(R.id.gvFolderImages)).getAdapter().getCount());
    }
}
