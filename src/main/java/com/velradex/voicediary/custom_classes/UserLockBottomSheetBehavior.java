package com.velradex.voicediary.custom_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Ignores all user touch and nested scroll events so the sheet cannot be dragged.
public class UserLockBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * This constructor lets the behavior be declared from a layout through CoordinatorLayout's
     * behavior attribute.
     */
    public UserLockBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void B(CoordinatorLayout coordinatorLayout, View child, View otherView) {

    }

    @Override
    public boolean D(CoordinatorLayout coordinatorLayout, View child, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public boolean k(CoordinatorLayout coordinatorLayout, View child, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public boolean o(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void p(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public boolean z(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes) {
        return false;
    }

    /**
     * No-argument constructor for attaching the behavior in code.
     */
    public UserLockBottomSheetBehavior() {
    }
}
