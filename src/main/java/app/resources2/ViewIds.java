package app.resources2;

import com.velradex.voicediary.R;

/**
 * Holds Android resource IDs as plain int fields. Each value uses the platform layout 0xPPTTEEEE:
 * package byte 0x7f (the app's own package), type byte 0x0a for every field here, and a 16-bit
 * entry index. The class is abstract and declares only static fields, so it is never instantiated
 * and works only as a namespace.
 */
public abstract class ViewIds {
    /**
     * Each field name is the hex spelling of its own value. For example, 0x7f0a0000 is 2131361792,
     * and adding 0x0e (14) gives 2131361806. Keep the name and the value in step when editing,
     * because that hex is the only link between a field and its resource. The fields are not
     * final, so they are not compile-time constants. They cannot be used as switch case labels,
     * and an assignment at runtime changes the ID that every later reader sees.
     */
    public static int id_7f0a000e = 2131361806;
    public static int id_7f0a000f = 2131361807;
    public static int id_7f0a0010 = 2131361808;
    public static int id_7f0a0011 = 2131361809;
    public static int id_7f0a0012 = 2131361810;
    /**
     * Indexes are not contiguous. Indexes 0x13 through 0x4b are absent, so this value is 58 above
     * the previous one. Only the listed entries exist here, so do not fill a gap with a guessed
     * value.
     */
    public static int id_7f0a004c = 2131361868;
    public static int id_7f0a004d = 2131361869;
    public static int id_7f0a004e = 2131361870;
    public static int id_7f0a004f = 2131361871;
    public static int id_7f0a0051 = 2131361873;
    public static int id_7f0a0052 = 2131361874;
    public static int id_7f0a0053 = 2131361875;
    public static int id_7f0a0054 = 2131361876;
    public static int id_7f0a0055 = 2131361877;
    public static int id_7f0a0059 = 2131361881;
    public static int id_7f0a005e = 2131361886;
    public static int id_7f0a0060 = 2131361888;
    public static int id_7f0a006a = 2131361898;
    public static int id_7f0a006b = 2131361899;
    public static int id_7f0a006c = 2131361900;
    public static int id_7f0a006d = 2131361901;
    public static int id_7f0a006e = 2131361902;
    public static int id_7f0a006f = 2131361903;
    public static int id_7f0a0070 = 2131361904;
    public static int id_7f0a0071 = 2131361905;
    public static int id_7f0a0072 = 2131361906;

    /**
     * Entries stay in ascending value order. Two fields holding the same value would both point at
     * one resource, and sorted order puts any such duplicate right next to its twin.
     */
    public static int id_7f0a0073 = 2131361907;
    public static int id_7f0a0074 = 2131361908;
    public static int id_7f0a0075 = 2131361909;
    public static int id_7f0a0076 = 2131361910;
    public static int id_7f0a0077 = 2131361911;
    public static int id_7f0a007c = 2131361916;
    public static int id_7f0a0081 = 2131361921;
    public static int id_7f0a0082 = 2131361922;
    public static int id_7f0a0083 = 2131361923;
    public static int id_7f0a0084 = 2131361924;
    public static int id_7f0a0085 = 2131361925;
    public static int id_7f0a0086 = 2131361926;
    public static int id_7f0a0087 = 2131361927;
    public static int id_7f0a0088 = 2131361928;
    public static int id_7f0a0089 = 2131361929;
    public static int id_7f0a008a = 2131361930;
    public static int id_7f0a008b = 2131361931;
    public static int id_7f0a008c = 2131361932;


    /**
     * The numbers are literals, so nothing ties them to the resource table packaged with the app.
     * If a value no longer matches an entry there, it points at a different resource or at none. A
     * platform lookup of an ID with no entry throws Resources.NotFoundException.
     */
    public static int id_7f0a0092 = 2131361938;
    public static int id_7f0a0093 = 2131361939;
    public static int id_7f0a0094 = 2131361940;
    public static int id_7f0a00a3 = 2131361955;
    public static int id_7f0a00a4 = 2131361956;
    public static int id_7f0a00b1 = 2131361969;
    public static int id_7f0a00b2 = 2131361970;
    public static int id_7f0a00b5 = 2131361973;

