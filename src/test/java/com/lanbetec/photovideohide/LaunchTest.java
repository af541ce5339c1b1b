/*
 * Robolectric tests of the main activity, which keeps its start control hidden until the storage
 * and camera permissions are both held. The tests also cover the request made with code 1 and its
 * answer, and the intents fired by the share, rate and privacy buttons. The launch helper grants
 * both permissions or neither before the lifecycle runs. One test lowers SDK_INT so the screen
 * skips runtime permissions.
 */
package com.lanbetec.photovideohide;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.lanbetec.photovideohide.NDActivity.NDMainActivity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * When granted is false, nothing is granted, so the activity must ask for the permissions
     * during setup. The tests below rely on that request.
     */
    private NDMainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
        return Robolectric.buildActivity(NDMainActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionShowsStartWhichOpensHome() {
        NDMainActivity activity = launch(true);
        View start = activity.findViewById(R.id.lin_start);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        // getNextStartedActivity pops the intent the click queued. Starting the home screen must
        // also finish the main activity, so back does not return to it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NDStart_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionKeepsStartHiddenAndToasts() {
        NDMainActivity activity = launch(false);
        View start = activity.findViewById(R.id.lin_start);
        assertEquals(View.GONE, start.getVisibility());
        // This records the requestPermissions call made during setup. Its permissions and code 1
        // are fed back below, as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        // -1 is PackageManager.PERMISSION_DENIED for both permissions. The activity must toast and
        // keep the start control hidden.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("Please grant permission", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, start.getVisibility());

        // 0 is PERMISSION_GRANTED. The same activity reveals the control without being relaunched.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void startNeedsBothPermissionsButNotBeforeRuntimePermissions() {
        // Only storage is granted, not camera. The control stays hidden and a request is still
        // made, which shows that one permission is not enough.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NDMainActivity activity = Robolectric.buildActivity(NDMainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.lin_start).getVisibility());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The real value is kept and put back in the finally block, so a failed assertion cannot
        // leave the faked SDK level behind.
        int sdk = Build.VERSION.SDK_INT;
        // Level 21 comes before runtime permissions, which began at level 23. The start control
        // must then show even though camera was never granted.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            activity = Robolectric.buildActivity(NDMainActivity.class).setup().get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_start).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void shareRateAndPrivacyOpenTheirIntents() {
        NDMainActivity activity = launch(true);
        activity.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser, and the actual send intent rides inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Only the package id inside the text is checked, so the wording around the store link can
        // change freely.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lanbetec.photovideohide"));

        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.lanbetec.photovideohide",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.btn_privacy_policy).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme is pinned, so the policy's exact address can change without failing the
        // test.
        assertTrue(browser.getDataString().startsWith("https://"));
    }
}
