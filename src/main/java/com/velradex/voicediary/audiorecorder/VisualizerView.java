/*
 * Draws a scrolling waveform of amplitudes as vertical lines, one per pixel column, centered on
 * the view's middle. Callers push samples with addAmplitude and empty them with clear;
 * onSizeChanged sizes the buffer and onDraw renders it left to right.
 */
package com.velradex.voicediary.audiorecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VisualizerView extends View {

    /**
     * Empty until onSizeChanged gives the width, which then sets how many samples it keeps.
     */
    private List amplitudes = new ArrayList();
    private int width;
    private Paint paint = new Paint();
    private int height;

    public void addAmplitude(float f) {
        amplitudes.add(f);
        // keep at most one amplitude per horizontal pixel
        if (amplitudes.size() * 1 >= width) {
            amplitudes.remove(0);
        }
    }

    public void clear() {
        amplitudes.clear();
    }

    public VisualizerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(1f);
    }


    @Override
    public void onDraw(Canvas canvas) {
        float halfValue;
        int halfHeight = this.height / 2;
        Iterator it = this.amplitudes.iterator();
        float x = 0.0f;
        while (true) {
            float previousX = x;
            if (it.hasNext()) {
                // The amplitude divided by 15 is the line's full length, split around center; 3000
                // draws from center+100 to center-100, and lines start at x=1.
                halfValue = ((Float) it.next()).floatValue() / 15.0f / 2.0f;
                float step = (float) 1;
                float lineX = previousX + step;
                float centerY = (float) halfHeight;
                canvas.drawLine(lineX, centerY + halfValue, lineX, centerY - halfValue, this.paint);
                x = previousX + step;
            } else {
                return;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        this.width = w;
        this.height = h;
        // A resize throws away every sample gathered so far.
        this.amplitudes = new ArrayList(this.width / 1);
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }
}
