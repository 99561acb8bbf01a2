/*
 * Turns three weather values, wind strength, rain amount and cloud cover, into the scene's
 * particle, sky-mask, tint and sound effects. onCreate loads the values from an engine Vector3
 * component (x wind, y rain, z cloud), builds the wind, rain, droplet and sky-mask props, runs one
 * SceneUpdater step at once and then schedules it. Each step calls updateWind, updateRain and
 * updateClouds. WeatherCycleTask and WeatherPollTask write the public fields directly, and the
 * update methods mostly read them through the clamped getters. onDestroy writes the values back
 * into the same component.
 */
package user.weather.scene;

import app.util.Log;
import app.math.MathUtil;
import app.math.RandomUtils;
import app.math.Vec3;
import app.scene.api.coroutine.Coroutine;
import app.entity.GameObject;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.scene.component.ScriptBase;
import java.util.ArrayList;
import user.daynight.TimeOfDay;
import user.daynight.DayPhaseResolver;
import user.daynight.TimeTracker;
import user.c.c.leaf.LeafTint;
import user.weather.prop.WeatherPropFactory;
import user.sky.settings.SoundController;
import user.sky.vector.Vector3;

public class WeatherScene extends ScriptBase {

    private static final String TAG = WeatherScene.class.getSimpleName().toUpperCase();

    /**
     * Static, so it is shared by all instances. Cover above it starts darkening the sky masks, and
     * it also sets how the clouds split between light and dark.
     */
    public static float cloudThreshold = 0.5f;
    // Weather properties
    private Vec3 windVector;
    private Vec3 swayVector;

    public ParticleEmitter fireflyEmitter;
    public ParticleEmitter specialFireflyEmitter;
    public ParticleEmitter plantDustEmitter;
    private FrameAnimation nightLayer, dayLayer;
    private ParticleEmitter rainEmitter, dropletEmitter, leafEmitter;

    public float windStrength = 1f;
    public float rainAmount = 0f;
    public float cloudCover = 0.1f;

    private float windScale = 0.25f;
    private int maxClouds = 8;
    private float nightOpacity = 0.95f;
    private float sunsetOpacity = 0.4f;

    private Coroutine updater = new SceneUpdater(this);

    private float lastLightningTime = 0;
    private float nextLightningDelay = 0;

    /**
     * Rebuilt from windVector at the start of each updateWind before it is scaled for the rain's
     * gravity.
     */
    Vec3 windForce = new Vec3();
    /**
     * This list is either empty or holds exactly maxClouds objects, because updateClouds fills it
     * in one pass and clears it completely.
     */
    private ArrayList clouds = new ArrayList();

    private TimeTracker clock;
    private SoundController weatherEffects;
    public LeafTint sceneTint;
    private DayPhaseResolver dayPhaseResolver;

    public WeatherScene(SoundController weatherEffects,
            LeafTint sceneTint, TimeTracker timeTracker, DayPhaseResolver resolver) {
        this.clock = timeTracker;
        this.weatherEffects = weatherEffects;
        this.sceneTint = sceneTint;
        this.dayPhaseResolver = resolver;
    }

    /**
     * Below 0.3 is LIGHT, from 0.3 to below 0.6 is MEDIUM, and the rest is HEAVY.
     */
    public static RainIntensity rainIntensityOf(float amount) {
        // For example, 0.29 is LIGHT, 0.3 is MEDIUM and 0.6 is HEAVY.
        return amount < 0.3f ? RainIntensity.LIGHT
                : amount < 0.6f ? RainIntensity.MEDIUM : RainIntensity.HEAVY;
    }

    private void setNightLayerOpacity(float opacity) {
        // The w component of the layer colour is used as its opacity.
        nightLayer.getColor().w = opacity;
    }

    private void setSunsetLayerOpacity(float opacity) {
        dayLayer.getColor().w = opacity;
    }

    private void strikeLightning() {
        Log.warning(TAG, "Lightning!");
        WeatherPropFactory.createLightningFlash(engine, weatherEffects, owner);
    }

