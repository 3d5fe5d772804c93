/*
 * Returns a new RequestOptions on each call, so a caller can change its copy without changing
 * anyone else's.
 */
package app.screens.config;

import com.bumptech.glide.request.RequestOptions;
import com.velradex.voicediary.R;

/**
 * Default Glide options of the photo picker's pictures: cropped to fill their cell, with a
 * placeholder colour while loading.
 */
public final class SetupDefaults {

    private SetupDefaults() {
    }

    public static RequestOptions load() {
        return new RequestOptions().centerCrop().placeholder(R.color.placeholder);
    }
}
