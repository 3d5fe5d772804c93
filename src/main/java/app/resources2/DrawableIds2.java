package app.resources2;

import com.velradex.voicediary.R;

/**
 * Every field here has type byte 0x12 in the 0xPPTTEEEE layout. 0x7f120000 is 2131886080, so index
 * 1 gives 2131886081. Each name is the hex of its value, and the two must change together. The
 * fields are not final, so they are not compile-time constants and cannot be switch case labels.
 * Reassigning one at runtime changes the ID for every later reader. The class is abstract with
 * only static fields, so it is never instantiated.
 */
public abstract class DrawableIds2 {
    public static int id_7f120001 = 2131886081;
    public static int id_7f120002 = 2131886082;
    public static int id_7f120003 = 2131886083;
    public static int id_7f120004 = 2131886084;
    public static int id_7f120005 = 2131886085;
    public static int id_7f120022 = 2131886114;
    public static int id_7f120030 = 2131886128;
    public static int id_7f120031 = 2131886129;
    public static int id_7f120032 = 2131886130;
    public static int id_7f120034 = 2131886132;
    public static int id_7f120036 = 2131886134;
    public static int id_7f12003b = 2131886139;
    public static int id_7f12003e = 2131886142;
    public static int id_7f12003f = 2131886143;
    public static int id_7f120040 = 2131886144;
    public static int id_7f120041 = 2131886145;
    public static int id_7f120042 = 2131886146;
    public static int id_7f120044 = 2131886148;
    public static int id_7f120045 = 2131886149;
    public static int id_7f120047 = 2131886151;
    public static int id_7f120048 = 2131886152;

    /**
     * Values stay in ascending order, which puts a duplicate next to its twin. Two fields with the
     * same value would refer to one resource.
     */
    public static int id_7f12004d = 2131886157;
    public static int id_7f120052 = 2131886162;
    public static int id_7f120053 = 2131886163;
    public static int id_7f120056 = 2131886166;

    public static int id_7f12005c = 2131886172;
    public static int id_7f120067 = 2131886183;
    public static int id_7f12006b = 2131886187;
    public static int id_7f12006f = 2131886191;
    public static int id_7f120072 = 2131886194;
    public static int id_7f120075 = 2131886197;
    public static int id_7f120076 = 2131886198;
    public static int id_7f120077 = 2131886199;
    public static int id_7f120078 = 2131886200;
    public static int id_7f120079 = 2131886201;
    public static int id_7f12007d = 2131886205;
    public static int id_7f120081 = 2131886209;
    public static int id_7f120082 = 2131886210;
    public static int id_7f120083 = 2131886211;
    public static int id_7f120088 = 2131886216;


    public static int id_7f12008e = 2131886222;
    public static int id_7f1200a9 = 2131886249;
    public static int id_7f1200ae = 2131886254;
    public static int id_7f1200b5 = 2131886261;
    public static int id_7f1200b6 = 2131886262;
    public static int id_7f1200bd = 2131886269;
    public static int id_7f1200bf = 2131886271;
    public static int id_7f1200c0 = 2131886272;
    public static int id_7f1200c2 = 2131886274;
    public static int id_7f1200c5 = 2131886277;
    public static int id_7f1200c7 = 2131886279;
    public static int id_7f1200c8 = 2131886280;

    public static int id_7f1200ca = 2131886282;
    public static int id_7f1200cd = 2131886285;
    public static int id_7f1200ce = 2131886286;
    public static int id_7f1200d0 = 2131886288;
    public static int id_7f1200d3 = 2131886291;
    public static int id_7f1200d4 = 2131886292;
    public static int id_7f1200d6 = 2131886294;
    public static int id_7f1200db = 2131886299;
    public static int id_7f1200de = 2131886302;
    public static int id_7f1200df = 2131886303;
    public static int id_7f1200e0 = 2131886304;
    public static int id_7f1200e1 = 2131886305;
    public static int id_7f1200e2 = 2131886306;
    public static int id_7f1200e3 = 2131886307;
    public static int id_7f1200e4 = 2131886308;
    public static int id_7f1200e7 = 2131886311;
    public static int id_7f1200e9 = 2131886313;
    public static int id_7f1200ea = 2131886314;
    public static int id_7f1200eb = 2131886315;
    public static int id_7f1200ec = 2131886316;
    public static int id_7f1200ed = 2131886317;
    public static int id_7f1200f0 = 2131886320;
    public static int id_7f1200f4 = 2131886324;
    public static int id_7f1200f5 = 2131886325;
    public static int id_7f1200f8 = 2131886328;
    public static int id_7f1200fa = 2131886330;
    public static int id_7f1200fd = 2131886333;
    public static int id_7f120108 = 2131886344;
    public static int id_7f120109 = 2131886345;
    public static int id_7f12010a = 2131886346;
    public static int id_7f12010c = 2131886348;
    public static int id_7f120118 = 2131886360;
    public static int id_7f120119 = 2131886361;
    public static int id_7f12011d = 2131886365;
    /**
     * The index jumps from 0x11d to 0x18e, a step of 113 in value. Only the listed entries exist,
     * so none in between should be invented.
     */
    public static int id_7f12018e = 2131886478;
    public static int id_7f120198 = 2131886488;
    public static int id_7f12019a = 2131886490;
    public static int id_7f12019b = 2131886491;
    public static int id_7f12019c = 2131886492;
    public static int id_7f12019f = 2131886495;
    public static int id_7f1201ad = 2131886509;


