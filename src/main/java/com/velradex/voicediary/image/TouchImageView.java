/*
 * Zoom is applied through the view's own scale and panning through its translation, not through an
 * image matrix.
 */
package com.velradex.voicediary.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch (up to four times) and pans with one finger while zoomed.
 * While zoomed in it keeps the parent, e.g. a ViewPager, from taking the drag.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current zoom by the pinch factor and clamps it to 1..4; at zoom
                // 3, a factor of 1.5 gives 4.5, which is stored as 4.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                // Back at no zoom, any pan is undone so the picture returns to its place.
                if (zoom == 1f) {
                    setTranslationX(0f);
                    setTranslationY(0f);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Updated on every event, so the parent may take drags again as soon as zoom returns to 1.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && zoom > 1f && !scaleDetector.isInProgress()) {
            // Raw screen coordinates are used because translating the view would shift view-local
            // ones.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // Recorded on every event, the down included, so the first move pans by its distance from
        // the touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
