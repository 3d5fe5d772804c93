package app.resources;

/**
 * Ids of the Material library's own resources, read by name.
 */
public abstract class MaterialIdRes {
}
