/*
 * Counts down the resend wait for a PasswordResetActivity, reaching its views through the
 * activity's static accessors. Each tick shows the whole seconds left, so 42700 ms remaining shows
 * 42. When the countdown ends, it re-enables the resend button at full opacity and sets the
 * resend-again text that onResendClicked checks for.
 */
package com.velradex.voicediary.activities;

import android.os.CountDownTimer;

import resources.StringIds;

class ResendCountDownTimer extends CountDownTimer
{

    private final PasswordResetActivity activity;
    ResendCountDownTimer(PasswordResetActivity activity,long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.activity=activity;
    }

    @Override
    public void onFinish()
    {
        PasswordResetActivity.getResendButton(activity).setEnabled(true);
        PasswordResetActivity.getResendButton(activity).setAlpha(1f);
        PasswordResetActivity.getTimerText(activity).setText(activity.baseContext.getString(StringIds.resend_again_text));
    }
    @Override
    public void onTick(long l)
    {
        PasswordResetActivity.getTimerText(activity).setText(activity.baseContext.getString(StringIds.resend_countdown_text,l/1000));
    }
}
