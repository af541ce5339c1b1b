/*
 * Tests of the start activity. The five children of the navigation view are checked for labels
 * that fit. The first three children replace the fragment in content_frame, and the fourth and
 * fifth start other activities. A second test checks the exit rule: a back press only exits if it
 * comes within two seconds of an earlier one.
 */
package com.lanbetec.photovideohide;

import android.os.Looper;
import android.text.Layout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetec.photovideohide.NDActivity.NDLock_Activity;
import com.lanbetec.photovideohide.NDActivity.NDSetPassword_Activity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AlbumFragment;
import unnamed.HiddenFilesFragment;
import unnamed.VideosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Native graphics gives real text measurement, which assertShowsWhole needs for line heights
     * and line breaks.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsOpenTheirPagesAndScreens() {
        TestMedia.install();
        NDStart_Activity home = Robolectric.buildActivity(NDStart_Activity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // Each of the five tab labels must show every line and break only between words.
            assertShowsWhole((TextView) ((ViewGroup) home.findViewById(R.id.navigationView)).getChildAt(i));
        }
        assertTrue(page(home) instanceof AlbumFragment);

        tab(home, 1);
        assertTrue(page(home) instanceof VideosFragment);
        tab(home, 2);
        assertTrue(page(home) instanceof HiddenFilesFragment);
        tab(home, 0);
        assertTrue(page(home) instanceof AlbumFragment);

        tab(home, 3);
        assertEquals(NDSetPassword_Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Cleared, so the final assertion proves the fifth tab set it.
        NDStart_Activity.blnIsFromForgotPassword = false;
        tab(home, 4);
        assertEquals(NDLock_Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NDStart_Activity.blnIsFromForgotPassword);
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        NDStart_Activity home = Robolectric.buildActivity(NDStart_Activity.class).setup().get();
        // The first press only shows the toast.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // 2100 ms is past two seconds, so the next press counts as a first press again and only
        // toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // This press comes right after the previous one, inside the two-second window, so the
        // activity finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Every line of the label is on screen, and lines break only between words. */
    static void assertShowsWhole(TextView label) {
        Layout layout = label.getLayout();
        // The text layout must fit in the view height minus its top and bottom compound padding,
        // otherwise the lower lines are cut off.
        assertTrue(layout.getHeight() <= label.getHeight() - label.getCompoundPaddingTop() - label.getCompoundPaddingBottom());
        for (int line = 0; line < layout.getLineCount() - 1; line++) {
            assertEquals(' ', label.getText().charAt(layout.getLineEnd(line) - 1));
        }
    }

    private static void tab(NDStart_Activity home, int i) {
        ((ViewGroup) home.findViewById(R.id.navigationView)).getChildAt(i).performClick();
        // Runs the queued fragment transaction, so page() then sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object page(NDStart_Activity home) {
        // The fragment currently in content_frame, or null if there is none.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