    /**
     * Rain counts as on above 0.01. Fireflies and plant dust then emit at (1 - amount) of their
     * buffer capacity up to an amount of 0.25, and not at all above it. For example, 0.2 gives 80
     * percent and 0.3 gives 0.
     */
    final void updateRain() {
        float amount = getRainAmount();
        if (amount > 0.01f) {

            // Update flower fluff emitters thing
            float factor = 1 - amount;
            if (amount > 0.25f) {
                factor = 0f;
            }
            if (plantDustEmitter != null) {
                int count = plantDustEmitter.getRenderBuffer().getCapacity();
                plantDustEmitter.setEmitRate(count * factor);
            }
            if (fireflyEmitter != null) {
                int count = fireflyEmitter.getRenderBuffer().getCapacity();
                fireflyEmitter.setEmitRate(count * factor);
            }
            if (specialFireflyEmitter != null) {
                int count = specialFireflyEmitter.getRenderBuffer().getCapacity();
                specialFireflyEmitter.setEmitRate(count * factor);
            }

            // Lightning is only attempted at HEAVY, that is, at a clamped amount of 0.6 or more.
            RainIntensity intensity = getRainIntensity();
            if (intensity == RainIntensity.HEAVY) {
                tryLightning();
            }

            // Start, stop, vary rain amount
            if (rainEmitter.isFinished()) {
                rainEmitter.restart();
            }

            // Sound crossfades between layers: amount 0.7 sets the rain layer to 0.7 and the ambience
            // layer to 0.3.
            weatherEffects.playRain();
            weatherEffects.setRainVolume(amount);
            weatherEffects.setAmbienceVolume(1 - amount);
            // The emit rate is the capacity scaled by the amount and truncated, so a capacity of
            // 200 at amount 0.35 gives 70.
            int rate = (int) (rainEmitter.getRenderBuffer().getCapacity() * amount);
            rainEmitter.setEmitRate(rate);
            Log.debug(TAG, "Emission rate for rain: " + rate);

            if (dropletEmitter.isFinished()) {
                dropletEmitter.restart();
            }
            int refRate = (int) (dropletEmitter.getRenderBuffer().getCapacity() * amount);
            dropletEmitter.setEmitRate(refRate);
        } else {

            // Restore flower fluff emitters thing
            if (plantDustEmitter != null) {
                int count = plantDustEmitter.getRenderBuffer().getCapacity();
                plantDustEmitter.setEmitRate(count);
            }
            if (fireflyEmitter != null) {
                int count = fireflyEmitter.getRenderBuffer().getCapacity();
                fireflyEmitter.setEmitRate(count);
            }
            if (specialFireflyEmitter != null) {
                int count = specialFireflyEmitter.getRenderBuffer().getCapacity();
                specialFireflyEmitter.setEmitRate(count);
            }

            if (!rainEmitter.isFinished()) {
                rainEmitter.stop();
            }
            if (!dropletEmitter.isFinished()) {
                dropletEmitter.stop();
            }
            weatherEffects.stopRain();
            weatherEffects.setAmbienceVolume(1);
        }
    }

    private void tryLightning() {
        // lastLightningTime and nextLightningDelay both start at 0, so the first heavy-rain step
        // after time 0 strikes at once. Each strike then draws a new wait of 30 to 60.
        if (time.getTime() - lastLightningTime > nextLightningDelay) {
            nextLightningDelay = RandomUtils.randomRange(30, 60);
            lastLightningTime = time.getTime();
            strikeLightning();
        }
    }

    final void updateWind() {
        // Update wind direction vector
        float wind = MathUtil.clamp(windStrength, 0.05f, 1);
        windVector.set(windScale * wind, 0, 0);
        swayVector.set(windVector);
        swayVector.x += 0.2f * MathUtil.sin(time.getTime());

        windForce.set(windVector);

        // Update flower fluff emitters thing
        if (plantDustEmitter != null) {
            Log.debug(TAG, "Updating flower fluff based on wind!");
            plantDustEmitter.setGravity(true, windForce);
        }

        // Update rain
        rainEmitter.setGravity(true, windForce.scale(10 * wind));
        rainEmitter.setRotation(true, -40 * wind);

        // Leaves and the wind sound only run above 0.1. inverseLerp maps 0.1 to 1 onto a volume of
        // 0 to 1, so 0.55 gives 0.5, and the leaf rate is wind times capacity.
        if (wind > 0.1f) {
            if (leafEmitter.isFinished()) {
                leafEmitter.restart();
            }
            weatherEffects.playWind();
            weatherEffects.setWindVolume(MathUtil.inverseLerp(0.1f, 1f, wind));
            int rate = (int) (wind * leafEmitter.getRenderBuffer().getCapacity());
            leafEmitter.setEmitRate(rate);
        } else {
            if (!leafEmitter.isFinished()) {
                leafEmitter.stop();
            }
            weatherEffects.stopWind();
        }
    }

