/*
 * Every caller gets the same default SharedPreferences, so a key written through one helper is
 * seen by all the others.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings live in the default SharedPreferences file, the same one the consent SDK
 * writes and DiaryApplication.isGdprApplies reads.
 */
public abstract class PreferencesHelper {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
