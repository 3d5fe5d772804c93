/*
 * Shows an unlock screen that accepts a drawn pattern, a four-digit PIN or a biometric prompt, and
 * reports success to its caller. Pattern and PIN input are compared with values stored in the
 * app's SharedPreferences. Every successful path, including biometric success, ends in
 * finishWithResult, which picks the result from the "isfrom" extra. The forgot-password dialog
 * starts PasswordResetActivity with request code 1045, and that result comes back through
 * onResultReceived. The launch source, lock type and pending request code survive recreation
 * through onSaveInstanceState and the restore branch in onCreate.
 */
package com.velradex.voicediary.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.resources.MaterialIdRes;
import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.MessageId;
import app.resources2.ViewIds;
import app.support.FontFiles;
import app.support.ThemeHelper;

import app.preferences.PreferencesHelper;

import keyboard.NumberKeyboardListener;

import com.google.android.material.snackbar.Snackbar;
import com.velradex.voicediary.application.DiaryApplication;
import com.velradex.voicediary.numberkeyboard.NumberKeyboard;
import com.velradex.voicediary.patternlock.PatternLockView;
import com.velradex.voicediary.utils.ScreenUtils;

import app.graphics.DrawableTint;

import java.util.Objects;
import java.util.concurrent.Executor;

import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;

/**
 * Receives digit and backspace events from NumberKeyboard through NumberKeyboardListener. The PIN
 * is kept as the text of pinEntry, so the number of characters in that view decides which dot is
 * filled or emptied.
 */
public class LockScreenActivity extends BaseActivity implements NumberKeyboardListener {

    private SharedPreferences prefs;
    /**
     * A value of -1 means no code has been captured yet. It is taken from getPendingRequestCode on
     * a fresh launch, restored after recreation, and handed back through setPendingRequestCode
     * once the reset flow returns or is cancelled.
     */
    private int mBaseRequestCode = -1;
    /**
     * Stays null when the activity is launched without an "isfrom" extra. Both finishWithResult
     * and onResultReceived branch on this value.
     */
    private String mIsFrom;
    private int themePosition;
    /**
     * Set to true after a wrong four-digit PIN and cleared by resetPinDots 500 ms later. While it
     * is true, onDigitEntered ignores every key.
     */
    private boolean pinLocked;
    private TextView pinEntry;
    /**
     * The text view inside the custom snackbar layout. Its text is set just before each
     * snackbar.show().
     */
    private TextView lockScreenMessage;
    private ImageView pinDot1;
    private ImageView pinDot2;
    private ImageView pinDot3;
    private ImageView pinDot4;
    private PatternLockView patternLockView;
    private Snackbar snackbar;
    private TextView titlePattern;
    /**
     * Only "Pattern" switches the screen to pattern mode. Any other value leaves the PIN views
     * from the layout in place.
     */
    private String lockType;
    /**
     * Read only in pattern mode, and read again after a password reset returns. If it stays null,
     * every drawn pattern counts as wrong.
     */
    private String patternSaved;

