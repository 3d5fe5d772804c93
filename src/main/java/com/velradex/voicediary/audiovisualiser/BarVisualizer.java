/*
 * Animates a row of vertical bars from the audio bytes held by BaseVisualizer, moving each bar
 * from its last height toward a new target over a few frames. init fixes the bar count, a random
 * color per bar and the frame count; onDraw measures the canvas once, picks new targets whenever
 * frame is 0 and interpolates on the frames after.
 */
package com.velradex.voicediary.audiovisualiser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import visualizer.BaseVisualizer;

import java.util.ArrayList;
import java.util.Random;

import app.support.ThemeHelper;

import model.AnimationSpeed;
import model.Side;

public class BarVisualizer extends BaseVisualizer {

    private int barCount;
    private float barWidth;
    private float[] startHeights;
    private float[] targetHeights;
    private int frame;
    private int frameCount;
    private Rect bounds;
    private Random positionRandom;
    private Context hostContext;
    private ArrayList colorIndices;
    int colorIndexMin = 0;
    int colorIndexMax = 0;
    Random colorRandom;
    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    @Override
    protected void init() {
        // Bar count scales with density, e.g. 360 at density 3.0, with a floor of 3.
        barCount = (int)(120 * density);
        if (barCount < 3) {
            barCount = 3;
        }
        barWidth = -1;
        frame = 0;
        colorIndexMin = 0;
        colorIndexMax = 3;
        colorRandom = new Random();
        colorIndices = new ArrayList();
        for (int i = 0; i < barCount; i++) {
            // Each bar keeps one random index from 0 to 3 into ThemeHelper.toolbarIds.
            int r = colorRandom.nextInt(colorIndexMax - colorIndexMin + 1) + colorIndexMin;
            colorIndices.add(r);
        }
        setAnimationSpeed(animationSpeed);
        positionRandom = new Random();
        bounds = new Rect();
        startHeights = new float[barCount];
        targetHeights = new float[barCount];
    }

    @Override
    public void setAnimationSpeed(AnimationSpeed animationSpeed) {
        super.setAnimationSpeed(animationSpeed);
        // Reaching a target takes 4 minus the speed's ordinal frames, e.g. 2 frames for ordinal 2.
        frameCount = 4 - this.animationSpeed.ordinal();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // initialize measures on first run
        if (barWidth == -1) {
            canvas.getClipBounds(bounds);
            // barWidth of -1 marks the unmeasured state; integer division gives 3 for a 1080-pixel
            // canvas and 360 bars.
            barWidth = canvas.getWidth() / barCount;

            for (int i = 0; i < startHeights.length; i++) {
                startHeights[i] = orientation == Side.TOP ? bounds.top : bounds.bottom;
                targetHeights[i] = startHeights[i];
            }
        }

        if (enabled) {

            if (bytes == null) {
                super.onDraw(canvas);
                return;
            }

            if (bytes.length == 0) {
                return;
            }

            // trigger animation
            int height;
            float yPos;
            int bytesIndex;
            float outPos = 0;

            if (frame == 0) {
                outPos = targetHeights[positionRandom.nextInt(barCount)];
                for (int i = 0; i < startHeights.length; i++) {
                    // The division is integer before ceil, so with 1024 bytes and 360 bars the
                    // step is 2 and bar i reads byte 2(i+1).
                    bytesIndex = (int) Math.ceil(bytes.length / barCount * (i + 1));

                    height = 0;
                    if (bytesIndex < 1024) {
                        // The cast to byte wraps: a sample of 0 gives height 0, 127 gives the
                        // canvas height minus height/128, and -128 the full height.
                        height = canvas.getHeight() + (int)(((byte) (Math.abs(bytes[bytesIndex]) + 128))) * canvas.getHeight() / 128;
                    }
                    yPos = orientation == Side.TOP ? bounds.bottom - height : bounds.top + height;

                    startHeights[i] = targetHeights[i];
                    targetHeights[i] = yPos;
                }
                // The last bar takes the old target of a random bar, picked before this loop
                // replaced the targets.
                targetHeights[targetHeights.length - 1] = outPos;
            }

            // render

            frame ++;

            for (int i = 0; i < startHeights.length; i++) {
                float rawStartHeight = startHeights[i];
                float distance = targetHeights[i] - rawStartHeight;
                // frame rises before drawing, so the first drawn frame is 1/frameCount of the way
                // and the last lands on the target; frame then resets to pick new targets.
                float newHeight = rawStartHeight + (((float)frame / (float)frameCount) * distance);

                float yStart = canvas.getHeight();
                float xStart = (i * barWidth) + (barWidth / 2);
                float stopY = newHeight;

                // For Drawing Dynamic Multi colored bars
                int colorIndex=(int)colorIndices.get(i);
                paint.setColor(hostContext.getResources().getColor(ThemeHelper.toolbarIds[colorIndex]));
                canvas.drawLine(xStart, yStart, xStart, stopY, paint);
            }

            if (frame == frameCount) {
                frame = 0;
            }

        }

        super.onDraw(canvas);
    }
}
