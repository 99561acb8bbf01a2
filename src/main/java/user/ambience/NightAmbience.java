/*
 * Builds the night scene on top of AbstractAmbience. It adds eleven faded star-sky tiles, three
 * particle emitters (fireflies, a rare special firefly and a glowing star field), and two
 * FlockController objects, one for bats and one for shooting stars. Each flock places its spawns
 * through a callback that creates the prop with the ambience's engine and owner. After both flocks
 * exist, a ShowObjectsSettings holding them and the moon size and alternate settings are attached,
 * then a house light. Finally the moon controllers are wired onto the sun's FrameAnimation. The
 * two firefly emitters are also published on the shared weather object.
 */
package user.ambience;

import app.math.Vec2;
import app.math.Vec3;
import app.math.Vec4;
import app.render.material.ShaderMaterial;
import app.render.shader.ShaderProgram;
import app.entity.GameObject;
import app.scene.component.Transform;
import app.effect.particle.EmitterConfig;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import creative.landscape.daynight.full.R;
import user.ambience.base.AbstractAmbience;
import user.birds.DayNightCycle;
import user.birds.FlockController;
import user.sky.moon.MoonMaskTexture;
import user.sky.moon.MoonPhaseController;
import user.weather.prop.WeatherPropFactory;
import user.sky.settings.MoonAlternateSettings;
import user.sky.settings.MoonDisplaySettings;
import user.sky.settings.MoonSizeSettings;
import user.sky.settings.ShowObjectsSettings;
import user.scenery.SceneryBase;

/**
 * Handles the elements and events of the night part of the game.
 */

public class NightAmbience extends AbstractAmbience {

    /**
     * Assigned in onCreate before attachSettings reads it into ShowObjectsSettings.bats.
     */
    private FlockController batSpawner;

    private FlockController shootingSpawner;

    /**
     * Turns the sun's sprite into a maskable moon. It requires the sun object to carry a
     * FrameAnimation. A new shader_sprite_mask material reuses that animation's atlas texture and
     * replaces its material. A MoonMaskTexture holds the material, and a MoonPhaseController holds
     * both the mask and the sun. All three components, including MoonDisplaySettings, are added to
     * the object that owns the animation.
     */
    private void attachMoonControllers()
    {
        FrameAnimation moonPlate = sun.getProperty(FrameAnimation.class);

        ShaderMaterial shaderMask =  new ShaderMaterial(engine,
                (ShaderProgram) this.getValue("shader_sprite_mask"));

        shaderMask.setTexture("tex_diff", moonPlate.getAtlas().getTexture());

        moonPlate.setMaterial(shaderMask);

        MoonMaskTexture shaderController =  new MoonMaskTexture();

        shaderController.maskRenderer = shaderMask;

        MoonPhaseController mainController = new MoonPhaseController();

        mainController.moonMask = shaderController;

        mainController.moonRenderer  = sun;

        moonPlate.getOwner().addProperty(shaderController);

        moonPlate.getOwner().addProperty(mainController);

        moonPlate.getOwner().addProperty(new MoonDisplaySettings(mainController));
    }


    /**
     * Needs batSpawner and shootingSpawner to be set first. Both the moon size and the moon
     * alternate settings act on the sun object; the alternate settings receive the sun's
     * DayNightCycle component.
     */
    private void attachSettings()
    {
        ShowObjectsSettings displaySettings = new ShowObjectsSettings();

        displaySettings.bats = this.batSpawner;
        displaySettings.shootingStars = this.shootingSpawner;

       this.owner.addProperty(displaySettings);

        // alternative renderers added
        this.owner.addProperty(new MoonSizeSettings(this.sun));
        DayNightCycle cycle = this.sun.getProperty(DayNightCycle.class);
        this.owner.addProperty(new MoonAlternateSettings(cycle));
    }

