/*
 * Two flags, both false at first, each read and written only through its getter and setter;
 * nothing here resets them, so a flag stays set until some caller sets it back.
 */
package com.velradex.voicediary.application;

/**
 * State of the running app that screens hand on to each other: whether the app went to the
 * background, and whether the lock screen is still to be shown.
 */
public class AppState {
    private boolean enteredBackground;
    private boolean lockScreenPending;

    public boolean isEnteredBackground() {
        return enteredBackground;
    }

    public void setEnteredBackground(boolean enteredBackground) {
        this.enteredBackground = enteredBackground;
    }

    public boolean isLockScreenPending() {
        return lockScreenPending;
    }

    public void setLockScreenPending(boolean lockScreenPending) {
        this.lockScreenPending = lockScreenPending;
    }
}
