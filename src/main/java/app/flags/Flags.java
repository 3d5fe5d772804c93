/*
 * Static accessors give fixed flag integers: on is 1, off 0.
 */
package app.flags;

public abstract class Flags {
    public static int getOn() {
        return 1;
    }

    public static int getOff() {
        return 0;
    }
}
