/*
 * Owns the rainbow's renderer and state. It runs a RainbowUpdater coroutine from onCreate to
 * onDestroy that fades the renderer's alpha toward maxAlpha or 0 from weather and time of day. The
 * updater reads and writes rainbowState, alpha (a scratch color) and rainbowRenderer directly.
 */
package user.birds;

public class RainbowManager extends app.scene.component.ScriptBase {

    static final String TAG = RainbowManager.class.getSimpleName().toUpperCase();

    /**
     * Alpha ceiling; the updater moves alpha by maxAlpha / 20 per step, here 0.0105.
     */
    public float maxAlpha = 0.21f;
    app.effect.particle.FrameAnimation rainbowRenderer;

    /**
     * Stays NONE until the first daytime update.
     */
    RainbowState rainbowState;

    app.scene.api.coroutine.Coroutine updateTask;
    app.math.Vec4 alpha;

    public user.weather.scene.WeatherScene weather;
    public user.daynight.TimeTracker clock;
    public user.daynight.DayPhaseResolver environment;

    public RainbowManager(user.weather.scene.WeatherScene weather, user.daynight.TimeTracker clock, user.daynight.DayPhaseResolver environment) {
        super();

        this.rainbowState = RainbowState.NONE;
        this.updateTask = new RainbowUpdater(this);
        this.alpha = new app.math.Vec4();

        this.weather = weather;
        this.clock = clock;
        this.environment = environment;
    }

    @Override
    public void onCreate() {
        rainbowRenderer = this.getOwner().getProperty(app.effect.particle.FrameAnimation.class);
        this.startCoroutine(this.updateTask);
    }

    @Override
    public void onDestroy() {
        this.stopCoroutine(this.updateTask);
    }
}
