/*
 * Holds style ids in two forms: numbered fields with literal values, and named fields that alias
 * R.style. The literals are fixed at compile time, so they keep their values even if the generated
 * ids are renumbered, while the named fields always take the current R values. Every field is
 * public and non-final, so any code can reassign it.
 */
package app.resources2;

import com.velradex.voicediary.R;

/**
 * Type byte 0x13 throughout. 0x7f130000 is 2131951616, so index 9 gives 2131951625.
 */
public abstract class StyleIds {
    /**
     * The numbered fields run from 0x09 to 0x26, with no field for 0x0e or 0x1c.
     */
    public static int id_7f130009 = 2131951625;
    public static int id_7f13000a = 2131951626;
    public static int id_7f13000b = 2131951627;
    public static int id_7f13000c = 2131951628;
    public static int id_7f13000d = 2131951629;
    /**
     * Skips 0x0e, and the literal still equals the base plus the index: 2131951616 + 15 =
     * 2131951631.
     */
    public static int id_7f13000f = 2131951631;
    public static int id_7f130010 = 2131951632;
    public static int id_7f130011 = 2131951633;
    public static int id_7f130012 = 2131951634;
    public static int id_7f130013 = 2131951635;
    public static int id_7f130014 = 2131951636;
    public static int id_7f130015 = 2131951637;
    public static int id_7f130016 = 2131951638;
    public static int id_7f130017 = 2131951639;
    public static int id_7f130018 = 2131951640;
    public static int id_7f130019 = 2131951641;
    public static int id_7f13001a = 2131951642;
    public static int id_7f13001b = 2131951643;
    /**
     * Skips 0x1c in the same way: 2131951616 + 29 = 2131951645.
     */
    public static int id_7f13001d = 2131951645;
    public static int id_7f13001e = 2131951646;
    public static int id_7f13001f = 2131951647;
    public static int id_7f130020 = 2131951648;
    public static int id_7f130021 = 2131951649;
    public static int id_7f130022 = 2131951650;
    public static int id_7f130023 = 2131951651;
    public static int id_7f130024 = 2131951652;
    public static int id_7f130025 = 2131951653;
    public static int id_7f130026 = 2131951654;
    /**
     * Jumps from 0x26 to 0x10d (269), giving 2131951616 + 269 = 2131951885. In the same way 0x10f
     * (271) gives 2131951887.
     */
    public static int id_7f13010d = 2131951885;
    public static int id_7f13010f = 2131951887;
    /**
     * 0x380 (896) gives 2131952512, far past 0x10f. The indexes in between have no listed entries.
     */
    public static int id_7f130380 = 2131952512;
    /**
     * These take their values from R when the class is initialised, like the theme aliases below.
     */
    public static int chipTextAppearance = R.style.chipTextAppearance;
    public static int bottom_sheet_animation = R.style.bottom_sheet_animation;
    /**
     * Twenty-seven light theme styles, numbered from 1, each an alias of the R.style entry with
     * the same name.
     */
    public static int theme_1_light = R.style.theme_1_light;
    public static int theme_2_light = R.style.theme_2_light;
    public static int theme_3_light = R.style.theme_3_light;
    public static int theme_4_light = R.style.theme_4_light;
    public static int theme_5_light = R.style.theme_5_light;
    public static int theme_6_light = R.style.theme_6_light;
    public static int theme_7_light = R.style.theme_7_light;
    public static int theme_8_light = R.style.theme_8_light;
    public static int theme_9_light = R.style.theme_9_light;
    public static int theme_10_light = R.style.theme_10_light;
    public static int theme_11_light = R.style.theme_11_light;
    public static int theme_12_light = R.style.theme_12_light;
    public static int theme_13_light = R.style.theme_13_light;
    public static int theme_14_light = R.style.theme_14_light;
    public static int theme_15_light = R.style.theme_15_light;
    public static int theme_16_light = R.style.theme_16_light;
    public static int theme_17_light = R.style.theme_17_light;
    public static int theme_18_light = R.style.theme_18_light;
    public static int theme_19_light = R.style.theme_19_light;
    public static int theme_20_light = R.style.theme_20_light;
    public static int theme_21_light = R.style.theme_21_light;
    public static int theme_22_light = R.style.theme_22_light;
    public static int theme_23_light = R.style.theme_23_light;
    public static int theme_24_light = R.style.theme_24_light;
    public static int theme_25_light = R.style.theme_25_light;
    public static int theme_26_light = R.style.theme_26_light;
    public static int theme_27_light = R.style.theme_27_light;
    /**
     * Comes after the numbered themes but is not part of their sequence.
     */
    public static int theme_mk_theme = R.style.theme_mk_theme;
}
