package app.flags;

public abstract class Flags {
    /**
     * Always 1; getOff always returns 0.
     */
    public static int getOn() {
        int on = 1;
        return on;
    }

    public static int getOff() {
        int off = 0;
        return off;
    }
}
