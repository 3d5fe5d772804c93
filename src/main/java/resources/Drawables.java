/*
 * One static, non-final id: a colour resource used as the dialog background.
 */
package resources;

import com.velradex.voicediary.R;

/**
 * Resource ids read by name: each field is an alias of the generated R id.
 */
public abstract class Drawables {
    public static int dialogBackground = R.color.dialog_background;
}