    public static int id_7f0a00b6 = 2131361974;
    public static int id_7f0a00b7 = 2131361975;
    public static int id_7f0a00b8 = 2131361976;
    public static int id_7f0a00b9 = 2131361977;
    public static int id_7f0a00bb = 2131361979;
    public static int id_7f0a00bc = 2131361980;
    public static int id_7f0a00bd = 2131361981;
    public static int id_7f0a00be = 2131361982;
    public static int id_7f0a00bf = 2131361983;
    public static int id_7f0a00ca = 2131361994;
    public static int id_7f0a00cb = 2131361995;
    public static int id_7f0a00ce = 2131361998;
    public static int id_7f0a00d4 = 2131362004;
    public static int id_7f0a00de = 2131362014;
    public static int id_7f0a00e2 = 2131362018;
    public static int id_7f0a00e3 = 2131362019;
    public static int id_7f0a00e4 = 2131362020;
    public static int id_7f0a00eb = 2131362027;
    public static int id_7f0a00ef = 2131362031;
    public static int id_7f0a00f1 = 2131362033;
    public static int id_7f0a00f5 = 2131362037;
    public static int id_7f0a00f7 = 2131362039;
    public static int id_7f0a00f9 = 2131362041;
    public static int id_7f0a00fb = 2131362043;
    public static int id_7f0a0102 = 2131362050;
    public static int id_7f0a0105 = 2131362053;
    public static int id_7f0a010d = 2131362061;
    public static int id_7f0a0117 = 2131362071;
    public static int id_7f0a0118 = 2131362072;
    public static int id_7f0a0119 = 2131362073;
    public static int id_7f0a011a = 2131362074;
    public static int id_7f0a011b = 2131362075;
    public static int id_7f0a011c = 2131362076;
    public static int id_7f0a011e = 2131362078;
    public static int id_7f0a011f = 2131362079;
    public static int id_7f0a0120 = 2131362080;
    public static int id_7f0a0121 = 2131362081;
    public static int id_7f0a0122 = 2131362082;
    public static int id_7f0a0123 = 2131362083;
    public static int id_7f0a0126 = 2131362086;
    public static int id_7f0a012d = 2131362093;
    public static int id_7f0a012f = 2131362095;
    public static int id_7f0a0130 = 2131362096;
    public static int id_7f0a013d = 2131362109;
    public static int id_7f0a013f = 2131362111;
    public static int id_7f0a0141 = 2131362113;
    public static int id_7f0a014a = 2131362122;
    public static int id_7f0a014b = 2131362123;
    public static int id_7f0a0152 = 2131362130;
    public static int id_7f0a0153 = 2131362131;
    public static int id_7f0a015d = 2131362141;
    public static int id_7f0a015e = 2131362142;
    public static int id_7f0a0160 = 2131362144;
    public static int id_7f0a0162 = 2131362146;
    public static int id_7f0a0163 = 2131362147;
    public static int id_7f0a0164 = 2131362148;
    public static int id_7f0a0166 = 2131362150;
    public static int id_7f0a0167 = 2131362151;
    public static int id_7f0a016f = 2131362159;
    public static int id_7f0a0172 = 2131362162;
    public static int id_7f0a0173 = 2131362163;
    public static int id_7f0a0174 = 2131362164;
    public static int id_7f0a0176 = 2131362166;
    public static int id_7f0a0177 = 2131362167;
    public static int id_7f0a0179 = 2131362169;
    public static int id_7f0a017f = 2131362175;
    public static int id_7f0a0180 = 2131362176;
    public static int id_7f0a0182 = 2131362178;
    public static int id_7f0a0183 = 2131362179;
    public static int id_7f0a0185 = 2131362181;
    public static int id_7f0a0186 = 2131362182;
    public static int id_7f0a0193 = 2131362195;
    public static int id_7f0a0195 = 2131362197;
    public static int id_7f0a019a = 2131362202;
    public static int id_7f0a019b = 2131362203;
    public static int id_7f0a019d = 2131362205;
    public static int id_7f0a01a0 = 2131362208;
    public static int id_7f0a01a7 = 2131362215;
    public static int id_7f0a01a8 = 2131362216;
    public static int id_7f0a01aa = 2131362218;
    public static int id_7f0a01ab = 2131362219;
    public static int id_7f0a01ac = 2131362220;
    public static int id_7f0a01ad = 2131362221;
    public static int id_7f0a01ae = 2131362222;
    public static int id_7f0a01af = 2131362223;
    public static int id_7f0a01b0 = 2131362224;
    public static int id_7f0a01b9 = 2131362233;
    public static int id_7f0a01c0 = 2131362240;
    public static int id_7f0a01c7 = 2131362247;
    public static int id_7f0a01de = 2131362270;
    public static int id_7f0a01df = 2131362271;
    public static int id_7f0a01e0 = 2131362272;
    public static int id_7f0a01e1 = 2131362273;
    public static int id_7f0a01e3 = 2131362275;
    public static int id_7f0a01e4 = 2131362276;
    public static int id_7f0a01e5 = 2131362277;
    public static int id_7f0a01e6 = 2131362278;
    public static int id_7f0a01e7 = 2131362279;
    public static int id_7f0a01e8 = 2131362280;
    public static int id_7f0a01e9 = 2131362281;
    public static int id_7f0a01ec = 2131362284;
    public static int id_7f0a01ee = 2131362286;
    public static int id_7f0a01f4 = 2131362292;
    public static int id_7f0a01f5 = 2131362293;
    public static int id_7f0a0207 = 2131362311;
    public static int id_7f0a0208 = 2131362312;
    public static int id_7f0a0224 = 2131362340;
    public static int id_7f0a0226 = 2131362342;
    public static int id_7f0a0227 = 2131362343;
    public static int id_7f0a0228 = 2131362344;
    public static int id_7f0a0237 = 2131362359;
    public static int id_7f0a0238 = 2131362360;
    public static int id_7f0a0239 = 2131362361;
    public static int id_7f0a023a = 2131362362;
    public static int id_7f0a023c = 2131362364;
    public static int id_7f0a023d = 2131362365;
    public static int id_7f0a023e = 2131362366;
    public static int id_7f0a0240 = 2131362368;
    public static int id_7f0a0242 = 2131362370;
    public static int id_7f0a0243 = 2131362371;
    public static int id_7f0a0245 = 2131362373;
    public static int id_7f0a025f = 2131362399;
    public static int id_7f0a0260 = 2131362400;
    public static int id_7f0a0261 = 2131362401;
    public static int id_7f0a0262 = 2131362402;
    public static int id_7f0a0263 = 2131362403;
    public static int id_7f0a0265 = 2131362405;
    public static int id_7f0a0266 = 2131362406;
    public static int id_7f0a0279 = 2131362425;
    public static int id_7f0a027b = 2131362427;
    public static int id_7f0a027c = 2131362428;
    public static int id_7f0a027e = 2131362430;
    public static int id_7f0a0298 = 2131362456;
    public static int id_7f0a02a3 = 2131362467;
    public static int id_7f0a02a4 = 2131362468;
    public static int id_7f0a02a7 = 2131362471;
    public static int id_7f0a02a8 = 2131362472;
    public static int id_7f0a02a9 = 2131362473;
    public static int id_7f0a02aa = 2131362474;
    public static int id_7f0a02ab = 2131362475;
    public static int id_7f0a02af = 2131362479;
    public static int id_7f0a02b0 = 2131362480;
    public static int id_7f0a02b1 = 2131362481;
    public static int id_7f0a02b2 = 2131362482;
    public static int id_7f0a02b3 = 2131362483;
    public static int id_7f0a02b6 = 2131362486;
    public static int id_7f0a02bc = 2131362492;
    public static int id_7f0a02c2 = 2131362498;
    public static int id_7f0a02c4 = 2131362500;
    public static int id_7f0a02c7 = 2131362503;
    public static int id_7f0a02d5 = 2131362517;
    public static int id_7f0a02d6 = 2131362518;
    public static int id_7f0a02d7 = 2131362519;
    public static int id_7f0a02d9 = 2131362521;
    public static int id_7f0a02dd = 2131362525;
    public static int id_7f0a02e0 = 2131362528;
    public static int id_7f0a02e1 = 2131362529;
    public static int id_7f0a02e5 = 2131362533;
    public static int id_7f0a02e6 = 2131362534;
    public static int id_7f0a02e7 = 2131362535;
    public static int id_7f0a02e9 = 2131362537;
    public static int id_7f0a02ea = 2131362538;
    public static int id_7f0a02eb = 2131362539;
    public static int id_7f0a02ec = 2131362540;
    public static int id_7f0a02f1 = 2131362545;
    public static int id_7f0a02f2 = 2131362546;
    public static int id_7f0a02f3 = 2131362547;
    public static int id_7f0a02f4 = 2131362548;
    public static int id_7f0a02f8 = 2131362552;
    public static int id_7f0a02f9 = 2131362553;
    public static int id_7f0a02fa = 2131362554;
    public static int id_7f0a02fc = 2131362556;
    public static int id_7f0a02fd = 2131362557;
    public static int id_7f0a02ff = 2131362559;
    public static int id_7f0a0300 = 2131362560;
    public static int id_7f0a0302 = 2131362562;
    public static int id_7f0a0303 = 2131362563;
    public static int id_7f0a0304 = 2131362564;
    public static int id_7f0a0308 = 2131362568;
    public static int id_7f0a0309 = 2131362569;
    public static int id_7f0a030a = 2131362570;
    public static int id_7f0a030b = 2131362571;
    public static int id_7f0a030c = 2131362572;
    public static int id_7f0a030d = 2131362573;
    public static int id_7f0a030e = 2131362574;
    public static int id_7f0a030f = 2131362575;
    public static int id_7f0a0310 = 2131362576;
    public static int id_7f0a0311 = 2131362577;
    public static int id_7f0a0317 = 2131362583;
    public static int id_7f0a0318 = 2131362584;
    public static int id_7f0a0319 = 2131362585;
    public static int id_7f0a031b = 2131362587;
    public static int id_7f0a0324 = 2131362596;
    public static int id_7f0a032b = 2131362603;
    public static int id_7f0a032d = 2131362605;
    public static int id_7f0a0332 = 2131362610;
    public static int id_7f0a0339 = 2131362617;
    public static int id_7f0a033a = 2131362618;
    public static int id_7f0a0341 = 2131362625;
    public static int id_7f0a0344 = 2131362628;
    public static int id_7f0a0350 = 2131362640;
    public static int id_7f0a0354 = 2131362644;
    public static int id_7f0a0355 = 2131362645;
    public static int id_7f0a0357 = 2131362647;
    public static int id_7f0a0359 = 2131362649;
    public static int id_7f0a035a = 2131362650;
    public static int id_7f0a035b = 2131362651;
    public static int id_7f0a0360 = 2131362656;
    public static int id_7f0a0362 = 2131362658;
    public static int id_7f0a0363 = 2131362659;
    public static int id_7f0a0364 = 2131362660;
    public static int id_7f0a0365 = 2131362661;
    public static int id_7f0a0367 = 2131362663;
    public static int id_7f0a036e = 2131362670;
    public static int id_7f0a0371 = 2131362673;
    public static int id_7f0a0373 = 2131362675;
    public static int id_7f0a0377 = 2131362679;
    public static int id_7f0a0378 = 2131362680;
    public static int id_7f0a0379 = 2131362681;
    public static int id_7f0a037a = 2131362682;
    public static int id_7f0a037b = 2131362683;
    public static int id_7f0a037c = 2131362684;
    public static int id_7f0a037f = 2131362687;
    public static int id_7f0a0380 = 2131362688;
    public static int id_7f0a0383 = 2131362691;
    public static int id_7f0a038b = 2131362699;
    public static int id_7f0a038c = 2131362700;
    public static int id_7f0a039d = 2131362717;
    public static int id_7f0a03a1 = 2131362721;
    public static int id_7f0a03a2 = 2131362722;
    public static int id_7f0a03a3 = 2131362723;
    public static int id_7f0a03a4 = 2131362724;
    public static int id_7f0a03a5 = 2131362725;
    public static int id_7f0a03a9 = 2131362729;
    public static int id_7f0a03ae = 2131362734;
    public static int id_7f0a03bd = 2131362749;
    public static int id_7f0a03c9 = 2131362761;
    public static int id_7f0a03ca = 2131362762;
    public static int id_7f0a03ce = 2131362766;
    public static int id_7f0a03d6 = 2131362774;
    public static int id_7f0a03dc = 2131362780;
    public static int id_7f0a03e3 = 2131362787;
    public static int id_7f0a03e7 = 2131362791;
    public static int id_7f0a03e9 = 2131362793;
    public static int id_7f0a03ea = 2131362794;
    public static int id_7f0a03ec = 2131362796;
    public static int id_7f0a03ef = 2131362799;
    public static int id_7f0a03f0 = 2131362800;
    public static int id_7f0a03f1 = 2131362801;
    public static int id_7f0a03f4 = 2131362804;
    public static int id_7f0a03fa = 2131362810;
    public static int id_7f0a03fc = 2131362812;
    public static int id_7f0a0405 = 2131362821;
    public static int id_7f0a040d = 2131362829;
    public static int id_7f0a040f = 2131362831;
    public static int id_7f0a0410 = 2131362832;
    public static int id_7f0a0411 = 2131362833;
    public static int id_7f0a0413 = 2131362835;
    public static int id_7f0a0424 = 2131362852;
    public static int id_7f0a0427 = 2131362855;
    public static int id_7f0a0428 = 2131362856;
    public static int id_7f0a0429 = 2131362857;
    public static int id_7f0a042a = 2131362858;
    public static int id_7f0a042b = 2131362859;
    public static int id_7f0a043a = 2131362874;
    public static int id_7f0a0440 = 2131362880;
    /**
     * Last entry: 0x441 is 1089, so 2131361792 + 1089 = 2131362881. Every value stays below 2^31
     * because the top byte 0x7f leaves the sign bit clear, so each one fits in a positive Java
     * int.
     */
    public static int id_7f0a0441 = 2131362881;
}
