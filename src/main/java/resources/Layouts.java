/*
 * Static, non-final ids for the voice player screen layout and the delete-recording dialog layout.
 */
package resources;

import com.velradex.voicediary.R;

/**
 * Resource ids read by name: each field is an alias of the generated R id.
 */
public abstract class Layouts {
    public static int activityVoicePlayer = R.layout.activity_voice_player;
    public static int deleteDialog = R.layout.dialog_delete_recording;
}