    final void updateClouds() {
        // Update the sky
        float cover = getCloudCover();
        // Above the threshold, the darkening factor is (cover - threshold) / (1 - threshold).
        // Cover 0.75 gives 0.5, so the night layer opacity is 0.475, the sunset layer 0.2 and the
        // tint 0.8.
        if (cover > cloudThreshold) {
            float diff = 1 - cloudThreshold;
            float part = (1 - getCloudCover()) / diff;
            // This local name hides the time field inside this block only.
            float time = 1 - part;
            setNightLayerOpacity(nightOpacity * time);
            setSunsetLayerOpacity(sunsetOpacity * time);
            sceneTint.setTint(1 - (sunsetOpacity * 1) * time);
        } else {
            setNightLayerOpacity(0);
            setSunsetLayerOpacity(0);
            sceneTint.setTint(1);
        }

        // Update actual clouds
        cover = MathUtil.clamp01(cover);
        // Crossing 0.1 spawns or removes all maxClouds objects at once. The spawn loop creates the
        // full count, which is correct only because the list is empty whenever it is not full.
        if (cover > 0.1f) {
            if (clouds.size() < maxClouds) {
                for (int i = 0; i < maxClouds; i++) {
                    GameObject cloud;
                    // The first maxClouds * cloudThreshold props (4 of 8) are light clouds and
                    // the rest dark. Each picks one of two variants at even odds.
                    if (i < (int) (maxClouds * cloudThreshold)) {
                        float rand = RandomUtils.nextFloat();
                        if (rand < 0.5f) {
                            cloud = WeatherPropFactory.createLightCloud1(engine, this, owner);
                        } else {
                            cloud = WeatherPropFactory.createLightCloud2(engine, this, owner);
                        }
                    } else {
                        float rand = RandomUtils.nextFloat();
                        if (rand < 0.5f) {
                            cloud = WeatherPropFactory.createDarkCloud1(engine, this, owner);
                        } else {
                            cloud = WeatherPropFactory.createDarkCloud2(engine, this, owner);
                        }
                    }
                    clouds.add(cloud);
                }
            }
        } else {
            if (clouds.size() > 0) {
                for (int i = 0; i < clouds.size(); i++) {
                    GameObject.destroy((GameObject) clouds.get(i));
                }
                clouds.clear();
            }
        }
    }

    @Override
    public void onCreate() {
        // Retrieve saved weather from engine data
        Vector3 vec = (Vector3) engine.getComponent(Vector3.class);
        // The y and z slots hold rain and cloud in the same order that onDestroy writes them back.
        windStrength = vec.x;
        rainAmount = vec.y;
        cloudCover = vec.z;

        // windVector, swayVector and the emitters must exist before the updater.step() below,
        // because updateWind and updateRain call into them without null checks.
        windVector = new Vec3(MathUtil.clamp01(windStrength) * windScale, 0, 0);
        swayVector = new Vec3(windVector);

        // Create and configure emitters
        leafEmitter = WeatherPropFactory
                .createWind(engine, owner).getProperty(ParticleEmitter.class);

        rainEmitter = WeatherPropFactory
                .createRainParticles(engine, owner).getProperty(ParticleEmitter.class);

        dropletEmitter = WeatherPropFactory
                .createSteamParticles(engine, owner).getProperty(ParticleEmitter.class);

        nightLayer = WeatherPropFactory
                .createRainMaskSky(engine, owner).getProperty(FrameAnimation.class);

        dayLayer = WeatherPropFactory
                .createRainMaskFront(engine, owner).getProperty(FrameAnimation.class);

        // Mask opacity config
        TimeOfDay dayPhase = dayPhaseResolver.resolve(clock.getTime());

        switch (dayPhase) {
            case NIGHT:
            case SUNSET_NIGHT:
            case NIGHT_SUNRISE:
                Log.debug(TAG, "It's around night, the sky mask is going "
                        + "to be more opaque!");
                nightOpacity = 0.95f;
                break;
            default:
                break;
        }

        // Launch coroutine
        updater.step();
        startCoroutine(updater);
    }

    @Override
    public void onDestroy() {
        // Any exception while saving is swallowed, so stopCoroutine still runs.
        try {
            Vector3 vec = (Vector3) engine.getComponent(Vector3.class);
            vec.x = windStrength;
            vec.y = rainAmount;
            vec.z = cloudCover;
        } catch (Exception exc) {
        }
        stopCoroutine(updater);
    }

    // Accessors
    public Vec3 getWindVector() {
        return windVector;
    }

    public Vec3 getSwayVector() {
        return swayVector;
    }

    /**
     * The getters return values in 0 to 1 even when the public field holds more or less, so a
     * stored 1.3 reads as 1.
     */
    public float getCloudCover() {
        return MathUtil.clamp01(cloudCover);
    }

    public float getWindStrength() {
        return MathUtil.clamp01(windStrength);
    }

    public float getRainAmount() {
        return MathUtil.clamp01(rainAmount);
    }

    /**
     * rainIntensityOf applied to the clamped amount.
     */
    public RainIntensity getRainIntensity() {
        return rainIntensityOf(getRainAmount());
    }

}