    public static int id_7f1201b0 = 2131886512;
    public static int id_7f1201b1 = 2131886513;
    public static int id_7f1201b2 = 2131886514;
    public static int id_7f1201b3 = 2131886515;
    public static int id_7f1201b6 = 2131886518;
    public static int id_7f1201b8 = 2131886520;
    public static int id_7f1201b9 = 2131886521;
    public static int id_7f1201ba = 2131886522;
    public static int id_7f1201c1 = 2131886529;
    public static int id_7f1201c8 = 2131886536;
    public static int id_7f1201cd = 2131886541;

    public static int id_7f1201d2 = 2131886546;
    public static int id_7f1201d4 = 2131886548;
    public static int id_7f1201d5 = 2131886549;
    public static int id_7f1201d6 = 2131886550;
    public static int id_7f1201df = 2131886559;
    public static int id_7f1201e0 = 2131886560;
    public static int id_7f1201e4 = 2131886564;
    public static int id_7f1201e9 = 2131886569;
    public static int id_7f120206 = 2131886598;
    public static int id_7f12020a = 2131886602;
    public static int id_7f12020b = 2131886603;
    public static int id_7f12020c = 2131886604;
    public static int id_7f12020d = 2131886605;
    public static int id_7f12020e = 2131886606;
    public static int id_7f12021d = 2131886621;
    public static int id_7f12021e = 2131886622;
    public static int id_7f12024c = 2131886668;
    public static int id_7f12024d = 2131886669;
    public static int id_7f12024e = 2131886670;
    public static int id_7f12024f = 2131886671;

    public static int id_7f120253 = 2131886675;
    public static int id_7f120258 = 2131886680;
    public static int id_7f120259 = 2131886681;

    public static int id_7f12025b = 2131886683;
    public static int id_7f12025c = 2131886684;
    public static int id_7f12025e = 2131886686;
    public static int id_7f120260 = 2131886688;
    public static int id_7f120262 = 2131886690;
    public static int id_7f120264 = 2131886692;
    public static int id_7f120266 = 2131886694;
    public static int id_7f120267 = 2131886695;
    public static int id_7f120268 = 2131886696;

    public static int id_7f120286 = 2131886726;
    public static int id_7f120288 = 2131886728;
    public static int id_7f120289 = 2131886729;
    public static int id_7f12028a = 2131886730;
    public static int id_7f12028b = 2131886731;

    public static int id_7f120292 = 2131886738;
    public static int id_7f120293 = 2131886739;
    public static int id_7f120294 = 2131886740;
    public static int id_7f120295 = 2131886741;
    public static int id_7f120296 = 2131886742;
    public static int id_7f120297 = 2131886743;
    public static int id_7f120298 = 2131886744;
    public static int id_7f12029a = 2131886746;
    public static int id_7f1202a2 = 2131886754;
    public static int id_7f1202a3 = 2131886755;
    public static int id_7f1202aa = 2131886762;
    public static int id_7f1202ab = 2131886763;
    public static int id_7f1202ac = 2131886764;
    public static int id_7f1202ad = 2131886765;
    public static int id_7f1202ae = 2131886766;
    public static int id_7f1202af = 2131886767;
    public static int id_7f1202b0 = 2131886768;
    public static int id_7f1202b1 = 2131886769;
    public static int id_7f1202b2 = 2131886770;
    public static int id_7f1202b3 = 2131886771;
    public static int id_7f1202b4 = 2131886772;
    public static int id_7f1202b5 = 2131886773;
    public static int id_7f1202b6 = 2131886774;
    public static int id_7f1202b7 = 2131886775;
    public static int id_7f1202b8 = 2131886776;
    public static int id_7f1202b9 = 2131886777;
    public static int id_7f1202ba = 2131886778;
    public static int id_7f1202be = 2131886782;
    public static int id_7f1202c0 = 2131886784;
    public static int id_7f1202c4 = 2131886788;
    public static int id_7f1202c5 = 2131886789;
    public static int id_7f1202c7 = 2131886791;
    public static int id_7f1202c8 = 2131886792;
    public static int id_7f1202c9 = 2131886793;
    public static int id_7f1202ca = 2131886794;
    public static int id_7f1202cb = 2131886795;
    public static int id_7f1202cc = 2131886796;

