/*
 * Choice between metric and imperial measurement units.
 */
package user.weather;

public enum UnitSystem {
    METRIC, IMPERIAL
}
