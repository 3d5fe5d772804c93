/*
 * Aliases two string-array ids, the sticker labels and the font sizes.
 */
package app.resources2;

import com.velradex.voicediary.R;

/**
 * Resource ids read by name: each field is an alias of the generated R id.
 */
public abstract class ArrayRes {
    public static int sticker_labels = R.array.sticker_labels;
    public static int font_sizes = R.array.font_sizes;
}
