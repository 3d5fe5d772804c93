/*
 * Two callbacks with no arguments, one for each outcome.
 */
package callbacks;

/**
 * Told whether the exit screen's app tiles were prepared.
 */
public interface ExitCallback {
    void onExit();

    void onCancel();
}
