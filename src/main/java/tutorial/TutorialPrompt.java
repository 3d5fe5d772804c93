/*
 * Shows a full-screen overlay view on the activity's decor view. On every draw, it measures the
 * target's position relative to the overlay, lays out the description above or below the target,
 * and sizes the outer circle to enclose the text. PromptView reads the Builder's settings live
 * through the builder reference. show adds the overlay; dismiss removes it and tells the listener.
 */
package tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A one-step tutorial prompt drawn over the whole screen: a large circle around the target view
 * holding the description, a small circle right behind the target, and the target drawn on top.
 * A tap on the target, or anywhere when cancelable, dismisses it and calls the listener.
 */
public class TutorialPrompt {

    public interface Listener {
        void onDismissed(TutorialPrompt prompt);
    }

    private final Activity activity;
    private final Builder builder;
    /**
     * Set by show. dismiss checks its parent, so a second dismiss does nothing.
     */
    private View overlay;

    private TutorialPrompt(Builder builder) {
        this.activity = builder.activity;
        this.builder = builder;
    }

    public void show() {
        // Added to the decor view, so it covers the whole window above the activity's content.
        overlay = new PromptView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        // The parent check means the listener fires only on the call that actually removes the
        // overlay.
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            if (builder.listener != null) {
                builder.listener.onDismissed(this);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private String description;
        private Listener listener;
        /**
         * Pixels, not scaled by density, so the text looks smaller on denser screens.
         */
        private int textSize = 40;
        private boolean cancelable = true;
        private boolean tintTarget = true;
        /**
         * Off by default. When on, the view renders in software so the circle's shadow layer is
         * drawn.
         */
        private boolean drawShadow;
        /**
         * Colours are ARGB ints with alpha in the top byte; FF means opaque.
         */
        private int outerCircleColor = 0xFF3F51B5;
        private int titleTextColor = 0xFFFFFFFF;
        private int targetCircleColor = 0xFFFFFFFF;
        private int descriptionTextColor = 0xFFFFFFFF;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Size of the description text in pixels.
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether the target is drawn in the outer circle's colour rather than as it is.
         */
        public Builder tintTarget(boolean tintTarget) {
            this.tintTarget = tintTarget;
            return this;
        }

        public Builder drawShadow(boolean drawShadow) {
            this.drawShadow = drawShadow;
            return this;
        }

        public Builder outerCircleColor(int color) {
            this.outerCircleColor = color;
            return this;
        }

        /**
         * Colour of the outline drawn around the description text.
         */
        public Builder titleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder targetCircleColor(int color) {
            this.targetCircleColor = color;
            return this;
        }

        public Builder descriptionTextColor(int color) {
            this.descriptionTextColor = color;
            return this;
        }

        /**
         * The builder is shared, not copied. Later setter calls change the next onDraw, except
         * textSize and the tint colour, which are read when show builds the view.
         */
        public TutorialPrompt create() {
            return new TutorialPrompt(this);
        }
    }

    @SuppressLint("ViewConstructor")
    private class PromptView extends View {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint tintPaint = new Paint();
        /**
         * 24 dp in pixels, for example 72 px at density 3; every gap, ring width and shadow size
         * below is derived from it.
         */
        private final float margin;
        /**
         * Reused buffer for getLocationInWindow, filled first for the overlay and then for the
         * target.
         */
        private final int[] location = new int[2];
        /**
         * Written by onDraw and read by onTouchEvent, so taps are tested against the last drawn
         * position.
         */
        private float centerX, centerY, targetRadius;

        PromptView(Context context) {
            super(context);
            margin = 24 * getResources().getDisplayMetrics().density;
            textPaint.setTextSize(builder.textSize);
            // SRC_IN keeps only the target's alpha and fills it with the outer circle colour,
            // which draws the target as a flat silhouette.
            tintPaint.setColorFilter(new PorterDuffColorFilter(builder.outerCircleColor, PorterDuff.Mode.SRC_IN));
            if (builder.drawShadow) {
                // Shadow layers on shapes are not drawn by hardware-accelerated canvases before
                // API 28, so this view falls back to software.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View target = builder.target;
            getLocationInWindow(location);
            int overlayX = location[0], overlayY = location[1];
            target.getLocationInWindow(location);
            // The target's position relative to the overlay, so the overlay's own offset in the
            // window cancels out.
            float left = location[0] - overlayX, top = location[1] - overlayY;
            centerX = left + target.getWidth() / 2f;
            centerY = top + target.getHeight() / 2f;
            // Half the longer side plus half a margin. For a 48x48 px target with a 72 px margin,
            // this is 24 + 36 = 60.
            targetRadius = Math.max(target.getWidth(), target.getHeight()) / 2f + margin / 2;

            // The overlay width minus two margins, capped at twelve margins and at least 1 px. On
            // a 1080 px wide screen with a 72 px margin, this is min(936, 864) = 864.
            int textWidth = (int) Math.max(1, Math.min(getWidth() - 2 * margin, 12 * margin));
            // Rebuilt on every frame; a null description becomes empty text.
            StaticLayout text = new StaticLayout(builder.description == null ? "" : builder.description,
                    textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            // Centres the text on the target, then clamps it inside the margins. With the numbers
            // above and centerX 100, 100 - 432 = -332 is raised to 72.
            float textLeft = Math.max(margin, Math.min(getWidth() - margin - textWidth, centerX - textWidth / 2f));
            // The text goes below a target in the upper half of the overlay and above one in the
            // lower half, leaving a margin beyond the target circle.
            boolean below = centerY < getHeight() / 2f;
            float textTop = below ? centerY + targetRadius + margin : centerY - targetRadius - margin - text.getHeight();
            // The farthest text edge from the centre on each axis. Their hypotenuse reaches the
            // farthest corner, so the outer radius, that distance plus a margin, encloses the
            // whole text box.
            float farX = Math.max(Math.abs(textLeft - centerX), Math.abs(textLeft + textWidth - centerX));
            float farY = Math.max(Math.abs(textTop - centerY), Math.abs(textTop + text.getHeight() - centerY));

            circlePaint.setColor(builder.outerCircleColor);
            if (builder.drawShadow) {
                // The shadow sits below the circle by margin/6 and blurs by margin/3. It is
                // cleared right after the outer circle, so the target circle has none.
                circlePaint.setShadowLayer(margin / 3, 0, margin / 6, 0x66000000);
            }
            canvas.drawCircle(centerX, centerY, (float) Math.hypot(farX, farY) + margin, circlePaint);
            circlePaint.clearShadowLayer();
            circlePaint.setColor(builder.targetCircleColor);
            canvas.drawCircle(centerX, centerY, targetRadius, circlePaint);

            canvas.save();
            canvas.translate(textLeft, textTop);
            // One layout is drawn twice: first a stroke pass in titleTextColor with width margin/8
            // (9 px at density 3), then a fill pass in descriptionTextColor over it.
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(margin / 8);
            textPaint.setColor(builder.titleTextColor);
            text.draw(canvas);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(builder.descriptionTextColor);
            text.draw(canvas);
            canvas.restore();

            if (builder.tintTarget) {
                // The layer is composited through tintPaint's SRC_IN filter at restore, so the
                // whole target is tinted as one shape.
                canvas.saveLayer(null, tintPaint);
            } else {
                canvas.save();
            }
            // target.draw paints in the target's own coordinates, so the canvas first moves to the
            // target's top-left within the overlay.
            canvas.translate(left, top);
            target.draw(canvas);
            canvas.restore();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the release is judged, so a tap counts where the finger lifts.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // The hit area is the target circle of radius targetRadius, not the view's
                // rectangle.
                boolean onTarget = Math.hypot(event.getX() - centerX, event.getY() - centerY) <= targetRadius;
                if (onTarget || builder.cancelable) {
                    dismiss();
                }
            }
            // Consuming every event keeps the rest of the gesture here and stops touches reaching
            // the views underneath.
            return true;
        }
    }
}
