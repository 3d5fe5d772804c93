/*
 * Holds public static int fields and int arrays that other code reads by name. Nothing here is
 * final, so any code can reassign a field or change an array, and every reader then sees the new
 * value. No method computes or checks these values; they come only from the initializers.
 */
package app.resources2;

public abstract class ResourceIds {
  /**
   * Values repeat across fields, for example 14 in attrSlotA and attrSlotS and 1 in attrSlotF,
   * attrSlotZ and smallAttrSlotC. Changing one field does not change the others that hold the same
   * number.
   */
  public static int attrSlotA = 14;
  public static int attrSlotB = 15;
  public static int attrSlotC = 16;
  /**
   * Fields without an initializer, such as attrSlotE, attrSlotY, smallAttrSlotB and
   * smallAttrSlotM, hold Java's default of 0.
   */
  public static int attrSlotE;
  public static int attrSlotF = 1;
  public static int attrSlotG = 2;
  public static int attrSlotH = 3;
  public static int attrSlotI = 4;
  public static int attrSlotJ = 5;
  public static int attrSlotK = 6;
  public static int attrSlotL = 7;
  public static int attrSlotM = 8;
  public static int attrSlotN = 9;
  public static int attrSlotO = 10;
  public static int attrSlotP = 11;
  public static int attrSlotQ = 12;
  public static int attrSlotR = 13;
  public static int attrSlotS = 14;
  public static int attrSlotT = 15;
  public static int attrSlotU = 16;
  public static int attrSlotV = 17;
  public static int attrSlotW = 18;
  public static int attrSlotY;
  public static int attrSlotZ = 1;
  public static int smallAttrSlotA0 = 2;
  public static int smallAttrSlotB;
  public static int smallAttrSlotB0 = 3;
  public static int smallAttrSlotC = 1;
  public static int smallAttrSlotC0 = 4;
  public static int smallAttrSlotD = 2;
  public static int smallAttrSlotD0 = 5;
  public static int smallAttrSlotE = 3;
  public static int smallAttrSlotE0 = 6;
  public static int smallAttrSlotF = 4;
  public static int smallAttrSlotF0 = 7;
  public static int smallAttrSlotG = 5;
  public static int smallAttrSlotG0 = 8;
  public static int smallAttrSlotH0 = 9;
  public static int smallAttrSlotI0 = 10;
  public static int smallAttrSlotJ0 = 11;
  public static int smallAttrSlotK0 = 12;
  public static int smallAttrSlotL0 = 13;
  public static int smallAttrSlotM;
  public static int smallAttrSlotM0 = 15;
  public static int smallAttrSlotN = 1;
  public static int smallAttrSlotO = 2;
  public static int smallAttrSlotP = 3;
  public static int smallAttrSlotQ = 4;
  public static int smallAttrSlotR = 5;
  public static int smallAttrSlotS = 6;
  public static int smallAttrSlotT = 7;
  public static int smallAttrSlotU = 8;
  public static int smallAttrSlotV = 9;
  public static int smallAttrSlotW = 10;
  public static int smallAttrSlotX = 11;
  public static int smallAttrSlotY = 12;
  public static int smallAttrSlotZ = 13;

  /**
   * Each array is created once when the class initializes and is shared by every reader, so
   * writing an element changes it for all of them.
   */
  public static int[] themeAttrIds = new int[] {
    2130968649,
    2130968650,
    2130968651,
    2130968652,
    2130968653,
    2130968654
  };

  /**
   * Values ascend within each array, with a gap between 2130968921 and 2130968923 in this one.
   */
  public static int[] layoutAttrIds = new int[] {
    2130968906,
    2130968907,
    2130968908,
    2130968909,
    2130968910,
    2130968911,
    2130968912,
    2130968913,
    2130968914,
    2130968915,
    2130968916,
    2130968917,
    2130968918,
    2130968919,
    2130968920,
    2130968921,
    2130968923,
    2130968924,
    2130968925,
    2130968926,
    2130968927,
    2130968928,
    2130968929,
    2130968930,
    2130968931,
    2130968932,
    2130968933,
    2130968934,
    2130968935,
    2130968936,
    2130968937,
    2130968938
  };

  public static int[] dimenAttrIds = new int[] {
    2130968656,
    2130968662,
    2130969354,
    2130969417
  };

  public static int[] drawableAttrIds = new int[] {
    2130968959,
    2130969538
  };

  public static int[] colorAttrIds = new int[] {
    2130969443
  };

  public static int[] sizeAttrIds = new int[] {
    2130969293,
    2130969294,
    2130969295,
    2130969296,
    2130969297,
    2130969298,
    2130969299,
    2130969300,
    2130969301,
    2130969302,
    2130969303,
    2130969304,
    2130969305,
    2130969306,
    2130969307,
    2130969308,
    2130969309
  };

  public static int[] textAttrIds = new int[] {
    2130969582,
    2130969583,
    2130969584,
    2130969585,
    2130969586,
    2130969587,
    2130969588,
    2130969589,
    2130969590,
    2130969591,
    2130969592,
    2130969593,
    2130969594,
    2130969595,
    2130969596,
    2130969597,
    2130969598,
    2130969599,
    2130969600
  };

  /**
   * This array starts with two values far smaller than the rest and still ascends from there.
   */
  public static int[] widgetAttrIds = new int[] {
    16843056,
    16843090,
    2130968941,
    2130968942,
    2130969106,
    2130969151,
    2130969153,
    2130969161,
    2130969170,
    2130969177,
    2130969273,
    2130969276,
    2130969312,
    2130969522,
    2130969613,
    2130969792
  };

}
