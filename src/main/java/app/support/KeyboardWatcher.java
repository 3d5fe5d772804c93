package app.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

    /**
     * Keyed by callback, so each callback has at most one watcher. A watcher stays reachable from
     * this static map, along with its view, until it is replaced or its view leaves the window.
     */
    private static HashMap listeners = new HashMap();
    private View contentView;
    private float density;
    private Boolean lastKeyboardOpen = null;

    private VisibilityCallback callback;

    /**
     * Attaches a listener which fires whenever the visibility of the keyboard
     * changes, replacing any watcher previously attached for the same callback.
     */
    public static void attach(Activity activity, VisibilityCallback callback) {
        // Unregisters any earlier watcher for this callback so layout changes aren't reported
        // twice.
        detach(callback);

        KeyboardWatcher kw = new KeyboardWatcher(activity, callback);

        listeners.put(callback, kw);
    }

    private static void detach(VisibilityCallback callback) {
        if (listeners.containsKey(callback)) {
            KeyboardWatcher k = (KeyboardWatcher) listeners.get(callback);
            k.unregister();
            listeners.remove(callback);
        }
    }

    private KeyboardWatcher(Activity activity, VisibilityCallback callback) {
        this.callback = callback;

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Uses the first child of android.R.id.content, so the activity's layout must already be
        // set.
        this.contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        contentView.addOnAttachStateChangeListener(this);

        // Find the density to convert px to dp.
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    private void unregister() {
        this.callback = null;

        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        contentView.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    // The activity's views leave the window when it is destroyed.
    @Override
    public void onViewDetachedFromWindow(View v) {
        detach(callback);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        contentView.getWindowVisibleDisplayFrame(r);
        // Height hidden below the visible frame: root view height minus visible height.
        float heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);

        // Convert heightDiff from px to dp.
        heightDiff /= this.density;

        // 200 dp threshold. For example, with density 2.0, a 500 px difference is 250 dp, so the
        // keyboard counts as open.
        boolean isKeyboardOpen = heightDiff > 200;

        // The first layout always reports, because lastKeyboardOpen starts null. After that, only
        // changes are reported.
        if (callback != null && (this.lastKeyboardOpen == null || isKeyboardOpen != this.lastKeyboardOpen)) {
            this.lastKeyboardOpen = isKeyboardOpen;
            this.callback.onVisibilityChanged(isKeyboardOpen);
        }
    }

    public interface VisibilityCallback {
        void onVisibilityChanged(boolean visible);
    }
}