    /**
     * Adds the star field emitter at z −8.1, in front of the star tiles at −8.99. Its 30-particle
     * limit matches an emit rate of 30 with a lifetime of 3. Unlike the firefly emitters, it is
     * not stored on weather.
     */
    private void addStarField()
    {
        EmitterConfig config = new EmitterConfig();
        config.transform = new Transform(new Vec3(0.0f,0.318f,-8.1f));
        config.tint = new Vec4(1,1,1,1);
        config.lifetime = 3;
        config.size = 0.05f;
        config.emitRate = 30;
        ParticleEmitter emitter =  SceneryBase.createParticles(engine, R.mipmap.star_glowing, "stars", 30, this.owner);
        emitter.configure(config);
        emitter.setColorGradient(true, new Vec4[]{
                new Vec4(1,1,1,0),
                new Vec4(1,1,1,1),
                new Vec4(1,1,1,1),
                new Vec4(1,1,1,0)},
                new float[]{
                        0f,
                        0.35f,
                        0.68f,
                        1f});
        emitter.setJitter(true, false, new Vec3(3.44454f,1.446761f,0.0298965f));
    }

    /**
     * Adds the normal firefly emitter at the same point as the day plant dust. It uses a blue
     * tint, a 5-particle limit, an emit rate of 2 and a lifetime of 3. The emitter is kept on
     * weather.fireflyEmitter.
     */
    private void addFireflies()
    {
        EmitterConfig config = new EmitterConfig();
        config.transform = new Transform(new Vec3(0.08f, -0.82f, -1.84f));
        config.tint = new Vec4(0.21f,0.6f,1,1);
        config.scale = 0.07f;
        config.size = 0.05f;
        config.lifetime =3;
        config.emitRate = 2;
        ParticleEmitter emitter =  SceneryBase.createParticles(engine, R.mipmap.prop_firefly, "fire_norm", 5, this.owner);
        emitter.configure(config);
        emitter.setColorGradient(true, new Vec4[]{
                new Vec4(1,1,1,0),
                new Vec4(1,1,1,1),
                new Vec4(1,1,1,1),
                new Vec4(1,1,1,0)},
                new float[]{
                        0f,
                        0.35f,
                        0.68f,
                        1f});
        emitter.setJitter(true, true, new Vec3(3.15f,0.27f,0.0F));
        weather.fireflyEmitter = emitter;
    }

