/*
 * Holds one literal id next to two aliases of generated mipmap ids, the large icon and the
 * notification icon.
 */
package app.resources2;

import com.velradex.voicediary.R;

/**
 * A single entry with type byte 0x0f and index 0: 0x7f0f0000 is 2131689472.
 */
public abstract class MipmapIds {
    public static int id_7f0f0000 = 2131689472;
    public static int largeIcon = R.mipmap.large_icon;
    public static int notification_icon = R.mipmap.notification_icon;
}
