/*
 * One static id: the heading text of the delete-recording dialog.
 */
package resources;

import com.velradex.voicediary.R;

/**
 * Resource ids read by name: each field is an alias of the generated R id.
 */
public abstract class Strings {
    public static int deleteHeader = R.string.delete_recording;
}
