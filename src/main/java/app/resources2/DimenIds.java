package app.resources2;

import com.velradex.voicediary.R;

/**
 * Type byte 0x13 throughout. 0x7f130000 is 2131951616, so index 9 gives 2131951625.
 */
public abstract class DimenIds {
    public static int id_7f130009 = 2131951625;
    public static int id_7f13000a = 2131951626;
    public static int id_7f13000b = 2131951627;
    public static int id_7f13000c = 2131951628;
    public static int id_7f13000d = 2131951629;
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
    public static int id_7f13010d = 2131951885;
    public static int id_7f13010f = 2131951887;
    /**
     * 0x380 (896) gives 2131952512, far past 0x10f. The indexes in between have no listed entries.
     */
    public static int id_7f130380 = 2131952512;
}
