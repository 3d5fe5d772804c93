/*
 * Verifies the user's phone number with a one-time SMS code before letting them set a new app
 * lock. A tap on resend sends the code to the number stored under "total_phone_no", and the
 * provider reports back through authCallbacks. Those callbacks store the verification id and
 * resend token and reveal the code field, or sign in directly when the code arrives automatically.
 * A successful sign-in, from that path or from the verify button, opens SetLockForAppActivity with
 * request code 3459, and its OK result closes this screen with RESULT_OK. The timer text also
 * serves as state: onResendClicked compares it with the initial and resend-again strings to choose
 * between a first send and a resend, and ResendCountDownTimer moves it between them.
 */
package com.velradex.voicediary.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.velradex.voicediary.utils.ScreenUtils;
import com.velradex.voicediary.validation.OtpCompletionListener;
import com.velradex.voicediary.validation.ValidationEditText;

import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;
import app.graphics.DrawableTint;
import app.support.FontFiles;
import app.support.ThemeHelper;
import network.NetworkUtils;

import app.errors.DetailedException;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.util.concurrent.TimeUnit;

import com.google.android.gms.tasks.Task;

import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.LayoutIds;
import resources.StringIds;
import app.resources2.ViewIds;

/**
 * Implements OtpCompletionListener so the OTP field can report when every box is filled.
 */
public class PasswordResetActivity extends BaseActivity implements OtpCompletionListener {

    private FirebaseAuth auth;
    /**
     * Request code handed back through setPendingRequestCode just before this screen finishes; -1
     * means it has not been read yet.
     */
    private int baseRequestCode = -1;
    private ProgressBar progressBar;
    private ConstraintLayout contentLayout;
    private TextView snackbarText, infoText, timerText;
    private Snackbar snackbar;
    private ValidationEditText otpInput;
    private CardView verifyButton, resendButton;
    /**
     * Set by onCodeSent and paired with the typed code in verifyCode.
     */
    private String verificationId;
    /**
     * Also set by onCodeSent; the resend branch passes it back so the provider resends to the same
     * number.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private SharedPreferences prefs;
    /**
     * Index into ThemeHelper.lightThemeIds, read once in onCreate (default 0) and reused in
     * onResume.
     */
    private int themeIndex;
    /**
     * Reaches 1 after the first send and never goes back to 0, so only that first tap schedules a
     * countdown.
     */
    private int resendAttempts;

    /**
     * The first send and every resend use these same callbacks, so the latest onCodeSent always
     * overwrites verificationId and resendToken.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks authCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks()
    {
        @Override
        public void onCodeSent(@NonNull String verificationId,
                               @NonNull PhoneAuthProvider.ForceResendingToken token)
        {
            try
            {
                PasswordResetActivity.this.verificationId=verificationId;
                resendToken=token;
                // Hides the spinner shown by onResendClicked and reveals the code field and verify
                // button; resend stays dimmed and disabled until ResendCountDownTimer finishes.
                progressBar.setVisibility(View.GONE);
                timerText.setEnabled(false);
                otpInput.setVisibility(View.VISIBLE);
                verifyButton.setVisibility(View.VISIBLE);
                resendButton.setEnabled(false);
                resendButton.setAlpha(0.4f);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential credential)
        {
            try
            {
                String smsCode=credential.getSmsCode();
                // When the credential carries no SMS code, the field is left alone and the content
                // stays visible, but sign-in below still runs.
                if(smsCode!=null)
                {
                    // The box count follows the code length, so a six-digit code fills exactly six
                    // boxes before the content is hidden while sign-in runs.
                    otpInput.setItemCount(smsCode.length());
                    otpInput.setText(smsCode);
                    contentLayout.setVisibility(View.GONE);
                }
                signInWithCredential(credential);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onVerificationFailed(@NonNull DetailedException e)
        {
            try
            {
                // Every failure stops the spinner; two known exception types get fixed messages,
                // and any other shows the exception's own message.
                progressBar.setVisibility(View.GONE);
                if(e instanceof com.google.firebase.auth.FirebaseAuthInvalidCredentialsException)
                {
                    snackbarText.setText(baseContext.getString(StringIds.verification_credential_error));
                    snackbar.show();
                }
                else if(e instanceof FirebaseTooManyRequestsException)
                {
                    snackbarText.setText(baseContext.getString(StringIds.verification_request_error));
                    snackbar.show();
                }
                else
                {
                    snackbarText.setText(e.getMessage());
                    snackbar.show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Package-level accessors that let ResendCountDownTimer reach these private views.
     */
    static CardView getResendButton(PasswordResetActivity activity)
    {
        return activity.resendButton;
    }

