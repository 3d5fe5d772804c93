package app.resources2;

import com.velradex.voicediary.R;

/**
 * Uses the same 0xPPTTEEEE layout, with type byte 0x0d throughout. 0x7f0d0000 is 2131558400, and
 * index 0x1c (28) gives 2131558428. The class is abstract with only static fields, so it serves
 * purely as a namespace. The fields are not final, so they cannot be switch case labels.
 */
public abstract class LayoutIds {
    public static int id_7f0d001c = 2131558428;
    public static int id_7f0d001d = 2131558429;
    public static int id_7f0d001e = 2131558430;
    public static int id_7f0d001f = 2131558431;
    public static int id_7f0d0020 = 2131558432;
    public static int id_7f0d0021 = 2131558433;
    public static int id_7f0d0022 = 2131558434;
    public static int id_7f0d0023 = 2131558435;
    public static int id_7f0d0025 = 2131558437;
    public static int id_7f0d0026 = 2131558438;
    public static int id_7f0d0027 = 2131558439;
    public static int id_7f0d0028 = 2131558440;
    public static int id_7f0d0029 = 2131558441;
    public static int id_7f0d0033 = 2131558451;
    public static int id_7f0d0034 = 2131558452;
    public static int id_7f0d0038 = 2131558456;
    public static int id_7f0d0039 = 2131558457;
    public static int id_7f0d003a = 2131558458;
    public static int id_7f0d003b = 2131558459;
    public static int id_7f0d004b = 2131558475;
    public static int id_7f0d004c = 2131558476;
    public static int id_7f0d004e = 2131558478;
    public static int id_7f0d004f = 2131558479;
    public static int id_7f0d0051 = 2131558481;
    public static int id_7f0d0052 = 2131558482;
    public static int id_7f0d0053 = 2131558483;
    public static int id_7f0d0055 = 2131558485;
    public static int id_7f0d005a = 2131558490;
    public static int id_7f0d005b = 2131558491;
    public static int id_7f0d005c = 2131558492;
    public static int id_7f0d005d = 2131558493;

    public static int id_7f0d005e = 2131558494;

    /**
     * The index jumps from 0x5e to 0x79. The entries in between are absent and should not be
     * filled by guessing.
     */
    public static int id_7f0d0079 = 2131558521;
    public static int id_7f0d007a = 2131558522;

    public static int id_7f0d007e = 2131558526;
    public static int id_7f0d007f = 2131558527;

    public static int id_7f0d0088 = 2131558536;
    public static int id_7f0d0089 = 2131558537;
    public static int id_7f0d008a = 2131558538;

    public static int id_7f0d00b9 = 2131558585;
    public static int id_7f0d00ba = 2131558586;
    public static int id_7f0d00cd = 2131558605;
    public static int id_7f0d00ce = 2131558606;
    public static int id_7f0d00df = 2131558623;

    public static int id_7f0d00e2 = 2131558626;

    public static int id_7f0d00e4 = 2131558628;
    public static int id_7f0d00e5 = 2131558629;

    public static int id_7f0d00e9 = 2131558633;

    public static int id_7f0d00ee = 2131558638;
    public static int id_7f0d00ef = 2131558639;
    public static int id_7f0d00f0 = 2131558640;
    public static int id_7f0d00f1 = 2131558641;

    public static int id_7f0d00f2 = 2131558642;
    public static int id_7f0d00f4 = 2131558644;
    public static int id_7f0d00f5 = 2131558645;
    public static int id_7f0d0106 = 2131558662;
    public static int id_7f0d0110 = 2131558672;
    public static int id_7f0d0111 = 2131558673;
}
