/*
 * Only two edges; BaseVisualizer defaults to BOTTOM.
 */
package model;

/**
 * The edge of a visualizer that its bars grow from.
 */
public enum Side {
    TOP,
    BOTTOM
}