    static TextView getTimerText(PasswordResetActivity activity)
    {
        return activity.timerText;
    }

    private void onBackClicked(View v)
    {
        finish();
        overridePendingTransition(AnimRes.back_enter,AnimRes.back_exit);
    }
    /**
     * Announces that the code was sent and starts a 60-second countdown that ticks each second;
     * the timer writes the remaining seconds and restores the button at the end.
     */
    private void startResendTimer()
    {
        try
        {
            infoText.setText(baseContext.getString(StringIds.otp_sent_info));
            timerText.setText(baseContext.getString(StringIds.resend_waiting_text));
            new ResendCountDownTimer(this,60000L,1000L).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the device is online, otherwise shows the no-network message. While the
     * countdown runs, the timer text matches neither string, so taps do nothing.
     */
    private void onResendClicked(View v)
    {
        if(NetworkUtils.isConnected(this))
        {
            try
            {
                String timerStart = baseContext.getString(StringIds.resend_initial_text);
                String timerEnd = baseContext.getString(StringIds.resend_again_text);
                if(timerText.getText().toString().equalsIgnoreCase(timerStart))
                {
                    // Dims and disables the button while the send is pending; if no phone number
                    // is stored, nothing is sent and the button stays disabled.
                    progressBar.setVisibility(View.VISIBLE);
                    resendButton.setEnabled(false);
                    resendButton.setAlpha(0.4f);
                    String phone=prefs.getString("total_phone_no",null);
                    if(phone!=null)
                    {
                        sendVerificationCode(phone);
                    }
                    // The countdown is started only for the first send
                    if(resendAttempts==0)
                    {
                        ++resendAttempts;
                        // The countdown starts 5000 ms after the tap, not when the provider
                        // confirms the send.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> startResendTimer(),5000);
                    }
                }
                else if(timerText.getText().toString().equalsIgnoreCase(timerEnd))
                {
                    String phone=prefs.getString("total_phone_no",null);
                    if(phone!=null)
                    {
                        // Reuses the token from the last onCodeSent. This branch starts no new
                        // countdown, so timerText keeps the resend-again text.
                        resendVerificationCode(phone,resendToken);
                        resendButton.setEnabled(false);
                        resendButton.setAlpha(0.4f);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            snackbarText.setText(baseContext.getString(StringIds.no_network_message));
            snackbar.show();
        }
    }

    /**
     * The emptiness check runs on the untrimmed text, so input of only spaces passes it and
     * reaches verifyCode as an empty string.
     */
    private void onVerifyClicked(View v)
    {
        try
        {
            if(otpInput.getText()!=null && !otpInput.getText().toString().equals(""))
            {
                String smsCode=otpInput.getText().toString().trim();
                verifyCode(smsCode);
            }
            else
            {
                snackbarText.setText(baseContext.getString(StringIds.empty_otp_message));
                snackbar.show();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same request as sendVerificationCode plus the resend token; the 60-second timeout matches
     * the countdown length.
     */
    private void resendVerificationCode(String phone,PhoneAuthProvider.ForceResendingToken token)
    {
        try
        {
            PhoneAuthOptions options=PhoneAuthOptions.newBuilder(auth)
                    .setPhoneNumber(phone)
                    .setTimeout(60L, TimeUnit.SECONDS)
                    .setActivity(this)
                    .setCallbacks(authCallbacks)
                    .setForceResendingToken(token)
                    .build();
            PhoneAuthProvider.verifyPhoneNumber(options);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * verificationId comes from onCodeSent, so this depends on a code having been sent first.
     */
    private void verifyCode(String code)
    {
        try
        {
            PhoneAuthCredential credential=PhoneAuthProvider.getCredential(verificationId,code);
            signInWithCredential(credential);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void signInWithCredential(PhoneAuthCredential credential)
    {
        try
        {
            // The listener is tied to this activity, so Task drops it when the activity stops.
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(this, this::onSignInComplete);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared result handler for automatic sign-in and sign-in from the verify button.
     */
    private void onSignInComplete(Task signInTask)
    {
        if (signInTask.isSuccessful())
        {
            Intent intent = new Intent(this, SetLockForAppActivity.class);
            intent.putExtra("isForChangePassword", true);
            // 3459 is the request code that onResultReceived matches to close this screen.
            launchActivityForResult(3459, intent);
        }
        else
        {
            // An automatic code hid the content; it comes back so the user can resend.
            contentLayout.setVisibility(View.VISIBLE);
            // An invalid-credential failure gets its own message; any other failure gets the
            // generic sign-in error.
            if (signInTask.getException() instanceof com.google.firebase.auth.FirebaseAuthInvalidCredentialsException)
            {
                snackbarText.setText(baseContext.getString(StringIds.sign_in_credential_error));
                snackbar.show();
            }
            else
            {
                snackbarText.setText(baseContext.getString(StringIds.sign_in_error));
                snackbar.show();
            }
        }
    }

    private void sendVerificationCode(String phone)
    {
        try
        {
            PhoneAuthOptions options= PhoneAuthOptions.newBuilder(auth)
                    .setPhoneNumber(phone)
                    .setTimeout(60L, TimeUnit.SECONDS)
                    .setActivity(this)
                    .setCallbacks(authCallbacks)
                    .build();
            PhoneAuthProvider.verifyPhoneNumber(options);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only an OK result for 3459 does anything: it restores baseRequestCode as the pending code,
     * returns RESULT_OK and closes. Any other result leaves the user on this screen.
     */
    @Override
    protected void onResultReceived(Intent intentData, int requestCode, int resultCode)
    {
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 3459 -> {
                    try
                    {
                        setPendingRequestCode(baseRequestCode);
                        setResult(RESULT_OK,new Intent());
                        PasswordResetActivity.this.finish();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected Boolean shouldHandleResult()
    {
        return true;

    }

    /**
     * Only hides the keyboard once the code is complete; checking the code still waits for the
     * verify button.
     */
    @Override
    public void onOtpCompletion(String otp)
    {
        try
        {
            InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(otpInput.getWindowToken(), 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        themeIndex=prefs.getInt("themeColour_position",0);
        // The colour at themeIndex in ThemeHelper.lightThemeIds tints the status bar here and the
        // toolbar, buttons, OTP field, spinners and snackbar card below.
        ScreenUtils.setStatusBarColor(this,getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
        ThemeHelper.applyTheme(this,themeIndex);
        setContentView(LayoutIds.activity_password_reset);
        TextView titleText,requestText;
        FrameLayout closeBtn;
        Typeface typeface;
        ConstraintLayout toolbar;
        ProgressBar resendProgress;
        String category;
        int fontStyleIndex,fontSize;
        try
        {
            // On a fresh start the pending request code is read once; after recreation the value
            // saved by onSaveInstanceState is used, with -1 as the fallback.
            if (savedInstanceState == null)
            {
                if(baseRequestCode == -1)
                {
                    baseRequestCode=getPendingRequestCode();
                }
            }
            else
            {
                baseRequestCode = savedInstanceState.getInt("base_request_code", -1);
            }
            auth= FirebaseAuth.getInstance();
            otpInput=findViewById(ViewIds.otp_input);
            progressBar=findViewById(ViewIds.progress_bar);
            resendProgress=findViewById(ViewIds.resend_progress);
            titleText=findViewById(ViewIds.title_text);
            contentLayout=findViewById(ViewIds.content_layout);
            requestText=findViewById(ViewIds.request_text);
            infoText=findViewById(ViewIds.info_text);
            timerText=findViewById(ViewIds.timer_text);
            verifyButton=findViewById(ViewIds.verify_button);
            resendButton=findViewById(ViewIds.resend_button);
            toolbar=findViewById(ViewIds.toolbar);
            otpInput.setOtpCompletionListener(PasswordResetActivity.this);
            category= FontCategoryHelper.getCategory(this);
            fontStyleIndex= prefs.getInt("font_style_clicked_position",0);
            fontSize=prefs.getInt("font_size",14);
            // The font category picks which FontFiles array the saved style index addresses; for
            // example, category ALL with index 2 loads "fonts/" plus allFontFiles[2]. Font size
            // defaults to 14.
            if(category.equals(FontCategoryConstants.ALL))
            {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[fontStyleIndex]);
            }
            else if(category.equals(FontCategoryConstants.DEFAULT))
            {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[fontStyleIndex]);
            }
            else
            {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[fontStyleIndex]);
            }
            timerText.setTextSize(fontSize);
            timerText.setTypeface(typeface);
            // Starts on the initial resend string, which onResendClicked checks for on the first
            // send.
            timerText
                    .setText(baseContext.getString(StringIds.resend_initial_text));
            titleText.setTypeface(typeface);
            titleText
                    .setText(baseContext.getString(StringIds.password_reset_title));
            infoText.setTypeface(typeface);
            infoText.setTextSize(fontSize);
            infoText
                    .setText(baseContext.getString(StringIds.otp_info_text));
            requestText.setTextSize(fontSize);
            requestText.setTypeface(typeface);
            requestText
                    .setText(baseContext.getString(StringIds.otp_request_text));
            otpInput.setTypeface(typeface);
            otpInput.setTextSize(fontSize);
            toolbar.setBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            resendButton.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            verifyButton.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            otpInput.setLineColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            DrawableTint.tint(progressBar.getIndeterminateDrawable(), ContextCompat.getColor(this,ThemeHelper.lightThemeIds[themeIndex]));
            DrawableTint.tint(resendProgress.getIndeterminateDrawable(), ContextCompat.getColor(this,ThemeHelper.lightThemeIds[themeIndex]));
            otpInput.setItemBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            closeBtn=findViewById(ViewIds.back_button);
            closeBtn.setOnClickListener(this::onBackClicked);
            resendButton.setOnClickListener(this::onResendClicked);
            verifyButton.setOnClickListener(this::onVerifyClicked);
            // Builds one snackbar with placeholder text and reuses it: its own text view is hidden
            // and a themed custom layout goes in at index 0, so callers set snackbarText and then
            // call show.
            snackbar=Snackbar.make(findViewById(android.R.id.content),"message",Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackbarLayout=(Snackbar.SnackbarLayout)snackbar.getView();
            View snackbarView=snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this,ColorResources.snackbar_background));
            TextView snackbarActionText=snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            snackbarActionText.setVisibility(View.INVISIBLE);
            View snackbarCustomView = LayoutInflater
                    .from(this).inflate(LayoutIds.custom_snackbar, null);
            snackbarText=snackbarCustomView.findViewById(ViewIds.snackbar_message);
            CardView snackbarCardView=snackbarCustomView.findViewById(ViewIds.snackbar_card);
            snackbarCardView.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            snackbarText.setTypeface(typeface);
            snackbarLayout.setPadding(10, 10, 10,10);
            snackbarLayout.addView(snackbarCustomView,0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            ScreenUtils.applyTaskDescription(this, baseContext,themeIndex);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try
        {
            // Keeps baseRequestCode across recreation under the same key that onCreate reads.
            outState.putInt("base_request_code", baseRequestCode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
