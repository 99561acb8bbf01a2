/*
 * Each call moves the owner sideways by the weather's sway x times a per-instance swayFactor, and
 * down at fallSpeed. Both factors are drawn once in onCreate. Once below resetHeight it fades the
 * LeafController's alpha.
 */
package user.birds;

/**
 * Drifting sprite that falls with wind-driven sway.
 */
public class WindDrifter extends app.scene.component.ScriptBase {

    public float baseSpeed = 0.15f;
    public float speedVariance = 0.1f;
    public float resetHeight = -0.55f;

    public user.weather.scene.WeatherScene weather;
    private user.c.c.leaf.LeafController target;

    private float fallSpeed;
    private float swayFactor;

    app.math.Vec4 color = new app.math.Vec4();

    public WindDrifter(user.weather.scene.WeatherScene weather) {
        this.weather = weather;
    }

    @Override
    public void start() {
        app.math.Vec3 pos = transform.position;
        app.math.Vec3 wind = weather.getSwayVector();

        pos.x += wind.x * swayFactor * time.getDeltaTime();
        pos.y -= fallSpeed * time.getDeltaTime();

        transform.position = pos;

        // Each frame the drifter stays below resetHeight, the target's alpha drops by 1.7 per
        // second.
        if (pos.y < resetHeight) {
            // The color is copied only to read the current alpha; only the new alpha is written
            // back.
            color.set(target.color);
            color.w -= 1.7f * time.getDeltaTime();
            target.setAlpha(color.w);
        }
    }

    @Override
    public void onCreate() {
        target = owner.getProperty(user.c.c.leaf.LeafController.class);
        // If nextSignedFloat spans -1 to 1, the defaults give fallSpeed 0.05 to 0.25 and
        // swayFactor 0.5 to 1.5.
        fallSpeed = baseSpeed + app.math.RandomUtils.nextSignedFloat() * speedVariance;
        swayFactor = 1.0f + 0.5f * app.math.RandomUtils.nextSignedFloat();
    }
}
