/*
 * Three rain levels that WeatherScene.rainIntensityOf derives from a rain amount.
 */
package user.weather.scene;

public enum RainIntensity {
    LIGHT,
    MEDIUM,
    HEAVY
}
