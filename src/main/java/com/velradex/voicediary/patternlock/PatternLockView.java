/*
 * Nodes are numbered row by row from 0 as row * size + column, so a 3 by 3 grid runs from 0 at
 * top-left to 8 at bottom-right. A touch-down clears the old stroke, and each node the finger
 * comes close enough to is added once. Lifting the finger hands the list to finishPattern. Drawing
 * and hit-testing share cellSize and the centre helpers, so they always agree on where a node is.
 */
package com.velradex.voicediary.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of nodes joined by one stroke. The finished stroke goes to the CallBack, whose
 * answer (1 correct, 2 error) is shown for half a second before the grid clears.
 */
public class PatternLockView extends View {

    public interface CallBack {
        int onFinish(PatternResult result);
    }

    /**
     * The nodes of one stroke in the order drawn; patternString holds them as digits.
     */
    public static class PatternResult {
        public final List<Integer> nodes;
        public final String patternString;

        PatternResult(List<Integer> nodes) {
            // Copied, so the reset that follows a finished stroke does not empty a result the
            // callback kept.
            this.nodes = new ArrayList<>(nodes);
            StringBuilder builder = new StringBuilder();
            for (int node : nodes) {
                builder.append(node);
            }
            patternString = builder.toString();
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash go by the node list, not by patternString.
            return o instanceof PatternResult && nodes.equals(((PatternResult) o).nodes);
        }

        @Override
        public int hashCode() {
            return nodes.hashCode();
        }
    }

    private final List<Integer> selected = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Runnable instance, so reset can remove the delayed clear that finishPattern posted.
     */
    private final Runnable clearRunnable = this::reset;
    private Drawable nodeDrawable;
    private Drawable highlightDrawable;
    private CallBack callBack;
    private int size = 3;
    private int lineColor = Color.DKGRAY;
    private float touchX, touchY;
    private boolean drawing;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // Six density-independent pixels, so at density 2 the line is 12 px wide.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setColor(lineColor);
    }

    public void reset() {
        removeCallbacks(clearRunnable);
        selected.clear();
        drawing = false;
        // Restores the line colour that finishPattern may have turned red.
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setNodeSrc(int resId) {
        nodeDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setNodeHighlightSrc(int resId) {
        highlightDrawable = ContextCompat.getDrawable(getContext(), resId);
        // The selected state is set so that a state-list drawable shows its selected look.
        if (highlightDrawable != null)
            highlightDrawable.setState(new int[]{android.R.attr.state_selected});
        invalidate();
    }

    /** Takes a colour resource id. */
    public void setLineColor(int colorRes) {
        lineColor = ContextCompat.getColor(getContext(), colorRes);
        linePaint.setColor(lineColor);
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        // Node numbers depend on size, so any stroke in progress is dropped.
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit the view takes its width, so a width of 900 px becomes 900 by 900.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            height = width;
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        // Width alone sets the cell, so vertical padding only shifts the grid; a width of 300 with
        // no padding and size 3 gives 100 px cells.
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / size;
    }

    private float centreX(int node) {
        return getPaddingLeft() + cellSize() * (node % size + 0.5f);
    }

    private float centreY(int node) {
        return getPaddingTop() + cellSize() * (node / size + 0.5f);
    }

    private int nodeAt(float x, float y) {
        float cell = cellSize();
        int column = (int) ((x - getPaddingLeft()) / cell);
        int row = (int) ((y - getPaddingTop()) / cell);
        // The padding checks are needed because casting to int truncates toward zero, so points
        // slightly left of or above the grid would otherwise map to column or row 0. The zero-cell
        // check covers a view not yet laid out; the float divisions before it cannot throw.
        if (cell <= 0 || x < getPaddingLeft() || y < getPaddingTop() || column >= size || row >= size)
            return -1;
        int node = row * size + column;
        // A hit needs the point within 35% of a cell from the centre, which is 35 px for 100 px
        // cells, so the gaps between nodes select nothing.
        return Math.hypot(x - centreX(node), y - centreY(node)) < cell * 0.35f ? node : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!selected.isEmpty()) {
            Path path = new Path();
            path.moveTo(centreX(selected.get(0)), centreY(selected.get(0)));
            for (int i = 1; i < selected.size(); i++)
                path.lineTo(centreX(selected.get(i)), centreY(selected.get(i)));
            // While the finger is down, the line runs on from the last node to the touch point.
            if (drawing)
                path.lineTo(touchX, touchY);
            canvas.drawPath(path, linePaint);
        }
        // Each node is drawn a third of a cell wide, and after the line, so the nodes cover it.
        int radius = (int) (cellSize() / 6);
        for (int node = 0; node < size * size; node++) {
            Drawable drawable = selected.contains(node) && highlightDrawable != null ? highlightDrawable : nodeDrawable;
            if (drawable == null)
                continue;
            int x = (int) centreX(node);
            int y = (int) centreY(node);
            drawable.setBounds(x - radius, y - radius, x + radius, y + radius);
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the view returns false and takes no part in the gesture.
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                drawing = true;
                // falls through: the first touch can already hit a node
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                int node = nodeAt(touchX, touchY);
                // Each node can join only once, and nodes the finger skips between two hits are
                // not added.
                if (node >= 0 && !selected.contains(node))
                    selected.add(node);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!selected.isEmpty())
                    finishPattern();
                else
                    invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void finishPattern() {
        int status = callBack != null ? callBack.onFinish(new PatternResult(selected)) : 0;
        // Without a callback the status is 0. Only status 2 changes the line, to red; any other
        // status, 1 included, keeps the current colour until the clear.
        if (status == 2)
            linePaint.setColor(Color.RED);
        invalidate();
        // Clears the grid after 500 ms, unless a new touch-down resets first and removes this
        // post.
        postDelayed(clearRunnable, 500);
    }
}