    public static int id_7f1202d2 = 2131886802;
    public static int id_7f1202d3 = 2131886803;
    public static int id_7f1202d4 = 2131886804;
    public static int id_7f1202d5 = 2131886805;
    public static int id_7f1202d6 = 2131886806;
    public static int id_7f1202d7 = 2131886807;
    public static int id_7f1202d8 = 2131886808;
    public static int id_7f1202d9 = 2131886809;
    public static int id_7f1202da = 2131886810;
    public static int id_7f1202db = 2131886811;

    public static int id_7f1202dc = 2131886812;
    public static int id_7f1202dd = 2131886813;
    public static int id_7f1202de = 2131886814;
    public static int id_7f1202df = 2131886815;
    public static int id_7f1202e0 = 2131886816;
    public static int id_7f1202e1 = 2131886817;
    public static int id_7f1202e2 = 2131886818;
    public static int id_7f1202e3 = 2131886819;
    public static int id_7f1202e4 = 2131886820;
    public static int id_7f1202f3 = 2131886835;

    public static int id_7f1202ff = 2131886847;
    public static int id_7f120304 = 2131886852;
    public static int id_7f120306 = 2131886854;
    public static int id_7f12030b = 2131886859;
    public static int id_7f12030e = 2131886862;
    public static int id_7f120312 = 2131886866;
    public static int id_7f120314 = 2131886868;
    public static int id_7f120317 = 2131886871;
    public static int id_7f120318 = 2131886872;
    public static int id_7f120319 = 2131886873;
    public static int id_7f12031c = 2131886876;
    public static int id_7f12031d = 2131886877;
    public static int id_7f120320 = 2131886880;
    public static int id_7f120321 = 2131886881;
    public static int id_7f120323 = 2131886883;
    public static int id_7f120327 = 2131886887;
    public static int id_7f12032a = 2131886890;
    public static int id_7f12032b = 2131886891;
    public static int id_7f12032f = 2131886895;
    public static int id_7f120331 = 2131886897;
    public static int id_7f120334 = 2131886900;
    public static int id_7f120336 = 2131886902;
    public static int id_7f120338 = 2131886904;
    public static int id_7f120339 = 2131886905;
    public static int id_7f12033b = 2131886907;
    public static int id_7f12033c = 2131886908;
    public static int id_7f12034b = 2131886923;
    public static int id_7f12034c = 2131886924;
    public static int id_7f120351 = 2131886929;
    public static int id_7f120352 = 2131886930;
    public static int id_7f120354 = 2131886932;
    public static int id_7f12035d = 2131886941;
    public static int id_7f12035e = 2131886942;
    public static int id_7f120362 = 2131886946;
    public static int id_7f120363 = 2131886947;
    public static int id_7f12036a = 2131886954;
    public static int id_7f12036b = 2131886955;
    public static int id_7f12036c = 2131886956;
    public static int id_7f120370 = 2131886960;
    public static int id_7f120371 = 2131886961;
    public static int id_7f120372 = 2131886962;
    public static int id_7f120374 = 2131886964;
    public static int id_7f120375 = 2131886965;
    public static int id_7f120379 = 2131886969;
    public static int id_7f12037c = 2131886972;
    public static int id_7f120380 = 2131886976;
    public static int id_7f120382 = 2131886978;
    public static int id_7f120385 = 2131886981;
    public static int id_7f120387 = 2131886983;
    public static int id_7f120388 = 2131886984;
    public static int id_7f120389 = 2131886985;
    public static int id_7f12038e = 2131886990;
    /**
     * Last entry: 0x393 is 915, so 2131886080 + 915 = 2131886995. The top byte 0x7f keeps every
     * value a positive int.
     */
    public static int id_7f120393 = 2131886995;
}
