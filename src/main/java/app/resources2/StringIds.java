/*
 * Holds two string resource ids as fixed, reassignable static int literals.
 */
package app.resources2;

public abstract class StringIds {
    public static int id_7f0b001d = 2131427357;
    public static int id_7f0b001e = 2131427358;
}
