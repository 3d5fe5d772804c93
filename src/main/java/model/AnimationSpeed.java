/*
 * Three speeds ordered slowest to fastest, so ordinal order follows speed.
 */
package model;

/**
 * How fast a visualizer moves to new bar heights; a higher ordinal takes fewer frames.
 */
public enum AnimationSpeed {
    SLOW,
    MEDIUM,
    FAST
}
