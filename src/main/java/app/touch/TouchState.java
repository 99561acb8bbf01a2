/*
 * The phase is STATIONARY after a touch goes down, MOVING during moves, and ENDED on up, cancel or
 * reset.
 */
package app.touch;

/**
 * Phase of the current touch, as reported by TouchDetector.
 */
public enum TouchState {
    STATIONARY, MOVING, ENDED
}
