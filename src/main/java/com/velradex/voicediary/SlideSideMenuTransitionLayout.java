/*
 * open and close set isOpen at once, then animate the offset over 300 ms from wherever it is at
 * that moment. On each frame the content is moved and scaled, and every child that listens is told
 * the new offset.
 */
package com.velradex.voicediary;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the side menu (first child) behind the content (second child). Opening slides the content
 * aside and shrinks it a little to uncover the menu. The slide offset, 0 closed and 1 open, goes to
 * each child that listens for it.
 */
public class SlideSideMenuTransitionLayout extends FrameLayout {
    public boolean isOpen;
    private float slideOffset;
    private ValueAnimator animator;

    public SlideSideMenuTransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void open() {
        isOpen = true;
        slideTo(1f);
    }

    public void close() {
        isOpen = false;
        slideTo(0f);
    }

    private void slideTo(float target) {
        // Cancelling stops the running animation's updates, so a quick open then close reverses
        // from the current offset and two animators never run against each other.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> setSlideOffset((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setSlideOffset(float offset) {
        slideOffset = offset;
        // Assumes at least two children. With fewer, getChildAt returns null and the next line
        // throws.
        View content = getChildAt(1);
        // For example, at offset 1 in a layout 1000 px wide, the content moves 700 px to the right
        // and is scaled to 0.8.
        content.setTranslationX(getWidth() * 0.7f * offset);
        content.setScaleX(1f - 0.2f * offset);
        content.setScaleY(1f - 0.2f * offset);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OnSlideOffsetListener) {
                ((OnSlideOffsetListener) getChildAt(i)).onSlideOffsetChanged(offset);
            }
        }
    }

    public interface OnSlideOffsetListener {
        void onSlideOffsetChanged(float slideOffset);
    }
}
