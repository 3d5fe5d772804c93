/*
 * The keys are built in code in the constructor; a press does nothing until setListener is given a
 * listener.
 */
package com.velradex.voicediary.numberkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import keyboard.NumberKeyboardListener;

/**
 * A keypad of three columns: the digits 1 to 9, then clear, 0 and backspace. Each key press goes
 * to the listener.
 */
public class NumberKeyboard extends LinearLayout {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "\u232B"};
    private NumberKeyboardListener listener;

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at indexes 0, 3, 6 and 9, giving four rows; index 10, for example,
            // is the middle key of the fourth row.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                // Zero height with weight 1 splits the keypad's height evenly between the rows.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            final String label = KEYS[i];
            TextView key = new TextView(context);
            key.setText(label);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(28);
            key.setTextColor(Color.WHITE);
            key.setOnClickListener(v -> onKeyPressed(label));
            // Likewise, zero width with weight 1 gives the three keys of a row equal widths.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }

    private void onKeyPressed(String label) {
        if (listener == null)
            return;
        // C clears, the backspace key deletes, and every other label is a digit, so parseInt only
        // ever sees 0 to 9.
        if (label.equals("C"))
            listener.onClearPressed();
        else if (label.equals("\u232B"))
            listener.onBackspacePressed();
        else
            listener.onDigitPressed(Integer.parseInt(label));
    }
}
