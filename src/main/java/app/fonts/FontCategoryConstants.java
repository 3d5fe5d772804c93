/*
 * Ties the three font categories to language codes, and builds a Locale from whichever code
 * FontCategoryHelper has saved.
 */
package app.fonts;

import android.content.Context;

import java.util.Locale;

/**
 * The three app languages. Each selects its own font list in FontFiles: ALL uses allFontFiles,
 * DEFAULT defaultFontFiles and FEATURED featuredFontFiles.
 */
public abstract class FontCategoryConstants {
    public static final String ALL = "en";
    public static final String DEFAULT = "hi";
    public static final String FEATURED = "te";

    /**
     * The Locale of the saved app language, for formatting text shown in that language.
     */
    public static Locale getLocale(Context context) {
        // Gets ALL's code when nothing has been saved, because getCategory supplies that default.
        return new Locale(FontCategoryHelper.getCategory(context));
    }
}
