/*
 * Holds one mutable static engine, null until assigned; the private constructor stops the class
 * being instantiated, and every reader sees whichever engine was assigned last.
 */
package com.velradex.voicediary.config;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * What the photo picker shares between its lists: the engine that loads a picture into a view.
 * Set by app.screens.ScreenSetup before the picker's lists are built.
 */
public final class PictureSelectionConfig {

    public interface ImageEngine {
        void loadImage(Context context, Uri uri, ImageView imageView);
    }

    public static ImageEngine imageEngine;

    private PictureSelectionConfig() {
    }
}
