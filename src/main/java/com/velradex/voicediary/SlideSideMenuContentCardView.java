/*
 * A card that gains shadow and rounded corners as a side menu slides.
 * SlideSideMenuTransitionLayout reports the slide offset through onSlideOffsetChanged, and
 * updateElevation scales the maximum elevation and radius by that offset. The setLayoutParams
 * override removes CardView's own extra padding from the margins.
 */
package com.velradex.voicediary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class SlideSideMenuContentCardView extends CardView implements SlideSideMenuTransitionLayout.OnSlideOffsetListener {

    private float slideOffset = 0f;

    private int maxElevation;
    private int maxRadius;

    /**
     * Scales both values linearly and rounds them to whole pixels. Example: with a 14 px maximum
     * elevation and offset 0.5, the elevation becomes 7 px; at offset 0 both values are 0, which
     * gives a flat, square-cornered card.
     */
    private void updateElevation() {

        int newElevation = Math.round(maxElevation * slideOffset);
        int newRadius = Math.round(maxRadius * slideOffset);
        setCardElevation(newElevation);
        setRadius(newRadius);
    }

    /**
     * Defaults are 7 dp of elevation and 4 dp of radius. Corner-overlap prevention and compat
     * padding are turned off, so the card adds no extra inset of its own.
     */
    private void initialize(Context context) {
        maxElevation = dpToPx(context, 7);
        maxRadius = dpToPx(context, 4);

        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
    }

    @Override
    public void onSlideOffsetChanged(float slideOffset) {
        this.slideOffset = slideOffset;
        updateElevation();
    }

    /**
     * The cast truncates toward zero: for example, 7 dp at density 2.625 is 18.375, which gives 18
     * px.
     */
    public int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public SlideSideMenuContentCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Example: with a bottom padding of 10 and a bottom content padding of 4, the bottom margin
     * shrinks by 6, cancelling the extra space the card adds.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // CardView adds padding on top of what we set here. The following is a hack to make sure we set this exactly as we
        // want it.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin -= getPaddingBottom() - getContentPaddingBottom();
            ((ViewGroup.MarginLayoutParams) params).leftMargin -= getPaddingLeft() - getContentPaddingLeft();
            ((ViewGroup.MarginLayoutParams) params).rightMargin -= getPaddingRight() - getContentPaddingRight();
            ((ViewGroup.MarginLayoutParams) params).topMargin -= getPaddingTop() - getContentPaddingTop();
        }
        super.setLayoutParams(params);
    }

    /**
     * Takes pixels, not dp, and reapplies the current offset immediately; setMaxRadius below does
     * the same for the corner radius.
     */
    public void setMaxElevation(int elevation) {
        maxElevation = elevation;
        updateElevation();
    }

    public void setMaxRadius(int radius) {
        maxRadius = radius;
        updateElevation();
    }
}
