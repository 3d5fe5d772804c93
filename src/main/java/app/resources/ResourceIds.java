/*
 * Holds tables of integer attribute ids as public static int arrays, plus plain int fields that
 * each store a position within one of those arrays, so a caller can fetch one id as, for example,
 * menuAttrs[menuIndex3]. Nothing here computes anything: every value is a literal assigned during
 * class initialization. An array and the index fields that go with it are linked only by matching
 * numbers and name prefixes, not by any code. No field is final, so every read goes through the
 * field at run time, and a write to an array element or a field is seen by every other user of
 * this class.
 */
package app.resources;

/**
 * Styleable attribute id arrays, and the positions of single attributes within those arrays.
 */
public abstract class ResourceIds {
    /**
     * Holds one id, so accentIndex0 (0) is the only position that reads it. The same id is also
     * the second entry of hintAttrs and labelAttrs, so an id's position depends on which array it
     * is looked up in.
     */
    public static int[] accentAttrs = {2130969783};
    public static int[] actionAttrs = {16842960, 16842994, 16842995};
    /**
     * The first entry here, 16842766, also starts checkBoxAttrs, constraintAttrs2 and toggleAttrs,
     * but it sits at position 1 in appBarAttrs. A position must therefore always be applied to the
     * array it was counted in.
     */
    public static int[] actionBarAttrs = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] alphaAttrs = {16843436, 16843437};
    public static int[] animationAttrs = {2130969313, 2130969314, 2130969315, 2130969316, 2130969317};
    /**
     * Has 16 entries, so positions run from 0 to 15, and the anchorIndex fields cover 0 to 10, 12
     * and 14. For example, anchorIndex12 reads anchorAttrs[12], which is 2130969079, and
     * anchorIndex14 reads 2130969674.
     */
    public static int[] anchorAttrs = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969079, 2130969088, 2130969674, 2130969708};
    /**
     * Has 23 entries: 13 values below 2130968591 followed by 10 from it upward, all in rising
     * order. An id inserted in the middle moves every later entry one position along.
     */
    public static int[] appBarAttrs = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968871, 2130969125, 2130969126, 2130969433, 2130969550, 2130969757};
    public static int[] autoSizeAttrs = {2130968636, 2130968940, 2130969189, 2130969368, 2130969391, 2130969557};
    /**
     * Its first two entries, 2130968632 and 2130968633, are also the first values from that range
     * in pickerAttrs and textFieldAttrs. There they sit at much higher positions, after many
     * smaller ids.
     */
    public static int[] backgroundAttrs = {2130968632, 2130968633, 2130968987, 2130969390, 2130969392, 2130969462, 2130969497, 2130969498, 2130969499, 2130969772};
    /**
     * This array and colorStateAttrs both hold 21 entries and agree at positions 0 to 15. From
     * position 16 on they differ: position 16 is 2130969796 here and 2130969797 in
     * colorStateAttrs. Swapping the two arrays still returns a value, but it is a different id at
     * each of those positions.
     */
    public static int[] backgroundTintAttrs = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968943, 2130969093, 2130969391, 2130969393, 2130969772, 2130969774, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800};
    public static int[] badgeAttrs = {2130969140, 2130969142, 2130969143};
    public static int[] barrierAttrs = {16842752, 16842970, 2130969448, 2130969451, 2130969718};
    /**
     * Lists the same six ids in the same order as colorAttrs, but the two are separate array
     * objects. Writing into one leaves the other unchanged.
     */
    public static int[] bodyAttrs = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] bottomSheetAttrs = {2130968628};
    public static int[] borderAttrs = {16842931, 16842996, 16842997, 16843137};
    public static int[] buttonStyleAttrs = {2130968655, 2130968663, 2130968832, 2130969100, 2130969627, 2130969750};
    public static int[] cardViewAttrs = {2130969610, 2130969611, 2130969614, 2130969615};
    public static int[] carouselAttrs = {2130968822, 2130969336, 2130969540};
    /**
     * Has 12 entries. The field chain2Index0 goes with chainAttrs2 on the next line, not with this
     * array, even though both names begin with chain.
     */
    public static int[] chainAttrs = {16842948, 16842987, 16842993, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969191, 2130969517, 2130969572, 2130969602};
    /**
     * Holds a single id, so chain2Index0 is its only valid position. Any larger index throws
     * ArrayIndexOutOfBoundsException when the array is read.
     */
    public static int[] chainAttrs2 = {2130969706};
    public static int[] checkBoxAttrs = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969097, 2130969098, 2130969184, 2130969185, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969729, 2130969730, 2130969731, 2130969735, 2130969762, 2130969763, 2130969764, 2130969766};
    public static int[] checkableAttrs = {2130969196, 2130969197};
    /**
     * Its two entries are addressed by chipIndex0 and chipIndex1. Those fields belong to this
     * array, not to chipGroupAttrs on the next line.
     */
    public static int[] chipAttrs = {2130969266, 2130969267};
    /**
     * Shares a long run of ids with pickerAttrs, sizeAttrs and textFieldAttrs. Each array has its
     * own length and its own extra entries, so a position counted in one of them does not carry
     * over to the others.
     */
    public static int[] chipGroupAttrs = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968671, 2130968672, 2130968673, 2130968775, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968864, 2130968867, 2130968868, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969189, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969259, 2130969264, 2130969269};
    public static int[] clipAttrs = {2130968641, 2130968984, 2130968985, 2130968986, 2130969272, 2130969341, 2130969349, 2130969396, 2130969419, 2130969440, 2130969519, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969758, 2130969759, 2130969760};
    public static int[] colorAttrs = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Each of its entries at positions 16 to 20 is one higher than the entry at the same position
     * in backgroundTintAttrs. It ends with 2130969801, which backgroundTintAttrs does not contain.
     */
    public static int[] colorStateAttrs = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968943, 2130969093, 2130969391, 2130969393, 2130969772, 2130969774, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801};
    /**
     * Holds one id, read through constraintIndex0. Note that constraintIndex0 and
     * constraint2Index0 are different fields for different arrays, even though both equal 0.
     */
    public static int[] constraintAttrs = {2130968681};
    /**
     * Has 65 entries in rising order, at positions 0 to 64. The constraint2Index fields cover 0 to
     * 54 and 57 to 64. For example, constraint2Index57 reads 2130969604, and constraint2Index64
     * reads the last entry, 2130969630. Positions 55 and 56 hold 2130969542 and 2130969545, the
     * pair that forms contentAttrs.
     */
    public static int[] constraintAttrs2 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969032, 2130969101, 2130969102, 2130969103, 2130969104, 2130969110, 2130969111, 2130969112, 2130969113, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969471, 2130969472, 2130969473, 2130969490, 2130969491, 2130969492, 2130969542, 2130969545, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969628, 2130969629, 2130969630};
    /**
     * contentIndex0 and contentIndex1 address its two entries. The same pair also appears inside
     * constraintAttrs2, coordinatorLayoutAttrs (positions 37 and 38), focusAttrs (17 and 18),
     * menuAttrs (16 and 17) and widthAttrs, at different positions in each.
     */
    public static int[] contentAttrs = {2130969542, 2130969545};
    /**
     * Has 42 entries in rising order, at positions 0 to 41. Its index fields cover 0, 1, 3 to 37
     * and 39 to 41. For example, coordinatorLayoutIndex26 reads 2130968826, and
     * coordinatorLayoutIndex41 reads the last entry, 2130969713. Adding an id anywhere before the
     * end pushes that last entry to position 42, while the field still says 41.
     */
    public static int[] coordinatorLayoutAttrs = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968780, 2130968781, 2130968784, 2130968785, 2130968787, 2130968788, 2130968789, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968802, 2130968803, 2130968804, 2130968806, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130969020, 2130969107, 2130969119, 2130969124, 2130969518, 2130969542, 2130969545, 2130969556, 2130969704, 2130969713};
    public static int[] cornerAttrs = {16843173, 16844052};
    public static int[] counterAttrs = {16842960, 2130968648, 2130968865, 2130968866, 2130969001, 2130969190, 2130969388, 2130969462, 2130969603, 2130969771, 2130969773};
    public static int[] curveAttrs = {16843126, 16843465, 2130969444};
    public static int[] dialogThemeAttrs = {16843071};
    /**
     * Has 12 entries and lines up with rippleAttrs shifted by one place. For example, 16843770 is
     * at position 9 here and at position 10 in rippleAttrs, because rippleAttrs begins with
     * 16843551 and this array does not.
     */
    public static int[] dividerColorAttrs = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969770};
    public static int[] dragAttrs = {2130969435, 2130969438};
    public static int[] drawerAttrs = {2130968656, 2130968667, 2130968669, 2130969116, 2130969344, 2130969422, 2130969786};
    /**
     * Has 8 entries, and dropdownIndex0 through dropdownIndex7 read one each. dropdownIndex7 reads
     * the last entry, 2130969342.
     */
    public static int[] dropdownAttrs = {16843039, 2130968612, 2130968634, 2130968661, 2130968665, 2130968666, 2130969006, 2130969342};
    public static int[] elevationAttrs = {2130968631, 2130968685, 2130968742, 2130968886, 2130968939, 2130969133, 2130969134, 2130969135, 2130969136, 2130969445, 2130969520, 2130969521, 2130969523, 2130969795};
    /**
     * Has length zero, so any index into it throws ArrayIndexOutOfBoundsException, and a loop over
     * it runs no times.
     */
    public static int[] emptyAttrs = new int[0];
    /**
     * This array and selectorAttrs hold three ids each and agree at positions 1 and 2 but not at
     * 0. Position 0 is 16843958 here and 16842804 there, so enabledIndex0 and selectorIndex0 read
     * different ids even though both equal 0.
     */
    public static int[] enabledAttrs = {16843958, 16844159, 2130969274};
    public static int[] expandableAttrs = {2130968821, 2130968824};
    /**
     * Its only id is the same as tooltipAttrs[0], so fadeIndex0 and tooltipIndex0 read the same
     * value through different arrays.
     */
    public static int[] fadeAttrs = {2130968674};
    public static int[] fillAttrs = {16842927, 16843072, 2130968749, 2130968833, 2130968834, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130969310, 2130969311, 2130969343, 2130969352, 2130969411, 2130969412, 2130969478, 2130969623, 2130969625, 2130969626, 2130969738, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749};
    public static int[] flowAttrs = {2130968869, 2130969513, 2130969514, 2130969515, 2130969516};
    /**
     * Has 21 entries, at positions 0 to 20. The focusIndex fields cover 0 to 16, 19 and 20; for
     * example, focusIndex19 reads 2130969619. Positions 1 to 4 match the first four entries of
     * textStyleAttrs.
     */
    public static int[] focusAttrs = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665, 2130968666, 2130968894, 2130969006, 2130969118, 2130969120, 2130969121, 2130969122, 2130969125, 2130969126, 2130969518, 2130969542, 2130969545, 2130969619, 2130969620};
    public static int[] fontAttrs = {2130969155};
    public static int[] gapAttrs = {2130969671, 2130969672, 2130969673};
    public static int[] gravityAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] groupAttrs = {16842964, 2130968665, 2130968666};
    public static int[] gutterAttrs = {2130969359, 2130969785};
    public static int[] headerAttrs = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969493, 2130969621};
    public static int[] heightAttrs = {2130968820, 2130969670};
    /**
     * Its only id is also carouselAttrs[1]. As a result, hideIndex0 (0) and carouselIndex1 (1)
     * reach the same id through different arrays with different numbers.
     */
    public static int[] hideAttrs = {2130969336};
    /**
     * Holds the same pair as labelAttrs, so hintIndex0 and labelIndex0, and likewise hintIndex1
     * and labelIndex1, give equal ids. The two arrays are still separate objects.
     */
    public static int[] hintAttrs = {2130968755, 2130969783};
    public static int[] hoverAttrs = {2130969146};
    public static int[] iconAttrs = {16843015, 2130968748, 2130968755, 2130968756};
    public static int[] imageAttrs = {16843173, 16843551, 16844359, 2130968629, 2130969183};
    /**
     * Its three entries are read by indicatorIndex0 to indicatorIndex2.
     */
    public static int[] indicatorAttrs = {2130968778, 2130969539, 2130969565};
    public static int[] inputLayoutAttrs = {2130969137, 2130969141};
    public static int[] insetAttrs = {2130968657, 2130968658, 2130968659, 2130968660};
    /**
     * Has 26 entries, so valid positions run from 0 to 25.
     */
    public static int[] keyAttrs = {2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969667, 2130969668, 2130969669};
    public static int[] labelAttrs = {2130968755, 2130969783};
    /**
     * Its three entries map one to one onto layoutIndex0, layoutIndex1 and layoutIndex2.
     */
    public static int[] layoutAttrs = {16843017, 16843264, 2130969091};
    public static int[] lineAttrs = {2130968823, 2130969181};
    public static int[] listViewAttrs = {16842960, 16843161};
    public static int[] mainAttrs = {2130968665, 2130969006, 2130969150, 2130969157, 2130969158, 2130969162, 2130969174, 2130969175, 2130969176, 2130969186, 2130969352};
    public static int[] mainStyleableAttrs = {2130968655, 2130968663, 2130968664, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968950, 2130968976, 2130968977, 2130969006, 2130969100, 2130969108, 2130969114, 2130969115, 2130969118, 2130969138, 2130969160, 2130969310, 2130969414, 2130969478, 2130969495, 2130969496, 2130969623, 2130969627, 2130969738, 2130969750};
    public static int[] marginAttrs = {2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086};
    public static int[] materialButtonAttrs = {2130968836, 2130968837, 2130968885, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969042, 2130969090, 2130969348, 2130969526, 2130969528, 2130969618, 2130969738, 2130969740, 2130969741, 2130969751};
    public static int[] maxWidthAttrs = {16843044, 16843045, 16843074, 2130969559, 2130969576, 2130969635, 2130969636, 2130969640, 2130969726, 2130969727, 2130969728, 2130969761, 2130969768, 2130969769};
    /**
     * Has 18 entries, at positions 0 to 17, and menuIndex0 through menuIndex16 reach all but the
     * last. Because counting starts at zero, menuIndex3 (3) reads the fourth entry, menuAttrs[3] =
     * 2130968676.
     */
    public static int[] menuAttrs = {16843039, 16843840, 2130968665, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968682, 2130968683, 2130968684, 2130969095, 2130969447, 2130969449, 2130969450, 2130969453, 2130969542, 2130969545};
    public static int[] minHeightAttrs = {16842754, 16842994, 16843087};
    public static int[] motionAttrs = {2130969609};
    public static int[] navigationAttrs = {16843065, 2130969105, 2130969139, 2130969358, 2130969549, 2130969551, 2130969762, 2130969765, 2130969767};
    public static int[] offsetAttrs = {2130969446, 2130969452};
    /**
     * Holds one id, read through orientationIndex0. The same id, 16843296, is also
     * textColorAttrs[2].
     */
    public static int[] orientationAttrs = {16843296};
    public static int[] overlayAttrs = {2130969093, 2130969393, 2130969394, 2130969395, 2130969434, 2130969436, 2130969437, 2130969776, 2130969777, 2130969778, 2130969789, 2130969790, 2130969791};
    public static int[] paddingAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969078, 2130969087, 2130969088, 2130969089, 2130969779};
    public static int[] panelAttrs = {2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130969542, 2130969545, 2130969619, 2130969620};
    /**
     * Its three entries map onto pathIndex0 to pathIndex2.
     */
    public static int[] pathAttrs = {16842804, 2130969018, 2130969019};
    public static int[] pickerAttrs = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968633, 2130968671, 2130968672, 2130968673, 2130968775, 2130968863, 2130968867, 2130968868, 2130968966, 2130968987, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969259, 2130969269, 2130969391, 2130969392, 2130969462, 2130969470, 2130969475, 2130969499, 2130969772, 2130969774};
    public static int[] placeholderAttrs = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665};
    /**
     * Its two entries are read by progressIndex0 and progressIndex1.
     */
    public static int[] progressAttrs = {2130969170, 2130969275};
    public static int[] progressBarAttrs = {16843033, 2130969601, 2130969736, 2130969737};
    public static int[] radiusAttrs = {16843237, 2130968760, 2130968780, 2130968782, 2130968783, 2130968784, 2130969518, 2130969542, 2130969545, 2130969612, 2130969619, 2130969620};
    public static int[] rangeAttrs = {2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367};
    public static int[] ratingAttrs = {2130969182, 2130969616};
    /**
     * Has 19 entries. Positions 0 to 15 of backgroundTintAttrs and colorStateAttrs reappear here,
     * but with extra ids mixed in, so their positions do not match this array's.
     */
    public static int[] rippleAttrs = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968943, 2130969093, 2130969391, 2130969393, 2130969770, 2130969772, 2130969774};
    public static int[] scaleAttrs = {2130968958, 2130969190};
    public static int[] scrimAttrs = {2130969099, 2130969353};
    public static int[] scrollAttrs = {16842948};
    public static int[] scrollViewAttrs = {16842931, 2130969193, 2130969194, 2130969195, 2130969244, 2130969257, 2130969258};
    public static int[] searchViewAttrs = {2130968665, 2130969006, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969109, 2130969447, 2130969449, 2130969450};
    public static int[] seekBarAttrs = {16843074, 2130969732, 2130969733, 2130969734};
    /**
     * selectorIndex0 to selectorIndex2 address its three entries. It shares only its last two with
     * enabledAttrs.
     */
    public static int[] selectorAttrs = {16842804, 16844159, 2130969274};
    public static int[] shadowAttrs = {2130968943, 2130968987, 2130969093, 2130969180, 2130969393, 2130969462, 2130969464, 2130969465, 2130969466, 2130969467, 2130969566, 2130969772};
    /**
     * Has ten entries, mapped one to one onto shapeAppearanceIndex0 to shapeAppearanceIndex9.
     */
    public static int[] shapeAppearanceAttrs = {2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899};
    public static int[] shapeAttrs = {2130968638, 2130968639, 2130968670, 2130968839, 2130968992, 2130969094, 2130969573, 2130969720};
    public static int[] sizeAttrs = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968671, 2130968672, 2130968673, 2130968775, 2130968867, 2130968868, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969259, 2130969269, 2130969345, 2130969350, 2130969357, 2130969361};
    public static int[] slidingPaneAttrs = {2130968870, 2130969474};
    public static int[] sliderAttrs = {2130968640, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968951, 2130968952, 2130968953, 2130969355};
    /**
     * Has seven entries, and snackbarIndex0 to snackbarIndex6 read every one of them.
     */
    public static int[] snackbarAttrs = {2130968779, 2130968798, 2130968799, 2130968800, 2130969539, 2130969563, 2130969565};
    /**
     * Has ten entries, and the spacingIndex fields are 1 to 4 and 6 to 9. For example,
     * spacingIndex1 reads 2130968954 and spacingIndex9 reads the last entry, 2130969815.
     */
    public static int[] spacingAttrs = {16843277, 2130968954, 2130968955, 2130968956, 2130968957, 2130969421, 2130969504, 2130969813, 2130969814, 2130969815};
    public static int[] spinnerAttrs = {2130969030, 2130969144};
    public static int[] stateListAttrs = {2130968835, 2130969006, 2130969040, 2130969107, 2130969556, 2130969561};
    public static int[] strokeAttrs = {2130969447, 2130969449, 2130969450, 2130969453};
    public static int[] subtitleAttrs = {16843161};
    public static int[] swipeRefreshAttrs = {16843071, 16843072, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762, 2130968763, 2130968878, 2130968879, 2130968881, 2130968882, 2130968884};
    public static int[] switchAttrs = {2130969568, 2130969569, 2130969570};
    public static int[] switchCompatAttrs = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] tabLayoutAttrs = {16843161, 16843849, 16843850, 16843851};
    public static int[] textAppearanceAttrs = {16842994, 2130968750, 2130968751, 2130969282, 2130969283, 2130969410, 2130969560, 2130969562};
    public static int[] textColorAttrs = {16842970, 16843039, 16843296, 16843364, 2130968825, 2130968862, 2130968960, 2130969096, 2130969127, 2130969188, 2130969500, 2130969501, 2130969529, 2130969530, 2130969622, 2130969631, 2130969794};
    public static int[] textFieldAttrs = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968632, 2130968633, 2130968671, 2130968672, 2130968673, 2130968775, 2130968867, 2130968868, 2130968987, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969245, 2130969246, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969259, 2130969269, 2130969391, 2130969392, 2130969462, 2130969470, 2130969475, 2130969497, 2130969498, 2130969499, 2130969770, 2130969772, 2130969774, 2130969793};
    /**
     * Has eight entries, mapped one to one onto textInputIndex0 to textInputIndex7.
     */
    public static int[] textInputAttrs = {16842964, 16843919, 16844096, 2130969006, 2130969031, 2130969270, 2130969271, 2130969617};
    /**
     * Has ten entries, read by textStyleIndex0 to textStyleIndex9. Its first four ids also sit at
     * positions 1 to 4 of focusAttrs, so textStyleIndex0 and focusIndex1 name the same id.
     */
    public static int[] textStyleAttrs = {16843191, 16843192, 16843193, 16843194, 2130969152, 2130969163, 2130969164, 2130969171, 2130969172, 2130969176};
    public static int[] themeAttrs = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968619, 2130968620, 2130968621, 2130968622, 2130968642, 2130968689, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968753, 2130968754, 2130968777, 2130968786, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968846, 2130968853, 2130968854, 2130968861, 2130968887, 2130968967, 2130968972, 2130968973, 2130968981, 2130968983, 2130968998, 2130968999, 2130969002, 2130969003, 2130969005, 2130969114, 2130969132, 2130969278, 2130969279, 2130969280, 2130969281, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969454, 2130969455, 2130969456, 2130969477, 2130969479, 2130969503, 2130969505, 2130969506, 2130969507, 2130969531, 2130969534, 2130969536, 2130969537, 2130969574, 2130969575, 2130969639, 2130969685, 2130969687, 2130969688, 2130969689, 2130969691, 2130969692, 2130969693, 2130969694, 2130969702, 2130969703, 2130969752, 2130969753, 2130969754, 2130969755, 2130969787, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812};
    public static int[] thumbAttrs = {16842960, 2130968869};
    public static int[] tintAttrs = {16842930, 16843126, 16843131, 16843362, 2130969478};
    public static int[] titleAttrs = {2130968961};
    /**
     * Has 17 entries, and the toggleIndex fields cover 0 to 12, 15 and 16. For example,
     * toggleIndex15 reads 2130969556 and toggleIndex16 reads the last entry, 2130969782.
     */
    public static int[] toggleAttrs = {16842766, 2130968665, 2130968666, 2130968688, 2130969006, 2130969020, 2130969048, 2130969049, 2130969107, 2130969117, 2130969346, 2130969494, 2130969518, 2130969542, 2130969545, 2130969556, 2130969782};
    public static int[] toolbarAttrs = {16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968988, 2130968989, 2130968990, 2130968991, 2130968993, 2130968994, 2130968995, 2130968996, 2130969055, 2130969079, 2130969088, 2130969187, 2130969274, 2130969674, 2130969708};
    // Positions of single attributes within the arrays above, named after the array they index.
    public static int coordinatorLayoutIndex26 = 26;
    /**
     * In each field of this block, the value equals the number at the end of its name. The prefix
     * is the only link to an array: constraint2 points at constraintAttrs2 and chain2 at
     * chainAttrs2. Nothing here compares a value with its array's length, so a position past the
     * end shows up only when the array is read with it, as an ArrayIndexOutOfBoundsException.
     * Fields for different arrays are interleaved, so find them by prefix rather than by place.
     */
    public static int toggleIndex4 = 4;
    public static int focusIndex11 = 11;
    /**
     * trackIndex0 to trackIndex2 index trackAttrs, which is declared further down. Static fields
     * are initialized in textual order, but these ints never read the array, so that order has no
     * effect on their values.
     */
    public static int trackIndex0 = 0;
    public static int constraint2Index25 = 25;
    public static int coordinatorLayoutIndex27 = 27;
    public static int toggleIndex5 = 5;
    public static int focusIndex12 = 12;
    public static int trackIndex1 = 1;
    public static int constraint2Index26 = 26;
    public static int coordinatorLayoutIndex28 = 28;
    public static int toggleIndex6 = 6;
    public static int focusIndex13 = 13;
    public static int trackIndex2 = 2;
    public static int constraint2Index27 = 27;
    public static int coordinatorLayoutIndex29 = 29;
    public static int toggleIndex7 = 7;
    public static int focusIndex14 = 14;
    public static int constraint2Index28 = 28;
    public static int coordinatorLayoutIndex30 = 30;
    public static int toggleIndex8 = 8;
    public static int focusIndex15 = 15;
    public static int constraint2Index29 = 29;
    public static int coordinatorLayoutIndex31 = 31;
    public static int toggleIndex9 = 9;
    public static int focusIndex16 = 16;
    public static int constraint2Index30 = 30;
    public static int coordinatorLayoutIndex32 = 32;
    public static int toggleIndex10 = 10;
    public static int focusIndex19 = 19;
    public static int constraint2Index31 = 31;
    /**
     * The menuIndex fields that start here run up to menuIndex16, one short of menuAttrs' last
     * position, 17.
     */
    public static int menuIndex0 = 0;
    public static int coordinatorLayoutIndex33 = 33;
    public static int toggleIndex11 = 11;
    public static int focusIndex20 = 20;
    /**
     * Since accentAttrs has one entry, 0 is the only position that reads it without an exception.
     */
    public static int accentIndex0 = 0;
    public static int constraint2Index32 = 32;
    public static int menuIndex1 = 1;
    public static int coordinatorLayoutIndex34 = 34;
    public static int toggleIndex12 = 12;
    public static int constraint2Index33 = 33;
    public static int menuIndex2 = 2;
    public static int coordinatorLayoutIndex35 = 35;
    public static int toggleIndex15 = 15;
    public static int indicatorIndex0 = 0;
    public static int constraint2Index34 = 34;
    public static int menuIndex3 = 3;
    public static int coordinatorLayoutIndex36 = 36;
    public static int toggleIndex16 = 16;
    public static int indicatorIndex1 = 1;
    public static int constraint2Index35 = 35;
    public static int menuIndex4 = 4;
    public static int coordinatorLayoutIndex37 = 37;
    public static int indicatorIndex2 = 2;
    /**
     * The anchorIndex fields that start here go up to anchorIndex14. That index reads
     * anchorAttrs[14], the second-to-last of its 16 entries.
     */
    public static int anchorIndex0 = 0;
    public static int constraint2Index36 = 36;
    public static int menuIndex5 = 5;
    public static int coordinatorLayoutIndex39 = 39;
    public static int fadeIndex0 = 0;
    public static int anchorIndex1 = 1;
    public static int constraint2Index37 = 37;
    public static int menuIndex6 = 6;
    public static int coordinatorLayoutIndex40 = 40;
    public static int spacingIndex1 = 1;
    public static int anchorIndex2 = 2;
    public static int constraint2Index38 = 38;
    public static int menuIndex7 = 7;
    public static int coordinatorLayoutIndex41 = 41;
    public static int progressIndex0 = 0;
    public static int spacingIndex2 = 2;
    public static int anchorIndex3 = 3;
    public static int constraint2Index39 = 39;
    public static int menuIndex8 = 8;
    public static int progressIndex1 = 1;
    public static int spacingIndex3 = 3;
    public static int anchorIndex4 = 4;
    public static int constraint2Index40 = 40;
    public static int menuIndex9 = 9;
    public static int snackbarIndex0 = 0;
    public static int spacingIndex4 = 4;
    public static int anchorIndex5 = 5;
    public static int constraint2Index41 = 41;
    public static int menuIndex10 = 10;
    public static int snackbarIndex1 = 1;
    public static int spacingIndex6 = 6;
    public static int anchorIndex6 = 6;
    public static int constraint2Index42 = 42;
    public static int menuIndex11 = 11;
    public static int snackbarIndex2 = 2;
    public static int spacingIndex7 = 7;
    public static int anchorIndex7 = 7;
    public static int constraint2Index43 = 43;
    public static int menuIndex12 = 12;
    public static int snackbarIndex3 = 3;
    public static int layoutIndex0 = 0;
    public static int spacingIndex8 = 8;
    public static int anchorIndex8 = 8;
    public static int constraint2Index44 = 44;
    public static int menuIndex13 = 13;
    public static int snackbarIndex4 = 4;
    public static int layoutIndex1 = 1;
    public static int spacingIndex9 = 9;
    public static int anchorIndex9 = 9;
    public static int constraint2Index45 = 45;
    public static int menuIndex14 = 14;
    public static int snackbarIndex5 = 5;
    public static int layoutIndex2 = 2;
    public static int hideIndex0 = 0;
    public static int anchorIndex10 = 10;
    public static int constraint2Index46 = 46;
    public static int menuIndex15 = 15;
    public static int snackbarIndex6 = 6;
    public static int textStyleIndex0 = 0;
    public static int anchorIndex12 = 12;
    public static int constraint2Index47 = 47;
    public static int menuIndex16 = 16;
    public static int textStyleIndex1 = 1;
    public static int anchorIndex14 = 14;
    public static int constraint2Index48 = 48;
    public static int textStyleIndex2 = 2;
    public static int constraint2Index49 = 49;
    public static int expandableIndex0 = 0;
    public static int textStyleIndex3 = 3;
    /**
     * Indexes chainAttrs2, not chainAttrs. Both hold an id at position 0, but the two ids differ.
     */
    public static int chain2Index0 = 0;
    public static int constraint2Index50 = 50;
    public static int expandableIndex1 = 1;
    public static int textStyleIndex4 = 4;
    public static int constraint2Index51 = 51;
    /**
     * Starts the low end of the coordinatorLayoutIndex fields. Together with those declared higher
     * up, they cover positions 0 to 41 of coordinatorLayoutAttrs except 2 and 38.
     */
    public static int coordinatorLayoutIndex0 = 0;
    public static int textStyleIndex5 = 5;
    /**
     * Indexes the one-entry constraintAttrs, while the constraint2Index fields beside it index the
     * 65-entry constraintAttrs2.
     */
    public static int constraintIndex0 = 0;
    public static int constraint2Index0 = 0;
    public static int constraint2Index52 = 52;
    public static int coordinatorLayoutIndex1 = 1;
    public static int carouselIndex0 = 0;
    public static int textStyleIndex6 = 6;
    public static int constraint2Index1 = 1;
    public static int constraint2Index53 = 53;
    public static int coordinatorLayoutIndex3 = 3;
    public static int carouselIndex1 = 1;
    public static int textStyleIndex7 = 7;
    public static int constraint2Index2 = 2;
    public static int constraint2Index54 = 54;
    public static int coordinatorLayoutIndex4 = 4;
    public static int carouselIndex2 = 2;
    public static int textStyleIndex8 = 8;
    public static int shapeAppearanceIndex0 = 0;
    public static int constraint2Index3 = 3;
    public static int constraint2Index57 = 57;
    public static int coordinatorLayoutIndex5 = 5;
    public static int textStyleIndex9 = 9;
    public static int shapeAppearanceIndex1 = 1;
    public static int constraint2Index4 = 4;
    public static int constraint2Index58 = 58;
    public static int coordinatorLayoutIndex6 = 6;
    public static int shapeAppearanceIndex2 = 2;
    public static int constraint2Index5 = 5;
    public static int constraint2Index59 = 59;
    public static int coordinatorLayoutIndex7 = 7;
    public static int shapeAppearanceIndex3 = 3;
    public static int constraint2Index6 = 6;
    public static int constraint2Index60 = 60;
    public static int coordinatorLayoutIndex8 = 8;
    public static int hintIndex0 = 0;
    public static int shapeAppearanceIndex4 = 4;
    public static int constraint2Index7 = 7;
    public static int constraint2Index61 = 61;
    public static int coordinatorLayoutIndex9 = 9;
    public static int hintIndex1 = 1;
    public static int shapeAppearanceIndex5 = 5;
    public static int constraint2Index8 = 8;
    public static int constraint2Index62 = 62;
    public static int coordinatorLayoutIndex10 = 10;
    public static int shapeAppearanceIndex6 = 6;
    public static int constraint2Index9 = 9;
    public static int constraint2Index63 = 63;
    public static int textInputIndex0 = 0;
    public static int coordinatorLayoutIndex11 = 11;
    public static int labelIndex0 = 0;
    public static int shapeAppearanceIndex7 = 7;
    public static int constraint2Index10 = 10;
    public static int constraint2Index64 = 64;
    public static int textInputIndex1 = 1;
    public static int coordinatorLayoutIndex12 = 12;
    public static int labelIndex1 = 1;
    public static int shapeAppearanceIndex8 = 8;
    public static int constraint2Index11 = 11;
    public static int textInputIndex2 = 2;
    public static int coordinatorLayoutIndex13 = 13;
    /**
     * orientationAttrs has one entry, so 0 is its only valid position.
     */
    public static int orientationIndex0 = 0;
    public static int shapeAppearanceIndex9 = 9;
    public static int constraint2Index12 = 12;
    public static int pathIndex0 = 0;
    public static int textInputIndex3 = 3;
    public static int coordinatorLayoutIndex14 = 14;
    public static int contentIndex0 = 0;
    public static int constraint2Index13 = 13;
    public static int pathIndex1 = 1;
    public static int textInputIndex4 = 4;
    public static int coordinatorLayoutIndex15 = 15;
    public static int focusIndex0 = 0;
    public static int contentIndex1 = 1;
    public static int constraint2Index14 = 14;
    public static int pathIndex2 = 2;
    public static int textInputIndex5 = 5;
    public static int coordinatorLayoutIndex16 = 16;
    public static int focusIndex1 = 1;
    public static int constraint2Index15 = 15;
    public static int textInputIndex6 = 6;
    public static int coordinatorLayoutIndex17 = 17;
    public static int focusIndex2 = 2;
    public static int enabledIndex0 = 0;
    public static int constraint2Index16 = 16;
    public static int textInputIndex7 = 7;
    public static int coordinatorLayoutIndex18 = 18;
    public static int focusIndex3 = 3;
    public static int enabledIndex1 = 1;
    public static int dropdownIndex0 = 0;
    public static int constraint2Index17 = 17;
    public static int coordinatorLayoutIndex19 = 19;
    /**
     * tooltipIndex0 and tooltipIndex1 index tooltipAttrs, which is declared just after this block.
     * Position 0 there holds the same id as fadeAttrs[0].
     */
    public static int tooltipIndex0 = 0;
    public static int focusIndex4 = 4;
    public static int enabledIndex2 = 2;
    public static int dropdownIndex1 = 1;
    public static int constraint2Index18 = 18;
    public static int coordinatorLayoutIndex20 = 20;
    public static int tooltipIndex1 = 1;
    public static int focusIndex5 = 5;
    public static int dropdownIndex2 = 2;
    public static int constraint2Index19 = 19;
    /**
     * chipIndex0 and chipIndex1 address the two-entry chipAttrs. Using them on chipGroupAttrs
     * would return its first two ids instead, which are unrelated values.
     */
    public static int chipIndex0 = 0;
    public static int coordinatorLayoutIndex21 = 21;
    public static int focusIndex6 = 6;
    public static int selectorIndex0 = 0;
    public static int dropdownIndex3 = 3;
    public static int constraint2Index20 = 20;
    public static int chipIndex1 = 1;
    public static int coordinatorLayoutIndex22 = 22;
    public static int toggleIndex0 = 0;
    public static int focusIndex7 = 7;
    public static int selectorIndex1 = 1;
    public static int dropdownIndex4 = 4;
    public static int constraint2Index21 = 21;
    public static int coordinatorLayoutIndex23 = 23;
    public static int toggleIndex1 = 1;
    public static int focusIndex8 = 8;
    public static int selectorIndex2 = 2;
    public static int dropdownIndex5 = 5;
    public static int constraint2Index22 = 22;
    public static int coordinatorLayoutIndex24 = 24;
    public static int toggleIndex2 = 2;
    public static int focusIndex9 = 9;
    public static int dropdownIndex6 = 6;
    public static int constraint2Index23 = 23;
    public static int coordinatorLayoutIndex25 = 25;
    public static int toggleIndex3 = 3;
    public static int focusIndex10 = 10;
    public static int dropdownIndex7 = 7;
    public static int constraint2Index24 = 24;
    /**
     * Has two entries. The first is the same id as fadeAttrs' only entry; the second, 2130968675,
     * appears in no other array here.
     */
    public static int[] tooltipAttrs = {2130968674, 2130968675};
    /**
     * Its three entries are read by trackIndex0 to trackIndex2, which are declared above this
     * line.
     */
    public static int[] trackAttrs = {2130969413, 2130969624, 2130969739};
    /**
     * Has five entries, and its first two ids also open pickerAttrs and textFieldAttrs, at other
     * positions.
     */
    public static int[] trailAttrs = {16842972, 16843551, 2130969232, 2130969391, 2130969793};
    public static int[] visibilityAttrs = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968977, 2130968982, 2130969351, 2130969555};
    /**
     * Has 23 entries, and its last two, at positions 21 and 22, are the 2130969542 and 2130969545
     * pair that makes up contentAttrs.
     */
    public static int[] widthAttrs = {16842964, 16842973, 16843039, 2130969006, 2130969099, 2130969150, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969173, 2130969176, 2130969352, 2130969542, 2130969545};
    /**
     * Its single id also starts borderAttrs and scrollViewAttrs. Position 0 therefore yields the
     * same value in all three arrays.
     */
    public static int[] windowBackgroundAttrs = {16842931};
}
