/*
 * Keeps per-theme resource id tables and applies a theme to a Context by its index. The light,
 * dark and accent tables each hold 28 ids, themes 1 to 27 followed by the mk theme, so one index
 * selects matching entries in all three. applyTheme uses that same index: index n selects style
 * theme_(n+1)_light and 27 selects the mk style. Every table and currentTheme is public, static
 * and not final, so any caller can change them for the whole process.
 */
package app.support;

import android.content.Context;

import app.resources2.ColorResources;
import app.resources2.StyleIds;

public abstract class ThemeHelper {
    /**
     * Position i here lines up with applyTheme(i); for example index 4 holds theme_5_light, and
     * applyTheme(context, 4) sets StyleIds.theme_5_light.
     */
    public static int[] lightThemeIds = {ColorResources.theme_1_light, ColorResources.theme_2_light, ColorResources.theme_3_light, ColorResources.theme_4_light,
            ColorResources.theme_5_light, ColorResources.theme_6_light, ColorResources.theme_7_light, ColorResources.theme_8_light, ColorResources.theme_9_light,
            ColorResources.theme_10_light, ColorResources.theme_11_light, ColorResources.theme_12_light, ColorResources.theme_13_light, ColorResources.theme_14_light,
            ColorResources.theme_15_light, ColorResources.theme_16_light, ColorResources.theme_17_light, ColorResources.theme_18_light, ColorResources.theme_19_light,
            ColorResources.theme_20_light, ColorResources.theme_21_light, ColorResources.theme_22_light, ColorResources.theme_23_light, ColorResources.theme_24_light,
            ColorResources.theme_25_light, ColorResources.theme_26_light, ColorResources.theme_27_light, ColorResources.theme_mk_theme};

    /**
     * Only four entries, so it does not line up with the 28-entry theme tables by index.
     */
    public static int[] toolbarIds = {ColorResources.primary_500_1, ColorResources.primary_500_2, ColorResources.primary_500_3, ColorResources.primary_500_4};

    /**
     * Nothing in this class reads or writes it; it starts at 0, the same index that applyTheme
     * maps to the first theme.
     */
    public static int currentTheme;

    /**
     * Same order and length as lightThemeIds, so lightThemeIds[i] and darkThemeIds[i] belong to
     * one theme.
     */
    public static int[] darkThemeIds = {ColorResources.theme_1_dark, ColorResources.theme_2_dark, ColorResources.theme_3_dark, ColorResources.theme_4_dark,
            ColorResources.theme_5_dark, ColorResources.theme_6_dark, ColorResources.theme_7_dark, ColorResources.theme_8_dark, ColorResources.theme_9_dark,
            ColorResources.theme_10_dark, ColorResources.theme_11_dark, ColorResources.theme_12_dark, ColorResources.theme_13_dark, ColorResources.theme_14_dark,
            ColorResources.theme_15_dark, ColorResources.theme_16_dark, ColorResources.theme_17_dark, ColorResources.theme_18_dark, ColorResources.theme_19_dark,
            ColorResources.theme_20_dark, ColorResources.theme_21_dark, ColorResources.theme_22_dark, ColorResources.theme_23_dark, ColorResources.theme_24_dark,
            ColorResources.theme_25_dark, ColorResources.theme_26_dark, ColorResources.theme_27_dark, ColorResources.theme_mk_theme_dark};

    /**
     * Also 28 entries in the same order, so the last index, 27, gives the mk accent.
     */
    public static int[] accentThemeIds = {ColorResources.theme_1_accent, ColorResources.theme_2_accent, ColorResources.theme_3_accent, ColorResources.theme_4_accent,
            ColorResources.theme_5_accent, ColorResources.theme_6_accent, ColorResources.theme_7_accent, ColorResources.theme_8_accent, ColorResources.theme_9_accent,
            ColorResources.theme_10_accent, ColorResources.theme_11_accent, ColorResources.theme_12_accent, ColorResources.theme_13_accent, ColorResources.theme_14_accent,
            ColorResources.theme_15_accent, ColorResources.theme_16_accent, ColorResources.theme_17_accent, ColorResources.theme_18_accent, ColorResources.theme_19_accent,
            ColorResources.theme_20_accent, ColorResources.theme_21_accent, ColorResources.theme_22_accent, ColorResources.theme_23_accent, ColorResources.theme_24_accent,
            ColorResources.theme_25_accent, ColorResources.theme_26_accent, ColorResources.theme_27_accent, ColorResources.theme_mk_theme_accent};

    /**
     * setTheme only affects views inflated after it, so this must run before the Context creates
     * its views; the method sets light styles only and never reads the dark or accent tables.
     */
    public static void applyTheme(Context context, int theme) {
        switch (theme) {
            // Catches 0 along with any negative index or index above 27, so an out-of-range value
            // such as 40 falls back to the first light theme instead of failing.
            default:
                context.setTheme(StyleIds.theme_1_light);
                break;
            // Each case maps index n to theme number n + 1, so case 1 gives theme_2_light.
            case 1:
                context.setTheme(StyleIds.theme_2_light);
                break;
            case 2:
                context.setTheme(StyleIds.theme_3_light);
                break;
            case 3:
                context.setTheme(StyleIds.theme_4_light);
                break;
            case 4:
                context.setTheme(StyleIds.theme_5_light);
                break;
            case 5:
                context.setTheme(StyleIds.theme_6_light);
                break;
            case 6:
                context.setTheme(StyleIds.theme_7_light);
                break;
            case 7:
                context.setTheme(StyleIds.theme_8_light);
                break;
            case 8:
                context.setTheme(StyleIds.theme_9_light);
                break;
            case 9:
                context.setTheme(StyleIds.theme_10_light);
                break;
            case 10:
                context.setTheme(StyleIds.theme_11_light);
                break;
            case 11:
                context.setTheme(StyleIds.theme_12_light);
                break;
            case 12:
                context.setTheme(StyleIds.theme_13_light);
                break;
            case 13:
                context.setTheme(StyleIds.theme_14_light);
                break;
            case 14:
                context.setTheme(StyleIds.theme_15_light);
                break;
            case 15:
                context.setTheme(StyleIds.theme_16_light);
                break;
            case 16:
                context.setTheme(StyleIds.theme_17_light);
                break;
            case 17:
                context.setTheme(StyleIds.theme_18_light);
                break;
            case 18:
                context.setTheme(StyleIds.theme_19_light);
                break;
            case 19:
                context.setTheme(StyleIds.theme_20_light);
                break;
            case 20:
                context.setTheme(StyleIds.theme_21_light);
                break;
            case 21:
                context.setTheme(StyleIds.theme_22_light);
                break;
            case 22:
                context.setTheme(StyleIds.theme_23_light);
                break;
            case 23:
                context.setTheme(StyleIds.theme_24_light);
                break;
            case 24:
                context.setTheme(StyleIds.theme_25_light);
                break;
            case 25:
                context.setTheme(StyleIds.theme_26_light);
                break;
            case 26:
                context.setTheme(StyleIds.theme_27_light);
                break;
            // The final index gives the mk style, matching the last entry of each table above.
            case 27:
                context.setTheme(StyleIds.theme_mk_theme);
                break;
        }
    }
}
