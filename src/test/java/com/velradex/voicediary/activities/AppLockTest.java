/*
 * Tests the app lock in two screens. LockScreenActivity checks a stored PIN, pattern or biometric
 * answer, and SetLockForAppActivity validates and saves a new lock. Each test seeds the default
 * preferences (password_set, lock_type, password or pattern_lock, total_phone_no) through
 * LockInput.prefs. It drives the screen with LockInput's typePin, draw, withText and idle, then
 * reads back whether the activity is finishing, its result code and the preferences it wrote. A
 * successful unlock or save shows up as finishing with RESULT_OK; a refusal leaves the screen open
 * with a message. Patterns are given and stored as dot indexes from 0 to 8 in drawing order.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import com.google.android.material.textfield.TextInputLayout;
import com.velradex.voicediary.R;
import com.velradex.voicediary.patternlock.PatternLockView;

import app.resources2.MessageId;
import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void unlocksWithThePinAndRefusesAWrongOne() {
        // commit so the four-digit PIN is stored before LockScreenActivity reads it during setup.
        prefs().edit().putBoolean("password_set", true).putString("lock_type", "Pin").putString("password", "1234").commit();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View keyboard = lock.findViewById(ViewIds.numberKeyboard);
        // A full-length wrong PIN shows the wrong-password message, and the screen stays open.
        typePin(keyboard, "1235");
        TextView message = lock.findViewById(ViewIds.titlePattern);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(lock.getString(MessageId.wrongPassword), message.getText().toString());
        assertFalse(lock.isFinishing());
        // Lets delayed work started by the refusal run before the second attempt.
        idle(600);
        typePin(keyboard, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void unlocksWithThePatternAndRefusesAWrongOne() {
        // The stored "0125" matches draw(pattern, 0, 1, 2, 5) below; 0, 3, 6, 7 is the wrong one.
        prefs().edit().putBoolean("password_set", true).putString("lock_type", "Pattern").putString("pattern_lock", "0125").commit();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        PatternLockView pattern = lock.findViewById(ViewIds.patternLockView);
        // A pattern lock hides the number keyboard.
        assertEquals(View.GONE, lock.findViewById(ViewIds.numberKeyboard).getVisibility());
        draw(pattern, 0, 3, 6, 7);
        TextView message = lock.findViewById(ViewIds.titlePattern);
        assertEquals(lock.getString(MessageId.wrongPattern), message.getText().toString());
        assertFalse(lock.isFinishing());
        draw(pattern, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void offersTheBiometricPromptAndUnlocksOnTheDevicesAnswer() {
        prefs().edit().putBoolean("password_set", true).putString("lock_type", "Pin").putString("password", "1234").commit();
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // The prompt is not shown during setup; it appears only after a delay, hence the 500 ms
        // idle.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        idle(500);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // Gives the device's successful answer; the lock screen then finishes with RESULT_OK
        // without any PIN being typed.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(100);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    private static SetLockForAppActivity setLock(boolean change) {
        // isForChangePassword true is the change flow: the change tests never fill country or
        // phone and go straight to the lock fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLockForAppActivity.class).putExtra("isForChangePassword", change);
        return Robolectric.buildActivity(SetLockForAppActivity.class, intent).setup().get();
    }

    private static void fill(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void save(Activity screen) {
        // lockCardId is the save control; 300 ms lets its checks and any delayed finish run.
        screen.findViewById(R.id.lockCardId).performClick();
        idle(300);
    }

    /** Taps save and expects the field's error message. */
    private static void refused(Activity screen, int layoutId, int message) {
        save(screen);
        // String.valueOf turns the CharSequence error, or a missing one, into text so the
        // comparison reports a readable value.
        assertEquals(screen.getString(message), String.valueOf(((TextInputLayout) screen.findViewById(layoutId)).getError()));
    }

    @Test
    public void setsAPinLockWithCountryAndPhone() {
        SetLockForAppActivity screen = setLock(false);
        fill(screen, R.id.countryInputId, "India");
        fill(screen, R.id.phoneInputId, "9876543210");
        // Picks the PIN chip by its label text within extraContainerId, after which the chip group
        // is shown.
        withText(screen.findViewById(R.id.extraContainerId), screen.getString(R.string.pin_chip_label)).performClick();
        idle(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chipGroupId).getVisibility());
        fill(screen, R.id.passwordInputId, "4321");
        fill(screen, R.id.confirmInputId, "4321");
        save(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Pin", prefs().getString("lock_type", null));
        assertEquals("4321", prefs().getString("password", null));
        assertTrue(prefs().getBoolean("password_set", false));
        // The stored number is the country's dialling code followed by the digits: India gives +91
        // before 9876543210.
        assertEquals("+919876543210", prefs().getString("total_phone_no", null));
    }

    @Test
    public void checksCountryAndPhoneBeforeTheLock() {
        SetLockForAppActivity screen = setLock(false);
        // Fields are checked in order and only the first failure shows: empty country, unknown
        // country, then, with lower-case "india" accepted, empty phone and a nine-digit phone.
        refused(screen, R.id.countryLayoutId, R.string.country_empty);
        fill(screen, R.id.countryInputId, "Atlantis");
        refused(screen, R.id.countryLayoutId, R.string.country_invalid);
        fill(screen, R.id.countryInputId, "india");
        refused(screen, R.id.phoneLayoutId, R.string.phone_empty);
        fill(screen, R.id.phoneInputId, "987654321");
        refused(screen, R.id.phoneLayoutId, R.string.phone_too_short);
        // While country or phone fails, the pattern step never opens.
        assertEquals(View.GONE, screen.findViewById(R.id.patternLockViewId).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void refusesAPinOfOtherLengthOrNotRepeated() {
        // In change mode the lock type comes from preferences, here Pin, so the PIN fields are
        // checked.
        prefs().edit().putString("lock_type", "Pin").commit();
        SetLockForAppActivity screen = setLock(true);
        refused(screen, R.id.passwordLayoutId, R.string.password_empty);
        fill(screen, R.id.passwordInputId, "123");
        // Four digits are required, so both "123" and the two-digit confirmation get
        // password_length.
        refused(screen, R.id.passwordLayoutId, R.string.password_length);
        fill(screen, R.id.passwordInputId, "1234");
        refused(screen, R.id.confirmLayoutId, R.string.confirm_empty);
        fill(screen, R.id.confirmInputId, "12");
        refused(screen, R.id.confirmLayoutId, R.string.password_length);
        // "1243" has the right length but differs from "1234", so nothing is saved and no password
        // is written.
        fill(screen, R.id.confirmInputId, "1243");
        save(screen);
        assertFalse(screen.isFinishing());
        assertNull(prefs().getString("password", null));
    }

    @Test
    public void setsAPatternDrawnTwiceOfAtLeastFourDots() {
        SetLockForAppActivity screen = setLock(false);
        fill(screen, R.id.countryInputId, "Germany");
        fill(screen, R.id.phoneInputId, "15123456789");
        // With no PIN chip picked, save moves on to the pattern step instead of finishing.
        save(screen);
        PatternLockView pattern = screen.findViewById(R.id.patternLockViewId);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        TextView status = screen.findViewById(R.id.statusTextId);
        // Three dots are refused as too short; four is the least accepted.
        draw(pattern, 0, 1, 2);
        assertEquals(screen.getString(R.string.pattern_too_short), status.getText().toString());
        // The first valid pattern is held and the status asks for it again.
        draw(pattern, 0, 4, 8, 5);
        assertEquals(screen.getString(R.string.pattern_first_prompt), status.getText().toString());
        // A differing second drawing reports a mismatch and starts over, so the next two drawings
        // serve as first and confirmation.
        draw(pattern, 0, 4, 8, 7);
        assertEquals(screen.getString(R.string.pattern_mismatch), status.getText().toString());
        draw(pattern, 0, 4, 8, 7);
        draw(pattern, 0, 4, 8, 7);
        assertTrue(screen.isFinishing());
        // Germany's +49 is put before the digits, and the pattern is stored as its dot indexes in
        // order.
        assertEquals("0487", prefs().getString("pattern_lock", null));
        assertTrue(prefs().getBoolean("password_set", false));
        assertEquals("+4915123456789", prefs().getString("total_phone_no", null));
    }

    private static LockScreenActivity lockFrom(String isFrom) {
        // The extra is "isfrom" with a lower-case f; its value selects the lock screen's purpose,
        // change_password or remove_password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("isfrom", isFrom);
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    @Test
    public void changesAndRemovesTheLockThroughTheLockScreen() {
        prefs().edit().putBoolean("password_set", true).putString("lock_type", "Pattern").putString("pattern_lock", "0125")
                .putString("total_phone_no", "+919876543210").commit();
        LockScreenActivity lock = lockFrom("change_password");
        // In the change flow the title asks for the current pattern first.
        assertEquals(lock.getString(MessageId.lockTitlePattern), ((TextView) lock.findViewById(ViewIds.lockTitle)).getText().toString());
        draw(lock.findViewById(ViewIds.patternLockView), 0, 1, 2, 5);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The default of true makes this pass only if the lock screen wrote false explicitly.
        assertFalse(shadowOf(lock).getResultIntent().getBooleanExtra("is_reset_done", true));

        SetLockForAppActivity screen = setLock(true);
        PatternLockView pattern = screen.findViewById(R.id.patternLockViewId);
        // The new pattern drawn twice replaces the old one, and the stored phone number is left as
        // it was.
        draw(pattern, 6, 7, 8, 4);
        draw(pattern, 6, 7, 8, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("6784", prefs().getString("pattern_lock", null));
        assertEquals("+919876543210", prefs().getString("total_phone_no", null));

        lock = lockFrom("remove_password");
        // Removing takes the new pattern, which proves the change took effect, and sets
        // password_set to false.
        draw(lock.findViewById(ViewIds.patternLockView), 6, 7, 8, 4);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertFalse(prefs().getBoolean("password_set", true));
    }
}
