/*
 * Drives the forgotten-PIN flow under Robolectric: from the lock screen, through SMS code entry
 * and setting a new lock, then back again. Each test starts from a stored PIN lock and phone
 * number in the preferences. It reads the code the app sends from PhoneAuthProvider.smsInbox,
 * keyed by that number. Robolectric starts no screen from another, so each screen is built from
 * the intent its caller started. Its result is then handed back with receiveResult, in the order
 * the real stack would return.
 */
package com.velradex.voicediary.activities;

import static com.velradex.voicediary.activities.LockInput.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.velradex.voicediary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.MessageId;
import app.resources2.ViewIds;
import resources.StringIds;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    private static final String PHONE = "+919876543210";

    @Before
    public void storedLock() {
        // The inbox is static and outlives a test, so it is emptied first; otherwise a code sent
        // by an earlier test could answer the lookups below.
        PhoneAuthProvider.smsInbox.clear();
        prefs().edit().putBoolean("password_set", true).putString("lock_type", "Pin").putString("password", "1234")
                .putString("total_phone_no", PHONE).commit();
    }

    private static boolean shows(Activity screen, String text) {
        // Lets posted UI work, such as a message appearing, run before the view tree is searched
        // for the text.
        idle(100);
        return withText(screen.getWindow().getDecorView(), text) != null;
    }

    private static void verify(PasswordResetActivity reset, String code) {
        ((TextView) reset.findViewById(ViewIds.otp_input)).setText(code);
        reset.findViewById(ViewIds.verify_button).performClick();
        idle(100);
    }

    /** Forgot password, then the dialog's reset button: returns the started reset screen's intent. */
    private static Intent forgot(LockScreenActivity lock) {
        lock.findViewById(ViewIds.forgotPassword).performClick();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be open after the tap and closed after its reset button, before the
        // started intent is checked.
        assertTrue(dialog.isShowing());
        dialog.findViewById(ViewIds.dialogResetButton).performClick();
        idle(300);
        assertFalse(dialog.isShowing());
        Intent resetIntent = shadowOf(lock).getNextStartedActivityForResult().intent;
        assertEquals(PasswordResetActivity.class.getName(), resetIntent.getComponent().getClassName());
        return resetIntent;
    }

    @Test
    public void resetsTheLockWithTheSmsCodeAndReturnsToTheLockScreen() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        Intent resetIntent = forgot(lock);

        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, resetIntent).setup().get();
        reset.findViewById(ViewIds.resend_button).performClick();
        String code = PhoneAuthProvider.smsInbox.get(PHONE);
        assertNotNull(code);
        assertEquals(View.VISIBLE, reset.findViewById(ViewIds.otp_input).getVisibility());
        // A wrong code of the same length is made by changing only the first digit: a leading 9
        // becomes 0 and anything else becomes 9, so "123456" is sent as "923456" and never equals
        // the real code.
        verify(reset, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        assertTrue(shows(reset, reset.getString(StringIds.sign_in_credential_error)));
        // The wrong code starts nothing; only the real code below opens SetLockForAppActivity in
        // change-password mode.
        assertNull(shadowOf(reset).getNextStartedActivityForResult());
        verify(reset, code);
        Intent setLockIntent = shadowOf(reset).getNextStartedActivityForResult().intent;
        assertEquals(SetLockForAppActivity.class.getName(), setLockIntent.getComponent().getClassName());
        assertTrue(setLockIntent.getBooleanExtra("isForChangePassword", false));

        SetLockForAppActivity setLock = Robolectric.buildActivity(SetLockForAppActivity.class, setLockIntent).setup().get();
        ((TextView) setLock.findViewById(R.id.passwordInputId)).setText("5678");
        ((TextView) setLock.findViewById(R.id.confirmInputId)).setText("5678");
        setLock.findViewById(R.id.lockCardId).performClick();
        idle(300);
        // The new PIN, typed twice, is saved by the lock card tap; that result goes to the reset
        // screen, which must finish, and its own result then goes to the lock screen.
        shadowOf(reset).receiveResult(setLockIntent, shadowOf(setLock).getResultCode(), shadowOf(setLock).getResultIntent());
        assertTrue(reset.isFinishing());
        shadowOf(lock).receiveResult(resetIntent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        idle(500);
        assertTrue(shows(lock, lock.getString(MessageId.resetDoneMessage)));
        assertFalse(lock.isFinishing());
        // The lock screen stays open after the reset; the new PIN, not the stored 1234, now
        // unlocks it with RESULT_OK.
        typePin(lock.findViewById(ViewIds.numberKeyboard), "5678");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void refusesAnEmptyCodeAndResendsOnlyAfterTheCountdown() {
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        View resend = reset.findViewById(ViewIds.resend_button);
        TextView timer = reset.findViewById(ViewIds.timer_text);
        resend.performClick();
        verify(reset, "");
        assertTrue(shows(reset, reset.getString(StringIds.empty_otp_message)));
        // After 10 s the countdown still blocks resend, which the cleared inbox proves; after 70 s
        // in all, the timer shows the resend text, and one tap sends a fresh code and disables the
        // button again.
        idle(10000);
        PhoneAuthProvider.smsInbox.clear();
        resend.performClick();
        assertNull(PhoneAuthProvider.smsInbox.get(PHONE));
        idle(60000);
        assertEquals(reset.getString(StringIds.resend_again_text), timer.getText().toString());
        assertTrue(resend.isEnabled());
        resend.performClick();
        assertNotNull(PhoneAuthProvider.smsInbox.get(PHONE));
        assertFalse(resend.isEnabled());
    }

    @Test
    public void aResetDuringChangeTellsSettingsTheNewLockIsSet() {
        // When opened for a password change, a successful reset must close the lock screen and
        // tell its caller through is_reset_done that the new lock is already set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("isfrom", "change_password");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        shadowOf(lock).receiveResult(forgot(lock), Activity.RESULT_OK, new Intent());
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(shadowOf(lock).getResultIntent().getBooleanExtra("is_reset_done", false));
    }
}
