/*
 * Two parallel arrays, where index i of APP_NAMES names the app whose link is index i of
 * PLAY_STORE_LINKS. ExitAdController walks APP_NAMES by its length and indexes PLAY_STORE_LINKS
 * with the same i, so both arrays must keep the same length and order.
 */
package com.velradex.voicediary.exit;

/**
 * The six app tiles that the exit screen shows when no tiles file was prepared. The links carry
 * the package after "=", which the exit screen reads when no app opens market links.
 */
public abstract class DefaultExitAds {
    public static final String[] APP_NAMES = {"Voice Notes", "Photo Journal", "Daily Planner",
            "Habit Tracker", "Mood Diary", "Travel Log"};

    public static final String[] PLAY_STORE_LINKS = {"market://details?id=com.velradex.voicenotes",
            "market://details?id=com.velradex.photojournal", "market://details?id=com.velradex.dailyplanner",
            "market://details?id=com.velradex.habittracker", "market://details?id=com.velradex.mooddiary",
            "market://details?id=com.velradex.travellog"};
}
