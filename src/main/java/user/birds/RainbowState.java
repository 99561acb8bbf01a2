/*
 * RainbowUpdater sets only IS_SHOWING and IS_HIDING; NONE is just the starting value.
 */
package user.birds;

enum RainbowState {
    IS_SHOWING, IS_HIDING, NONE
}
