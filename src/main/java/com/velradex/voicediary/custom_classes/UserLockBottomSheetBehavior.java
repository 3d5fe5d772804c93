/*
 * Locks a bottom sheet against user movement, while state changes made from code through
 * BottomSheetBehavior still apply.
 */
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
     * Used when the behavior is named in a layout; the no-argument constructor serves creation in
     * code.
     */
    public UserLockBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View otherView, int type) {

    }

    /**
     * False means the sheet never handles the touch, so dragging it does nothing.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, View child, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View child, MotionEvent motionEvent) {
        return false;
    }


    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return false;
    }


    /**
     * Leaving consumed untouched lets the scrolling child keep the whole delta.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {

    }

    /**
     * Declining here means CoordinatorLayout does not route the rest of that nested scroll to this
     * behavior.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        return false;
    }

    public UserLockBottomSheetBehavior() {
    }
}