    private Typeface typeface;
    private int fontSize;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferencesHelper.getPreferences(getApplicationContext());
        // Index into ThemeHelper.lightThemeIds. The same index also selects the pattern node
        // images in setPatternNodeImages, which handles positions 0 to 27.
        themePosition = prefs.getInt("themeColour_position", 0);
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themePosition]));
        ThemeHelper.applyTheme(this, themePosition);
        setContentView(LayoutIds.activityLockScreen);

        // All setup below sits inside one try. An exception at any step skips every later step,
        // including the biometric setup, and is only logged.
        try {
            // Root views
            patternLockView = findViewById(ViewIds.patternLockView);
            pinEntry = findViewById(ViewIds.pinEntry);
            LinearLayout pinLockView = findViewById(ViewIds.pinLockLayout);
            titlePattern = findViewById(ViewIds.titlePattern);
            ConstraintLayout root = findViewById(ViewIds.lockRoot);
            root.setBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themePosition]));

            // PIN Dots
            pinDot1 = findViewById(ViewIds.pinDot1);
            pinDot2 = findViewById(ViewIds.pinDot2);
            pinDot3 = findViewById(ViewIds.pinDot3);
            pinDot4 = findViewById(ViewIds.pinDot4);

            NumberKeyboard numberKeyboard = findViewById(ViewIds.numberKeyboard);
            numberKeyboard.setListener(this);

            FrameLayout closeButton = findViewById(ViewIds.closeButton);
            closeButton.setOnClickListener(v -> onCloseClicked(v));

            // The category decides which FontFiles array selectedFontPos indexes into. An index
            // past the end of that array throws into the outer catch.
            String category = FontCategoryHelper.getCategory(this);
            int selectedFontPos = prefs.getInt("font_style_clicked_position", 0);
            fontSize = prefs.getInt("font_size", 14);

            if (category.equals(FontCategoryConstants.ALL)) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[selectedFontPos]);
            } else if (category.equals(FontCategoryConstants.DEFAULT)) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[selectedFontPos]);
            } else {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[selectedFontPos]);
            }

            // -------------------- Setup Snackbar --------------------
            snackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    "message",
                    Snackbar.LENGTH_LONG
            );

            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, ColorResources.popupBackground));

            TextView textView = snackbarView.findViewById(MaterialIdRes.snackbar_text);
            textView.setVisibility(View.INVISIBLE);

            View customSnackbarView = LayoutInflater.from(this)
                    .inflate(LayoutIds.custom_snackbar, null);

            lockScreenMessage = customSnackbarView.findViewById(ViewIds.snackbar_message);
            CardView cardViewRoot = customSnackbarView.findViewById(ViewIds.snackbar_card);
            cardViewRoot.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themePosition]));
            lockScreenMessage.setTypeface(typeface);
            // Padding is in raw pixels: 10 on every side.
            layout.setPadding(10, 10, 10, 10);
            layout.addView(customSnackbarView, 0);

            TextView forgotPassword = findViewById(ViewIds.forgotPassword);
            TextView tvTitle = findViewById(ViewIds.lockTitle);

            forgotPassword.setTextSize(fontSize);
            forgotPassword.setTypeface(typeface);
            forgotPassword.setText(baseContext.getString(MessageId.forgotPassword));

            tvTitle.setTextSize(fontSize);
            tvTitle.setTypeface(typeface);
            tvTitle.setText(baseContext.getString(MessageId.lockTitle));

            titlePattern.setTextSize(fontSize);
            titlePattern.setTypeface(typeface);
            titlePattern.setText(baseContext.getString(MessageId.wrongPassword));


            forgotPassword.setOnClickListener(v -> onForgotPasswordClicked(v));
            lockType = prefs.getString("lock_type", "Pattern");

            // A fresh launch reads the caller's extras. A recreated instance reads the keys
            // written in onSaveInstanceState, so the lock type comes from the bundle rather than
            // from the current preference.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    mIsFrom = extras.getString("isfrom");
                }
                // A new instance always starts with -1 here, so on a fresh launch the pending code
                // is always captured.
                if (mBaseRequestCode == -1) {
                    mBaseRequestCode = getPendingRequestCode();
                }
            } else {
                mIsFrom = savedInstanceState.getString("isFrom");
                lockType = savedInstanceState.getString("lock_type", "Pattern");
                mBaseRequestCode = savedInstanceState.getInt("base_request_code", -1);
                // Puts the saved background flag back into the shared app state, because
                // recreation goes through this branch.
                boolean mBackgrounded = savedInstanceState.getBoolean("app_entered_background", false);
                DiaryApplication.getInstance().getAppState().setEnteredBackground(mBackgrounded);
            }

            // Pattern mode hides both the PIN dots and the keyboard. It then resets the view and
            // reloads the stored pattern before attaching the completion callback.
            if (lockType.equals("Pattern")) {
                pinLockView.setVisibility(View.GONE);
                numberKeyboard.setVisibility(View.GONE);
                patternLockView.setVisibility(View.VISIBLE);
                patternLockView.reset();
                patternLockView.refresh();
                setPatternNodeImages(themePosition);
                patternSaved = prefs.getString("pattern_lock", null);
                patternLockView.setCallBack(result -> onPatternComplete(result));
            }

            // The title is shown only when a launch source was given. In pattern mode its text is
            // swapped for the pattern title.
            if (mIsFrom != null) {
                tvTitle.setVisibility(View.VISIBLE);
                if (lockType.equals("Pattern"))
                    tvTitle.setText(baseContext.getString(MessageId.lockTitlePattern));
            }

            // Callbacks run on the main executor. Success unlocks through finishWithResult, the
            // same way as a correct PIN or pattern. A user cancel finishes with no result set,
            // while the negative button takes no action, so pattern or PIN entry stays available.
            Executor executor = ContextCompat.getMainExecutor(this);
            biometricPrompt = new BiometricPrompt(LockScreenActivity.this,
                    executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode,
                                                  @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {

                    } else if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                        finish();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationSucceeded(
                         @NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    finishWithResult();
                }
            });

            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(baseContext.getString(MessageId.biometricTitle))
                    .setDescription(baseContext.getString(MessageId.biometricDescription))
                    .setNegativeButtonText(baseContext.getString(MessageId.biometricButton))
                    .build();

            BiometricManager biometricManager = BiometricManager.from(this);
            // Waits 500 ms after setup before checking whether the biometric prompt can be shown.
            new Handler(Looper.getMainLooper()).postDelayed(() -> authenticateBiometric(biometricManager), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onForgotPasswordClicked(View view) {
        showForgotDialog();
    }

    /**
     * Returns 1 when the drawn pattern equals the stored one and 2 otherwise. An empty pattern
     * skips hiding the title, then falls into the mismatch branch and shows the wrong-pattern
     * message with a shake.
     */
    private int onPatternComplete(PatternLockView.PatternResult result) {

        if (result.patternString.length() != 0) {
            titlePattern.setVisibility(View.GONE);
        }

        String patternResult = result.patternString;

        if (patternSaved != null && patternSaved.equals(patternResult)) {
            finishWithResult();
            return 1;
        } else {
            titlePattern.setVisibility(View.VISIBLE);
            titlePattern.setText(baseContext.getString(MessageId.wrongPattern));
            shakeView(titlePattern);
            return 2;
        }
    }

    /**
     * Checks strong biometrics and device credential together. The prompt opens only when
     * canAuthenticate reports BIOMETRIC_SUCCESS; otherwise nothing is shown.
     */
    private void authenticateBiometric(BiometricManager biometricManager) {
        if (biometricManager.canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS) {
            biometricPrompt.authenticate(promptInfo);
        }
    }

    /**
     * Dismisses the dialog only if it is still showing. Any exception from the dismiss is logged
     * and not rethrown.
     */
    private static void dismissDialog(Dialog dialog) {

        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialogDelayed(Dialog dialog,View view) {
        // Waits 250 ms before dismissing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDialog(dialog), 250);
    }

    /**
     * The dialog is dismissed before the reset screen is launched. The result for request 1045
     * comes back in onResultReceived.
     */
    private void openPasswordReset(Dialog dialog){
        try {
            if (dialog.isShowing())
                dialog.dismiss();
            // 1045 is the password reset request code
            launchActivityForResult(1045, new Intent(this, PasswordResetActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPasswordResetDelayed(Dialog dialog,View view) {
        // Delays the reset launch by 250 ms, using the same delay as the close action.
        new Handler(Looper.getMainLooper()).postDelayed(() -> openPasswordReset(dialog), 250);
    }

    /**
     * Empties all four dots and lifts pinLocked, so PIN entry works again after the 500 ms pause
     * that follows a wrong PIN.
     */
    private void resetPinDots() {

        try {
            pinDot1.setImageResource(DrawableIds.pinDotEmpty);
            pinDot2.setImageResource(DrawableIds.pinDotEmpty);
            pinDot3.setImageResource(DrawableIds.pinDotEmpty);
            pinDot4.setImageResource(DrawableIds.pinDotEmpty);
            pinLocked = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        finish();
        // Applies the close transition right after finish so this animation replaces the default
        // one.
        overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
    }

    private void onCloseClicked(View view) {
        // Closes after 250 ms, without setting a result.
        new Handler(Looper.getMainLooper()).postDelayed(this::closeActivity, 250);
    }

    /**
     * Null or empty text is returned unchanged. For example, "123" becomes "12".
     */
    private String removeLastChar(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, text.length() - 1);
    }

    /**
     * Builds the forgot-password dialog, themes its text and background, and shows it after 250
     * ms. The close and reset listeners are attached before the delayed show runs.
     */
    private void showForgotDialog() {
        try {

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.popupBackground);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            @SuppressLint("InflateParams") View view = inflater.inflate(LayoutIds.dialogForgotPassword, null);

            dialog.setContentView(view);

            TextView tvOk = view.findViewById(ViewIds.dialogOkText);
            TextView tvTitle = view.findViewById(ViewIds.dialogTitle);
            TextView tvReason = view.findViewById(ViewIds.dialogReason);

            FrameLayout tvImageReset = view.findViewById(ViewIds.dialogResetButton);
            FrameLayout cvClose = view.findViewById(ViewIds.dialogCloseButton);

            ConstraintLayout clRoot = view.findViewById(ViewIds.dialogRoot);
            ConstraintLayout clMain = view.findViewById(ViewIds.dialogMain);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Makes the dialog 95% of the screen width using integer math. For example, a width of
            // 1080 gives 1080 - 54 = 1026 pixels.
            width = (width - (width / 20));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) clMain.getLayoutParams();
            params.width = width;

            tvTitle.setText(baseContext.getString(MessageId.forgotDialogTitle));
            tvTitle.setTextSize(fontSize);
            tvTitle.setTypeface(typeface);

            tvReason.setText(baseContext.getString(MessageId.forgotDialogReason));
            tvReason.setTextSize(fontSize);
            tvReason.setTypeface(typeface);

            tvOk.setText(baseContext.getString(MessageId.forgotDialogOk));
            tvOk.setTextSize(fontSize);
            tvOk.setTypeface(typeface);

            Drawable drawable = clRoot.getBackground();
            // Tints the root background drawable with the theme colour, so the dialog frame
            // matches the lock screen.
            DrawableTint.tint(drawable, ContextCompat.getColor(this, ThemeHelper.lightThemeIds[themePosition]));

            tvTitle.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themePosition]));
            tvReason.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[themePosition]));

            // The show is posted 250 ms later, so the listeners set below are already in place
            // when the dialog appears.
            new Handler(Looper.getMainLooper()).postDelayed(dialog::show, 250);

            cvClose.setOnClickListener(v -> dismissDialogDelayed(dialog,v));

            tvImageReset.setOnClickListener(v -> openPasswordResetDelayed(dialog, v));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each digit is appended first, and the new length picks the dot to fill. At four digits the
     * entry is checked against the "password" preference.
     */
    private void onDigitEntered(String digit) {
        try {
            if (!pinLocked) {
                // Hides any earlier error title as soon as a new digit is typed.
                titlePattern.setVisibility(View.GONE);
                pinEntry.append(digit);
                int count = pinEntry.getText().toString().length();

                switch (count) {
                    case 1:
                        pinDot1.setImageResource(DrawableIds.pinDotFilled);
                        break;
                    case 2:
                        pinDot2.setImageResource(DrawableIds.pinDotFilled);
                        break;
                    case 3:
                        pinDot3.setImageResource(DrawableIds.pinDotFilled);
                        break;
                    case 4:
                        pinDot4.setImageResource(DrawableIds.pinDotFilled);
                        // A missing "password" preference makes requireNonNull throw. The outer
                        // catch then logs it, and the four digits stay in place with no message
                        // shown.
                        String passwordSaved = prefs.getString("password", null);
                        Objects.requireNonNull(passwordSaved);
                        // The typed text is trimmed before the compare, and the compare is exact
                        // string equality.
                        if (passwordSaved.equals(pinEntry.getText().toString().trim())) {
                            finishWithResult();
                        } else {
                            // On a wrong PIN, input is locked and the text is cleared at once,
                            // while the dots stay filled until resetPinDots runs 500 ms later.
                            // During that time digits are ignored.
                            pinLocked = true;
                            pinEntry.setText("");
                            new Handler(Looper.getMainLooper()).postDelayed(this::resetPinDots, 500);
                            lockScreenMessage.setText(baseContext.getString(MessageId.wrongPassword));
                            snackbar.show();
                            titlePattern.setVisibility(View.VISIBLE);
                            shakeView(titlePattern);
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the launch source into a result. Null sets RESULT_OK, and "remove_password" also
     * clears the "password_set" flag. "change_password" returns is_reset_done=false, and
     * "enter_password" returns an empty intent with the close transition. Any other value returns
     * without setting a result or finishing.
     */
    private void finishWithResult(){
        try {
            // With no launch source, only RESULT_OK is set, and the shared finish() below closes
            // the screen.
            if (mIsFrom == null)
                setResult(Activity.RESULT_OK);
            else if (mIsFrom.equals("remove_password")){
                prefs.edit().putBoolean("password_set", false).apply();
                setResult(Activity.RESULT_OK);
            }else if (mIsFrom.equals("change_password")) {
                Intent i = new Intent();
                i.putExtra("is_reset_done", false);
                setResult(Activity.RESULT_OK, i);
            }else {
                // Only "enter_password" finishes inside this branch, because the return below
                // skips the shared finish() call.
                if (mIsFrom.equals("enter_password")) {
                    Intent i = new Intent();
                    setResult(Activity.RESULT_OK, i);
                    finish();
                    overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
                }
                return;
            }

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shakeView(View view) {
        try {
            // Moves the view from -5 to +5 pixels horizontally. It runs for 20 ms and then
            // reverses 5 more times, so the shake lasts about 120 ms in total.
            Animation shake = new TranslateAnimation(-5, 5, 0, 0);
            shake.setDuration(20);
            shake.setRepeatMode(Animation.REVERSE);
            shake.setRepeatCount(5);
            view.startAnimation(shake);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResultReceived(Intent result, int reqCode, int resultCode) {
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case 1045: {
                    try {
                        // For these sources the screen stays open: the pattern is read again
                        // because the reset may have changed it, and the success hint appears
                        // after 500 ms.
                        if (mIsFrom == null || mIsFrom.equals("remove_password") || mIsFrom.equals("enter_password")) {
                            setPendingRequestCode(mBaseRequestCode);
                            patternSaved = prefs.getString("pattern_lock", null);
                            new Handler().postDelayed(this::showHintMessage, 500);
                        } else if (mIsFrom.equals("change_password")) {
                            try {
                                Intent i = new Intent();
                                i.putExtra("is_reset_done", true);
                                setPendingRequestCode(mBaseRequestCode);
                                setResult(Activity.RESULT_OK, i);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            setPendingRequestCode(mBaseRequestCode);
        }
    }

    private void showHintMessage() {

        // lockScreenMessage is only assigned inside onCreate's try, so it can still be null here
        // if setup failed early.
        if (lockScreenMessage != null) {
            lockScreenMessage.setText(baseContext.getString(MessageId.resetDoneMessage));
            snackbar.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes without setting a result and without the close transition.
        finish();
    }

    @Override
    public void onBackspacePressed() {
        try {
            String password = pinEntry.getText().toString();
            String newPass = removeLastChar(password);
            int count = newPass.length();

            switch (count) {
                case 0:
                    pinDot1.setImageResource(DrawableIds.pinDotEmpty);
                    break;
                case 1:
                    pinDot2.setImageResource(DrawableIds.pinDotEmpty);
                    break;
                case 2:
                    pinDot3.setImageResource(DrawableIds.pinDotEmpty);
                    break;
                case 3:
                    pinDot4.setImageResource(DrawableIds.pinDotEmpty);
                    break;
            }
            pinEntry.setText(newPass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClearPressed() {

    }

    @Override
    public void onDigitPressed(int value) {
        try {
            switch (value) {
                case 0:
                    onDigitEntered("0");
                    break;
                case 1:
                    onDigitEntered("1");
                    break;
                case 2:
                    onDigitEntered("2");
                    break;
                case 3:
                    onDigitEntered("3");
                    break;
                case 4:
                    onDigitEntered("4");
                    break;
                case 5:
                    onDigitEntered("5");
                    break;
                case 6:
                    onDigitEntered("6");
                    break;
                case 7:
                    onDigitEntered("7");
                    break;
                case 8:
                    onDigitEntered("8");
                    break;
                case 9:
                    onDigitEntered("9");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean shouldHandleResult() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("isFrom", mIsFrom);
            outState.putString("lock_type", lockType);
            outState.putInt("base_request_code", mBaseRequestCode);
            outState.putBoolean("app_entered_background", DiaryApplication.getInstance().getAppState().isEnteredBackground());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Refreshes the task description with the current theme on every resume.
            ScreenUtils.applyTaskDescription(this, baseContext, themePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same node drawable for the normal and highlighted states, chosen by theme index 0
     * to 27. An index outside that range keeps the view's current node images but still sets the
     * line colour and size.
     */
    private void setPatternNodeImages(int position) {
        try {
            switch (position) {
                case 0:
                    patternLockView.setNodeSrc(DrawableIds.patternNode0);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode0);
                    break;

                case 1:
                    patternLockView.setNodeSrc(DrawableIds.patternNode1);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode1);
                    break;

                case 2:
                    patternLockView.setNodeSrc(DrawableIds.patternNode2);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode2);
                    break;

                case 3:
                    patternLockView.setNodeSrc(DrawableIds.patternNode3);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode3);
                    break;

                case 4:
                    patternLockView.setNodeSrc(DrawableIds.patternNode4);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode4);
                    break;

                case 5:
                    patternLockView.setNodeSrc(DrawableIds.patternNode5);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode5);
                    break;

                case 6:
                    patternLockView.setNodeSrc(DrawableIds.patternNode6);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode6);
                    break;

                case 7:
                    patternLockView.setNodeSrc(DrawableIds.patternNode7);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode7);
                    break;

                case 8:
                    patternLockView.setNodeSrc(DrawableIds.patternNode8);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode8);
                    break;

                case 9:
                    patternLockView.setNodeSrc(DrawableIds.patternNode9);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode9);
                    break;

                case 10:
                    patternLockView.setNodeSrc(DrawableIds.patternNode10);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode10);
                    break;

                case 11:
                    patternLockView.setNodeSrc(DrawableIds.patternNode11);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode11);
                    break;

                case 12:
                    patternLockView.setNodeSrc(DrawableIds.patternNode12);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode12);
                    break;

                case 13:
                    patternLockView.setNodeSrc(DrawableIds.patternNode13);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode13);
                    break;

                case 14:
                    patternLockView.setNodeSrc(DrawableIds.patternNode14);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode14);
                    break;

                case 15:
                    patternLockView.setNodeSrc(DrawableIds.patternNode15);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode15);
                    break;

                case 16:
                    patternLockView.setNodeSrc(DrawableIds.patternNode16);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode16);
                    break;

                case 17:
                    patternLockView.setNodeSrc(DrawableIds.patternNode17);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode17);
                    break;

                case 18:
                    patternLockView.setNodeSrc(DrawableIds.patternNode18);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode18);
                    break;

                case 19:
                    patternLockView.setNodeSrc(DrawableIds.patternNode19);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode19);
                    break;

                case 20:
                    patternLockView.setNodeSrc(DrawableIds.patternNode20);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode20);
                    break;

                case 21:
                    patternLockView.setNodeSrc(DrawableIds.patternNode21);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode21);
                    break;

                case 22:
                    patternLockView.setNodeSrc(DrawableIds.patternNode22);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode22);
                    break;

                case 23:
                    patternLockView.setNodeSrc(DrawableIds.patternNode23);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode23);
                    break;

                case 24:
                    patternLockView.setNodeSrc(DrawableIds.patternNode24);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode24);
                    break;

                case 25:
                    patternLockView.setNodeSrc(DrawableIds.patternNode25);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode25);
                    break;

                case 26:
                    patternLockView.setNodeSrc(DrawableIds.patternNode26);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode26);
                    break;

                case 27:
                    patternLockView.setNodeSrc(DrawableIds.patternNode27);
                    patternLockView.setNodeHighlightSrc(DrawableIds.patternNode27);
                    break;
            }

            // The line colour comes from the same theme array as the background, so an index out
            // of range for that array throws into the catch.
            patternLockView.setLineColor(ThemeHelper.lightThemeIds[position]);
            patternLockView.setSize(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
