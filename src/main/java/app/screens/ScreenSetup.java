/*
 * Sets the default options on the engine, then stores it in PictureSelectionConfig's static
 * imageEngine. Every later picker load in the process uses that engine until something replaces
 * it.
 */
package app.screens;

import android.app.Activity;

import com.bumptech.glide.request.RequestOptions;
import com.velradex.voicediary.config.PictureSelectionConfig;

import app.screens.config.SetupConfig;

/**
 * Prepares the photo picker screen: its lists load pictures through the given engine with the
 * given default request options.
 */
public final class ScreenSetup {

    private ScreenSetup() {
    }

    public static void apply(Activity activity, SetupConfig config, RequestOptions defaults) {
        config.setOptions(defaults);
        PictureSelectionConfig.imageEngine = config;
    }
}
