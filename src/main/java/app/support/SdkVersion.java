/*
 * Compares the running API level with named version codes.
 */
package app.support;

import android.os.Build;

public abstract class SdkVersion {
    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * "OrLater" methods include the named version, "After" ones exclude it: Q is 29, so this is
     * true from 30; isAfterAndroid11 from 31.
     */
    public static boolean isAfterAndroid10() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    public static boolean isAfterAndroid11() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
    }

    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAndroid14OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }
}
