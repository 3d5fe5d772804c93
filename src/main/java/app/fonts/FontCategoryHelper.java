/*
 * Stores one language code under a single preferences key and derives localised contexts from it.
 * applyFontCategory and wrap both end in localise, which copies the current configuration so that
 * only the locale changes. Resources follow the language only when callers use the returned
 * context.
 */
package app.fonts;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import app.preferences.PreferencesHelper;

/**
 * Keeps the app language chosen in settings and gives contexts whose resources use its Locale.
 */
public abstract class FontCategoryHelper {
    private static final String KEY_LANGUAGE = "app_language";

    /**
     * The saved language code, English until one is chosen.
     */
    public static String getCategory(Context context) {
        return PreferencesHelper.getPreferences(context).getString(KEY_LANGUAGE, FontCategoryConstants.ALL);
    }

    /**
     * Saves code as the app language and returns context wrapped in its Locale.
     */
    public static Context applyFontCategory(Context context, String code) {
        // apply writes in the background, but the returned context does not wait for the write,
        // because code goes straight to localise.
        PreferencesHelper.getPreferences(context).edit().putString(KEY_LANGUAGE, code).apply();
        return localise(context, code);
    }

    /**
     * Wraps context in the saved language, or in defaultCode while none is saved.
     */
    public static Context wrap(Context context, String defaultCode) {
        return localise(context, PreferencesHelper.getPreferences(context).getString(KEY_LANGUAGE, defaultCode));
    }

    private static Context localise(Context context, String code) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(code));
        return context.createConfigurationContext(configuration);
    }
}
