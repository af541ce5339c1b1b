/*
 * Tests of the PIN setup screen and of the lock screen's forgot-password mode. Both read and write
 * the "MY_PREF" store under the keys MY_PASSWORD, MY_NUMBER and MY_ISPASSWORDSET. Each test first
 * seeds that store, then builds the activity so it reads the seeded state. It then drives the form
 * with submit, which fills fields and presses the one button, and checks the stored values,
 * toasts, field errors and whether the home screen was started. The forgot-password tests set
 * NDStart_Activity's static flag before building the lock screen.
 */
package com.lanbetec.photovideohide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanbetec.photovideohide.NDActivity.NDLock_Activity;
import com.lanbetec.photovideohide.NDActivity.NDSetPassword_Activity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * The store is cleared first, so every test starts empty. A non-null password seeds an
     * already-set PIN, with the set flag kept as the string "true", not a boolean. commit() writes
     * synchronously, so the values are in place before the activity reads them in onCreate.
     */
    private static SharedPreferences prefs(String password, String number) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        if (password != null) {
            prefs.edit().putString("MY_PASSWORD", password).putString("MY_NUMBER", number)
                    .putString("MY_ISPASSWORDSET", "true").commit();
        }
        return prefs;
    }

    /** Fills the new PIN, confirmation and security number fields (null: left as they are), clears their errors and presses the button. */
    private static void submit(Activity screen, String pin, String confirm, String number) {
        fill(screen, R.id.etNewEnterPassword, pin);
        fill(screen, R.id.etConfirmEnterPassword, confirm);
        fill(screen, R.id.etSecurityNumber, number);
        screen.findViewById(R.id.btnSetNewPassword).performClick();
    }

    /**
     * The error is cleared on every press, so a getError check reads the error from this press and
     * not a stale one. A null text keeps the earlier entry, and later submits reuse it.
     */
    private static void fill(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.setError(null);
        if (text != null) {
            field.setText(text);
        }
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Success means two things: NDStart_Activity was queued and the current screen is finishing.
     */
    private static void assertOpensHome(Activity screen) {
        assertEquals(NDStart_Activity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstTimeSavesPinAndSecurityNumber() {
        SharedPreferences prefs = prefs(null, null);
        NDSetPassword_Activity screen = Robolectric.buildActivity(NDSetPassword_Activity.class).setup().get();
        // With an empty store the screen opens in first-time mode, with all fields shown and the
        // button reading SET.
        assertEquals("SET", ((Button) screen.findViewById(R.id.btnSetNewPassword)).getText().toString());

        submit(screen, "1234", "1234", "9876");
        assertEquals("1234", prefs.getString("MY_PASSWORD", null));
        assertEquals("9876", prefs.getString("MY_NUMBER", null));
        assertEquals("true", prefs.getString("MY_ISPASSWORDSET", null));
        assertOpensHome(screen);
    }

    @Test
    public void laterTheSecurityNumberUnlocksANewPin() {
        SharedPreferences prefs = prefs("1234", "9876");
        NDSetPassword_Activity screen = Robolectric.buildActivity(NDSetPassword_Activity.class).setup().get();
        Button button = (Button) screen.findViewById(R.id.btnSetNewPassword);
        // A stored PIN puts the screen into verify mode. The button reads OK and the PIN fields
        // stay GONE until the security number matches.
        assertEquals("OK", button.getText().toString());
        assertEquals(View.GONE, visibility(screen, R.id.etNewEnterPassword));

        submit(screen, null, null, "1111");
        // 1111 differs from the stored 9876, so the screen toasts and keeps the PIN fields hidden.
        assertEquals("Incorrect Security Number...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(screen, R.id.etNewEnterPassword));

        submit(screen, null, null, "9876");
        // The right number switches the same button to SET and reveals both PIN fields, so the
        // next press saves instead of verifying.
        assertEquals("SET", button.getText().toString());
        assertEquals(View.VISIBLE, visibility(screen, R.id.etNewEnterPassword));
        assertEquals(View.VISIBLE, visibility(screen, R.id.etConfirmEnterPassword));

        // The number field still holds 9876 from the press before. Only the PIN is replaced.
        submit(screen, "5555", "5555", null);
        assertEquals("5555", prefs.getString("MY_PASSWORD", null));
        assertOpensHome(screen);
    }

    @Test
    public void forgotPasswordSecurityNumberUnlocksANewPin() {
        SharedPreferences prefs = prefs("1234", "9876");
        // The static flag is set before the build, because the lock screen reads it when it is
        // created to pick forgot-password mode.
        NDStart_Activity.blnIsFromForgotPassword = true;
        NDLock_Activity screen = Robolectric.buildActivity(NDLock_Activity.class).setup().get();
        assertEquals(View.GONE, visibility(screen, R.id.etNewEnterPassword));

        submit(screen, null, null, "1111");
        // This toast has no trailing dots, unlike the set-password screen's, so the two screens'
        // texts are asserted separately.
        assertEquals("Incorrect Security Number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(screen, R.id.etNewEnterPassword));

        submit(screen, null, null, "9876");
        assertEquals(View.VISIBLE, visibility(screen, R.id.etNewEnterPassword));
        assertEquals(View.VISIBLE, visibility(screen, R.id.etConfirmEnterPassword));
        // A matching number only reveals the fields. The stored PIN stays 1234 until a new one is
        // submitted.
        assertEquals("1234", prefs.getString("MY_PASSWORD", null));

        submit(screen, "5555", "5555", null);
        assertEquals("5555", prefs.getString("MY_PASSWORD", null));
        assertOpensHome(screen);
    }

    @Test
    public void forgotPasswordSetsTheFirstPinWhenNoNumberIsStored() {
        SharedPreferences prefs = prefs(null, null);
        NDStart_Activity.blnIsFromForgotPassword = true;
        NDLock_Activity screen = Robolectric.buildActivity(NDLock_Activity.class).setup().get();
        // With nothing stored there is no number to check, so the PIN fields show at once and the
        // screen acts as first-time setup, saving all three keys.
        assertEquals(View.VISIBLE, visibility(screen, R.id.etNewEnterPassword));

        submit(screen, "1234", "1234", "9876");
        assertEquals("1234", prefs.getString("MY_PASSWORD", null));
        assertEquals("9876", prefs.getString("MY_NUMBER", null));
        assertEquals("true", prefs.getString("MY_ISPASSWORDSET", null));
        assertOpensHome(screen);
    }

    @Test
    public void setPasswordRefusesPinsAndNumbersNotOfFourDigitsOrNotMatching() {
        SharedPreferences prefs = prefs(null, null);
        NDSetPassword_Activity screen = Robolectric.buildActivity(NDSetPassword_Activity.class).setup().get();
        EditText pin = (EditText) screen.findViewById(R.id.etNewEnterPassword);
        EditText confirm = (EditText) screen.findViewById(R.id.etConfirmEnterPassword);
        EditText number = (EditText) screen.findViewById(R.id.etSecurityNumber);

        // Trace: 123 has three digits, so the PIN gets the error.
        submit(screen, "123", "1234", "9876");
        // getError returns a CharSequence, so it is turned into a String before being compared
        // with the expected text.
        assertEquals("Enter Proper Field", String.valueOf(pin.getError()));
        // PIN 1234 now passes, but confirm 12 fails. The number keeps 9876 from the press before.
        submit(screen, "1234", "12", null);
        assertEquals("Enter Proper Field", String.valueOf(confirm.getError()));
        // PIN 1234 and confirm 1234 pass, and the three-digit number 987 fails.
        submit(screen, null, "1234", "987");
        assertEquals("Enter Proper Number", String.valueOf(number.getError()));
        // Every field is now four digits, but 1234 against 4321 gives the mismatch toast. No press
        // ever saved or left the screen.
        submit(screen, null, "4321", "9876");
        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());

        assertFalse(prefs.contains("MY_PASSWORD"));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordRefusesShortNumbersAndBadPins() {
        SharedPreferences prefs = prefs("1234", "9876");
        NDStart_Activity.blnIsFromForgotPassword = true;
        NDLock_Activity screen = Robolectric.buildActivity(NDLock_Activity.class).setup().get();

        // A number that is too short gets the same toast as a wrong one. There is no separate
        // length error here.
        submit(screen, null, null, "987");
        assertEquals("Incorrect Security Number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(screen, R.id.etNewEnterPassword));
        // The right number reveals the PIN fields for the checks that follow.
        submit(screen, null, null, "9876");

        // Recorded toasts are cleared, so each assertion can only pass on a toast from its own
        // press, even though all three expect the same text.
        ShadowToast.reset();
        submit(screen, "123", "123", null);
        // This screen reports a short PIN, a short confirmation and a mismatch with one toast, not
        // with field errors.
        assertEquals("Enter Proper Password", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(screen, "1234", "12", null);
        assertEquals("Enter Proper Password", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(screen, "1234", "4321", null);
        assertEquals("Enter Proper Password", ShadowToast.getTextOfLatestToast());

        assertEquals("1234", prefs.getString("MY_PASSWORD", null));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
