package com.lanbetec.photovideohide;

import android.os.Looper;
import android.view.ViewGroup;

import com.lanbetec.photovideohide.NDActivity.NDLock_Activity;
import com.lanbetec.photovideohide.NDActivity.NDSetPassword_Activity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void tabsOpenTheirPagesAndScreens() {
        TestMedia.install();
        NDStart_Activity home = Robolectric.buildActivity(NDStart_Activity.class).setup().get();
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
        NDStart_Activity.blnIsFromForgotPassword = false;
        tab(home, 4);
        assertEquals(NDLock_Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NDStart_Activity.blnIsFromForgotPassword);
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        NDStart_Activity home = Robolectric.buildActivity(NDStart_Activity.class).setup().get();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static void tab(NDStart_Activity home, int i) {
        ((ViewGroup) home.findViewById(R.id.navigationView)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object page(NDStart_Activity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
