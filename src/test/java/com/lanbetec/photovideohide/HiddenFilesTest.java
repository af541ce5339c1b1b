/*
 * Robolectric tests of the home screen's Hidden File tab. Each test first stores password
 * preferences, then builds the start activity and clicks the third child of the navigation view.
 * It drives the keypad inside the fragment's view. A PIN is typed one digit at a time through the
 * DIGITS buttons and confirmed with OK. Each result is read from which container is visible, from
 * the latest toast, or from the next activity started by the home activity.
 */
package com.lanbetec.photovideohide;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanbetec.photovideohide.NDActivity.NDHidden_ImagesActivity;
import com.lanbetec.photovideohide.NDActivity.NDHidden_VideoActivity;
import com.lanbetec.photovideohide.NDActivity.NDSetPassword_Activity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.HiddenFilesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenFilesTest {

    /**
     * Indexed by digit value, so DIGITS[c - '0'] turns the character '7' into R.id.btn7; the order
     * must stay 0 to 9.
     */
    private static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /**
     * Set by hiddenFiles and read by started, so started only works after hiddenFiles has run in
     * the same test.
     */
    private NDStart_Activity home;

    /** The home screen on its Hidden File tab, with the given password set (null: none). */
    private View hiddenFiles(String password) {
        // Written with commit, which stores synchronously, before the activity is built. With null
        // the flag is the string "false" and both password and number are empty; with "1234" the
        // flag is "true" and the number is "9876".
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                .putString("MY_ISPASSWORDSET", String.valueOf(password != null))
                .putString("MY_PASSWORD", password == null ? "" : password)
                .putString("MY_NUMBER", password == null ? "" : "9876").commit();
        TestMedia.install();
        home = Robolectric.buildActivity(NDStart_Activity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.navigationView)).getChildAt(2).performClick();
        // Runs the fragment transaction queued by the tab click, so findFragmentById returns the
        // Hidden File page and not the page shown before.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static void type(View page, String digits) {
        for (char c : digits.toCharArray()) {
            // Only digit characters work here: any other character gives an index outside 0 to 9
            // and throws.
            page.findViewById(DIGITS[c - '0']).performClick();
        }
    }

    private String started() {
        // Takes the oldest started activity not yet read; if nothing was started this throws a
        // NullPointerException.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightPinOpensChoiceAndVideosOpenHiddenVideos() {
        View page = hiddenFiles("1234");
        type(page, "1234");
        page.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.llImageVideoContainer).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llLockScreenContainer).getVisibility());

        // Cleared first, so the assertTrue below proves that the video tap set the flag and that
        // an earlier test did not.
        HiddenFilesFragment.blnIsVideo = false;
        page.findViewById(R.id.llVideoContainer).performClick();
        assertEquals(NDHidden_VideoActivity.class.getName(), started());
        assertTrue(HiddenFilesFragment.blnIsVideo);
        assertTrue(home.isFinishing());
    }

    @Test
    public void wrongPinToastsAndDeleteKeyTakesBackADigit() {
        View page = hiddenFiles("1234");
        // One digit away from the stored "1234", so OK must reject it.
        type(page, "1235");
        page.findViewById(R.id.btnOk).performClick();
        assertEquals("Incorrect Password...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.llLockScreenContainer).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llImageVideoContainer).getVisibility());

        // Delete removes the last digit: "1235" becomes "123", and typing 4 then gives the right
        // PIN.
        page.findViewById(R.id.btnDelete).performClick();
        assertEquals("123", ((EditText) page.findViewById(R.id.etEnterPassword)).getText().toString());
        type(page, "4");
        page.findViewById(R.id.btnOk).performClick();
        page.findViewById(R.id.llImageContainer).performClick();
        assertEquals(NDHidden_ImagesActivity.class.getName(), started());
    }

    @Test
    public void withoutPasswordToastsAndForgotPasswordOpensSetPassword() {
        View page = hiddenFiles(null);
        // Opening the tab alone raises this toast when no password is stored.
        assertEquals("Set Password For this Folder...", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btnForgotPassword).performClick();
        assertEquals(NDSetPassword_Activity.class.getName(), started());
    }
}
