/*
 * Aliases the string ids of the lock screen: titles for password and pattern, messages for a wrong
 * entry, the biometric prompt, and the forgot-password dialog with its reset message. The fields
 * are not final, so any code can point one at another string.
 */
package app.resources2;

import com.velradex.voicediary.R;

/**
 * Resource ids read by name: each field is an alias of the generated R id.
 */
public abstract class MessageId {
    public static int forgotPassword = R.string.forgotPassword;
    public static int lockTitle = R.string.lockTitle;
    public static int lockTitlePattern = R.string.lockTitlePattern;
    public static int wrongPassword = R.string.wrongPassword;
    public static int wrongPattern = R.string.wrongPattern;
    public static int biometricTitle = R.string.biometricTitle;
    public static int biometricDescription = R.string.biometricDescription;
    public static int biometricButton = R.string.biometricButton;
    public static int forgotDialogTitle = R.string.forgotDialogTitle;
    public static int forgotDialogReason = R.string.forgotDialogReason;
    public static int forgotDialogOk = R.string.forgotDialogOk;
    public static int resetDoneMessage = R.string.resetDoneMessage;
}
