/*
 * Single-field input for a fixed-length code. A length filter caps the text at itemCount, and a
 * text watcher reports the text each time its length equals itemCount. The background is one
 * rounded GradientDrawable, and the two colour setters change its stroke and fill in place, so
 * they can be called in any order.
 */
package com.velradex.voicediary.validation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

/**
 * A field for a one-time code of itemCount characters (6 unless set), in a box whose outline and
 * tint follow the given colours. The listener hears the code once it is complete.
 */
public class ValidationEditText extends AppCompatEditText {
    private final GradientDrawable box = new GradientDrawable();
    private OtpCompletionListener otpCompletionListener;
    private int itemCount;

    public ValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        box.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(box);
        // Runs before the watcher is added, so construction never reports; calling setItemCount
        // later changes the filter and the completion length together.
        setItemCount(6);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves the text at full length, so replacing the last
                // character reports again. With no listener set, completion is ignored.
                if (otpCompletionListener != null && s.length() == itemCount)
                    otpCompletionListener.onOtpCompletion(s.toString());
            }
        });
    }

    public void setOtpCompletionListener(OtpCompletionListener listener) {
        otpCompletionListener = listener;
    }

    public void setItemCount(int count) {
        itemCount = count;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    public void setLineColor(int colour) {
        // The stroke is 2 dp in pixels, truncated by the cast, for example 6 px at density 3.
        box.setStroke((int) (2 * getResources().getDisplayMetrics().density), colour);
    }

    public void setItemBackgroundColor(int colour) {
        // Keeps the colour's RGB but sets its alpha to 0x20 (32 of 255), so the fill is a faint
        // tint.
        box.setColor(ColorUtils.setAlphaComponent(colour, 0x20));
    }
}
