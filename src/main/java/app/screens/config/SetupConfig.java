/*
 * Holds one RequestOptions and applies it to every load. It starts as empty options, and
 * setOptions swaps it, which affects only the loads started after the swap.
 */
package app.screens.config;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velradex.voicediary.config.PictureSelectionConfig;

/**
 * The photo picker's image engine: loads each picture with Glide.
 */
public class SetupConfig implements PictureSelectionConfig.ImageEngine {
    private RequestOptions options = new RequestOptions();

    /**
     * Returns a new engine on each call, never a shared one.
     */
    public static SetupConfig load() {
        return new SetupConfig();
    }

    public void setOptions(RequestOptions options) {
        this.options = options;
    }

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).apply(options).into(imageView);
    }
}
