/*
 * Holds one Material id, the text view inside a Snackbar.
 */
package app.resources;

/**
 * Ids of the Material library's own resources, read by name.
 */
public abstract class MaterialIdRes {
    public static int snackbar_text = com.google.android.material.R.id.snackbar_text;
}
