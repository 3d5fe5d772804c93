/*
 * Holds the subfolder path that copyToAppStorage appends to external storage.
 */
package app.support;

public abstract class AppPaths {

    public static String sharePath = "/Diary/.share";
}
