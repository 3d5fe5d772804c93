/*
 * Gives the absolute path of the app-specific external files directory, the root under which file
 * paths are built.
 */
package app.resources2;

import android.content.Context;

/**
 * Where the app keeps its files: its own folder on the shared storage.
 */
public abstract class AppStorage {
    /**
     * Throws when the shared storage is not available.
     */
    public static String getRootPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
