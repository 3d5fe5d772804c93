/*
 * Test helpers that drive the lock views the way a finger would and step Robolectric's paused main
 * looper. typePin finds each digit key through withText's depth-first search and clicks it. draw
 * sends one DOWN, MOVE, UP touch sequence across the pattern grid, idling the looper before the
 * stroke and again after it.
 */
package com.velradex.voicediary.activities;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.velradex.voicediary.patternlock.PatternLockView;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Drives the lock views as a user would (taps on keypad keys, strokes over pattern nodes); also the preferences and main-looper steps all activity tests use. */
final class LockInput {

    /**
     * The default SharedPreferences of the Robolectric application, the same store the activities
     * read through PreferenceManager, so tests can seed settings and check them.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due by
        // then, which is how posted and delayed work fires in these tests.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Taps the keys labelled with the digits of pin. */
    static void typePin(View keyboard, String pin) {
        // A digit with no matching key makes withText return null, and the click then throws.
        for (char digit : pin.toCharArray())
            withText(keyboard, String.valueOf(digit)).performClick();
    }

    static View withText(View view, String text) {
        // Searches pre-order, so the first TextView in child order whose text matches exactly
        // wins; it returns null when no view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** One stroke through the given nodes of the 3x3 grid (0 to 8, row by row), then the 500 ms reset. */
    static void draw(PatternLockView view, int... nodes) {
        idle(0);
        float cell = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        // The loop runs nodes.length + 1 times and needs at least one node; for {0, 4, 8} it sends
        // DOWN at 0, MOVE at 4, MOVE at 8, then UP at 8, because Math.min repeats the last node
        // for the UP.
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Aims at the centre of a cell, with column node % 3 and row node / 3; on a 300 px
            // view, cell is 100 and node 5 lands at (250, 150).
            MotionEvent event = MotionEvent.obtain(time, time, action, cell * (node % 3 + 0.5f), cell * (node / 3 + 0.5f), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // 600 ms is longer than the 500 ms reset, so the view is ready for the next stroke.
        idle(600);
    }
}
