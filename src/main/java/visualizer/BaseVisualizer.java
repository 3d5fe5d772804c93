/*
 * A base view that captures an audio session's waveform with android.media.audiofx.Visualizer and
 * redraws on every capture; subclasses draw from bytes. setAudioSessionId releases any earlier
 * capture before starting a new one. release frees the native Visualizer and clears the data, and
 * the owner calls it when the view is done.
 */
package visualizer;

import android.content.Context;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import model.AnimationSpeed;
import model.Side;

/**
 * A view that follows the waveform of an audio session. The captured bytes are kept in bytes and
 * each capture redraws the view; subclasses draw them.
 */
public abstract class BaseVisualizer extends View {
    /**
     * Bytes per waveform capture, the most the platform's Visualizer delivers.
     */
    private static final int CAPTURE_SIZE = 1024;
    /**
     * Share of the most bars a subclass may draw, from 0 to 1.
     */
    protected float density = 0.5f;
    protected AnimationSpeed animationSpeed = AnimationSpeed.MEDIUM;
    protected Side orientation = Side.BOTTOM;
    protected boolean enabled = true;
    /**
     * Null before the first capture and after release, so subclasses check it before drawing.
     */
    protected byte[] bytes;
    protected Paint paint = new Paint();
    private Visualizer visualizer;

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke in pixels, for example 9 px at density 3. It is set before init, so
        // subclasses can change it there.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Runs inside the superclass constructor, before a subclass's own field initialisers, so a
        // field that init sets can be overwritten afterwards.
        init();
    }

    protected abstract void init();

    public void setAnimationSpeed(AnimationSpeed animationSpeed) {
        this.animationSpeed = animationSpeed;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Starts capturing the waveform of the given session, replacing any earlier capture.
     */
    public void setAudioSessionId(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        // Capture size and listener can only be changed while the Visualizer is disabled, so it is
        // disabled first and enabled last.
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(CAPTURE_SIZE);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                // Stores the waveform as delivered, unsigned 8-bit samples, and requests a redraw.
                bytes = waveform;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    /**
     * Stops the capture; the view then draws no bars.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        bytes = null;
        invalidate();
    }
}
