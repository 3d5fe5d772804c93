/*
 * Sends one asynchronous scan request from the constructor, with no MIME type and no completion
 * callback, so the object holds no state.
 */
package media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to scan one file, so the gallery and media apps see it appear, change
 * or go away.
 */
public class MediaScanner {
    public MediaScanner(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
