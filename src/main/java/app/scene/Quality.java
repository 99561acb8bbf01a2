/*
 * Quality levels in ascending order; Renderer starts at VERY_HIGH.
 */
package app.scene;

public enum Quality
{
    VERY_LOW, LOW, MEDIUM, HIGH, VERY_HIGH;
}