    /**
     * Adds a single long-lived firefly one unit further back, at z −2.84. With a lifetime of 20,
     * the gradient fades it in until 5.2 seconds and fades it out by 11.2 seconds, leaving it
     * invisible for the remaining 8.8 seconds of each particle life.
     */
    private void addSpecialFireflies()
    {
        EmitterConfig config = new EmitterConfig();
        config.transform = new Transform(new Vec3(0.08f, -0.82f, -2.84f));
        config.tint = new Vec4(0.21f,0.6f,1,1);
        config.scale = 0.14f;
        config.size = 0.07f;
        config.lifetime = 20;
        config.emitRate = 1;
        ParticleEmitter emitter =  SceneryBase.createParticles(engine, R.mipmap.prop_firefly, "fire_special", 1, this.owner);
        emitter.configure(config);
        emitter.setColorGradient(true, new Vec4[]{
                new Vec4(1,1,1,0),
                new Vec4(1,1,1,1),
                new Vec4(1,1,1,0),
                new Vec4(1,1,1,0)},
                new float[]{
                        0f,
                        0.26f,
                        0.56f,
                        1});
        emitter.setJitter(true, true, new Vec3(3.15f,0.27f,0.0F));
        weather.specialFireflyEmitter = emitter;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // customize the standard night landscape compositing
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(-1.421f, 0.607f, -8.99f), new Vec2(-1.5f, -1.6f), getScaledWidth());
        // Together with the calls around it, this places eleven copies of the same star tile at z
        // −8.99, each with pixelsPerUnit from getScaledWidth. A negative scale component mirrors
        // that copy on its axis.
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(-1.418f, -0.133f, -8.99f), new Vec2(1.5f,1.6f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(-0.715f, -0.185f, -8.99f), new Vec2(1.5f, -1.6f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(-0.716f, 0.581f, -8.99f), new Vec2(-1.5f, 1.65f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(-0.031f, -0.073f, -8.99f), new Vec2(1.5f, 1.6f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(-0.034f, 0.641f, -8.99f), new Vec2(1.5f, +1.5f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(1.42f, -0.144f, -8.99f), new Vec2(1.5f, 1.6f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(1.42f, 0.615f, -8.99f), new Vec2(1.5f, 1.6f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(0.71f, 0.621f, -8.99f), new Vec2(1.5f, 1.6f), getScaledWidth());
        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(0.68f, -0.143f, -8.99f), new Vec2(1.5f, 1.6f), getScaledWidth());

        addSpriteWithFade(R.mipmap.night_stars_tile, new Vec3(0.049f, -0.645f, -8.99f), new Vec2(1.5f, 1.6f), getScaledWidth());

        // standard particle elements

        this.addFireflies();

        this.addSpecialFireflies();

        this.addStarField();

        // flocks and objects

        GameObject batSpawnerObj = GameObject.create(engine, "bat_spawner");
        batSpawnerObj.setOwner(this.owner);

        // Bats come from BatSpawnCallback, which creates each bat through WeatherPropFactory at
        // the position the flock passes in. This flock uses flockStart 0, a batch delay of 15 to
        // 25, and a spawn delay of 0.4 to 1.
        batSpawner = (FlockController) batSpawnerObj.addProperty(new FlockController(weather));

        batSpawner.spawnCallback = new BatSpawnCallback(this);

        batSpawner.flockSize = 2;
        batSpawner.flockStart =0;
        batSpawner.batchDelayRange = new Vec2(15f,25f);
        batSpawner.spawnDelayRange = new Vec2(0.4f,1f);
        batSpawner.spawnAtOwner = false;

        batSpawner.interpolate = true;

        // spawnPoints lie left of centre and altSpawnPoints lie right, all at z -2, in front of
        // the star tiles.
        batSpawner.spawnPoints = new Vec3[]{
                new Vec3(-2.11f,0.98f,-2),
                new Vec3(-2.85f,0.02f,-2f),
                new Vec3(-2.05f,-0.48f,-2f)};

        batSpawner.altSpawnPoints = new Vec3[]{
                new Vec3(2.28f,0.67f,-2.0f),
                new Vec3(2.45f,-0.44f,-2.0f)};

        GameObject shootingSpawnerObj = GameObject.create(engine, "shooting_spawner");
        shootingSpawnerObj.setOwner(this.owner);

        shootingSpawner = (FlockController) shootingSpawnerObj.addProperty(new FlockController(weather));

        shootingSpawner.spawnCallback = new ShootingSpawnCallback(this);

        // The shooting star flock differs from the bat flock: flockStart is 1, and the delays are
        // shorter, 10 to 20 between batches and 1 to 2 between spawns.
        shootingSpawner.flockStart = 1;
        shootingSpawner.flockSize = 2;
        shootingSpawner.batchDelayRange = new Vec2(10f,20f);
        shootingSpawner.spawnDelayRange = new Vec2(1f,2f);
        shootingSpawner.spawnAtOwner = false;

        shootingSpawner.interpolate = true;

        // All shooting star points sit at z −8.9, just in front of the star tiles at −8.99 and far
        // behind the bat points at −2.
        shootingSpawner.spawnPoints = new Vec3[]{
                new Vec3(-1f,1.1f,-8.9f),
                new Vec3(1f,1.4f,-8.9f)};

        shootingSpawner.altSpawnPoints = new Vec3[]{
                new Vec3(0f,1.3f,-8.9f),
                new Vec3(0.5f,1.5f,-8.9f)};


        // Both spawners are assigned by now, as attachSettings requires.
        attachSettings();

        // attach a house light
        WeatherPropFactory.createHouseLight(engine, this.owner);

        // Runs last, after attachSettings has already read the sun's DayNightCycle. It swaps the
        // sun animation's material for the mask material.
        attachMoonControllers();

    }

    @Override
    public String getAmbienceName() {
        // Same key pattern as the day ambience's ambience_day name.
        return "ambience_night";
    }

    @Override
    public int[] getTextureIds() {
        return SkyTextureIds.nightTextureIds;
    }
}
