/*
 * setRating keeps rating within 0 to 5, and every path goes through it: touch, the public setter
 * and the animation. onDraw reads rating to fill whole stars and the left part of the star at the
 * boundary. The listener hears every change, including each animation frame, with fromUser true
 * only for touches.
 */
package com.velradex.voicediary.rating_bar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A row of five stars. Touching it sets a rating in whole stars and tells the listener that the
 * user chose it; an animation fills the stars up to a target rating.
 */
public class SimpleRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(255, 193, 7));
        borderPaint.setColor(Color.rgb(158, 158, 158));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamped, so 7 becomes 5 and -1 becomes 0; the listener is told even when the value did
        // not change.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp per star, which at density 2 is 400 by 80 px; resolveSize then fits this
        // to the parent's specs.
        int starSize = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(starSize * STAR_COUNT, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift sets a rating; returning true for every event, the down included, is what
        // makes the up arrive.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float starWidth = (float) getWidth() / STAR_COUNT;
            // Rounds up to a whole star: with 100 px stars, a lift at x 230 gives ceil(2.3) = 3,
            // and a lift at the very left edge gives 0.
            setRating((float) Math.ceil(event.getX() / starWidth), true);
            // Counts as a click, so click listeners and accessibility services learn of the tap.
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starWidth = (float) getWidth() / STAR_COUNT;
        float size = Math.min(starWidth, getHeight()) * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(starWidth * i + starWidth / 2, getHeight() / 2f, size / 2);
            // The fraction of star i to fill: at rating 3.4, stars 0 to 2 get 1, star 3 gets 0.4
            // and star 4 gets 0.
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                // Clips to the left part of the cell, so only that fraction of the star is
                // painted.
                canvas.clipRect(starWidth * i, 0, starWidth * i + starWidth * filled, getHeight());
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    private void buildStar(float centerX, float centerY, float radius) {
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            // Ten points 36 degrees apart, starting at -90 degrees, which on screen is straight up
            // from the centre.
            double angle = Math.PI / 5 * point - Math.PI / 2;
            // Even points are the outer tips and odd points the inner corners, at 40% of the
            // radius.
            float r = point % 2 == 0 ? radius : radius * 0.4f;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY + (float) (r * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    /**
     * Fills the stars from none up to the target rating.
     */
    public class AnimationBuilder {
        private int repeatCount;
        private Interpolator interpolator;
        private float ratingTarget = STAR_COUNT;

        public AnimationBuilder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public AnimationBuilder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationBuilder setRatingTarget(float ratingTarget) {
            this.ratingTarget = ratingTarget;
            return this;
        }

        public void start() {
            // Starts from 0 each time and runs 500 ms per pass; a repeatCount of 0 means one pass,
            // and each start makes a new animator.
            ValueAnimator animator = ValueAnimator.ofFloat(0, ratingTarget);
            animator.setDuration(500);
            animator.setRepeatCount(repeatCount);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // Uses the public setRating, so the listener sees these frames with fromUser false;
            // targets over 5 are clamped.
            animator.addUpdateListener(animation -> setRating((float) animation.getAnimatedValue()));
            animator.start();
        }
    }
}
