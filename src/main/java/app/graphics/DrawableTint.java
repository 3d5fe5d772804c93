/*
 * Tints a drawable through the compat wrapper, so that tinting works the same way on older
 * platform versions.
 */
package app.graphics;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DrawableTint {

    /**
     * Mutates first, so other views that share the drawable's state keep their colour.
     */
    public static void tint(Drawable drawable, int color) {
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color);
    }
}
