/*
 * Callback that receives the whole code once the field reaches its item count.
 */
package com.velradex.voicediary.validation;

/**
 * Told when a ValidationEditText holds as many characters as it has items.
 */
public interface OtpCompletionListener {
    void onOtpCompletion(String otp);
}
