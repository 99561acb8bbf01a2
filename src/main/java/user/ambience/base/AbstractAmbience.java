package user.ambience.base;

import app.graphics.Animation;
import app.graphics.Sprite;
import app.math.RandomUtils;
import app.math.Vec2;
import app.math.Vec3;
import app.render.material.ShaderMaterial;
import app.entity.GameObject;
import app.scene.component.BodyAdapter;
import app.scene.component.CameraAdapter;
import app.effect.particle.FrameAnimation;
import app.state.Scalar;

import java.util.ArrayList;

import user.birds.DayNightCycle;
import user.birds.LeafSpawner;
import user.birds.Motion;
import user.birds.PendulumSway;
import user.birds.RaindropSpawner;
import user.birds.SkyQuadRenderer;
import user.birds.WindSkewSway;
import user.c.c.leaf.LeafController;
import user.c.c.leaf.LeafTint;
import user.weather.prop.WeatherPropFactory;
import user.sky.settings.ParticlesSettings;
import user.sky.settings.SoundController;
import user.sky.settings.WeatherSettings;
import user.weather.scene.WeatherCycle;
import user.weather.scene.WeatherPoller;
import user.weather.scene.WeatherScene;
import user.daynight.DayPhaseResolver;
import user.scenery.SceneryBase;
import user.wallpaper.ambience.base.TransitionAmbience;

/**
 * Base of every ambience. onCreate wires the sound layers and weather components onto owner, then
 * buildScene places 23 sprites from getTextureIds(). Subclasses call super.onCreate() before
 * adding their own sprites.
 */
public abstract class AbstractAmbience extends SceneryBase {

    protected GameObject
            rock, plant1, plant2, plant3, plant4, plant5,
            plant6, plant7,
            tree1, tree2, tree3,
            bird1, bird2, bird3, bird4;
    protected DayPhaseResolver settings;
    protected SoundController sounds;
    protected LeafTint leafTint;
    protected WeatherScene weather;
    protected WeatherCycle fog;
    protected WeatherPoller clouds;
    protected SkyQuadRenderer lighting;
    protected RaindropSpawner renderer;

    protected float birdPhase1;
    protected float birdPhase2;
    protected float birdPhase3;
    protected float birdPhase4;

    protected GameObject sky;
    protected GameObject sun;
    protected GameObject cloud1;
    protected GameObject cloud2;
    protected GameObject cloud3;
    protected GameObject cloud4;
    protected GameObject cloud5;
    protected GameObject cloud6;
    protected Scalar birdSpin1 = new Scalar(), birdSpin2 = new Scalar(), birdSpin3 = new Scalar(),
            birdSpin4 = new Scalar();

    @Override
    public void onCreate() {
        super.onCreate();

        // This must be fetched first, because WeatherScene, the weather props and DayNightCycle
        // all take settings.
        settings = (DayPhaseResolver) engine.getComponent(DayPhaseResolver.class);
        owner.addProperty(ParticlesSettings.class);

        sounds = new SoundController();

        // getAmbienceName() must name an object getValue returns as a Sprite, since the result
        // is cast.
        final BodyAdapter body = new BodyAdapter((Sprite) getValue(getAmbienceName()));
        owner.addProperty(body);
        sounds.layerOne = body;

        // Only transition ambiences get a second body, for the phase they blend toward. Other
        // ambiences leave layerTwo unset.
        if (this instanceof TransitionAmbience) {
            final BodyAdapter body2 = new BodyAdapter((Sprite) getValue(((TransitionAmbience) this).getNextAmbienceName()));
            owner.addProperty(body2);
            sounds.layerTwo = body2;
        }

        // These four layers use fixed names shared by every ambience.
        sounds.layerThree = new CameraAdapter((Animation) getValue("ambience_wind"));
        sounds.layerFour = new CameraAdapter((Animation) getValue("ambience_rain"));
        sounds.layerFive = new CameraAdapter((Animation) getValue("ambience_thunder1"));
        sounds.layerSix = new CameraAdapter((Animation) getValue("ambience_thunder2"));
        owner.addProperty(sounds);

        leafTint = (LeafTint) owner.addProperty(LeafTint.class);
        // Order matters here. WeatherScene needs sounds, leafTint and settings. fog, clouds,
        // LeafSpawner, the props and the lighting all take weather.
        weather = (WeatherScene) owner.addProperty(new WeatherScene(sounds, leafTint, timeTracker, settings));
        fog = (WeatherCycle) owner.addProperty(new WeatherCycle(weather));
        // Both fog and clouds are handed to WeatherSettings below while still disabled.
        fog.setActive(false);
        clouds = (WeatherPoller) owner.addProperty(new WeatherPoller(weather));
        clouds.setActive(false);
        owner.addProperty(new LeafSpawner(weather, leafTint));
        WeatherPropFactory.createRainbow(engine, weather, timeTracker, owner, settings);
        // renderer must exist before createSteamCorners, which takes it.
        renderer = new RaindropSpawner(weather);
        lighting = WeatherPropFactory.createSteamCorners(engine, weather, owner, renderer);
        owner.addProperty(new WeatherSettings(weather, fog, clouds, lighting, renderer));
        // This runs last because the sway and LeafController components it attaches need weather
        // and leafTint.
        buildScene();
    }

    public abstract String getAmbienceName();

    public abstract int[] getTextureIds();

    /**
     * Only the current sun gets a DayNightCycle. It needs sun to exist, so it is called near the
     * end of buildScene.
     */
    private void attachDayNightCycle() {
        final DayNightCycle c = new DayNightCycle(settings);
        sun.addProperty(c);
    }

    /**
     * A table that is not exactly 23 long throws before any sprite is added. Note that the rock
     * (15) sits between the birds and plants4-7 in index order.
     */
    private void buildScene() {
        final int[] ids = getTextureIds();
        // every ambience supplies exactly 23 texture ids
        if (ids.length != 23) throw new IllegalArgumentException();
        final float size = getScaledWidth();
        // sky and sun
        {
            final float z = -9.00f;
            final Vec2 velocity = new Vec2(220f, 1.0f);

            // Unlike every other sprite, the sky is sized by getBaseSize(). It is a fading sprite
            // with velocity (220, 1).
            sky = addSpriteWithFade(ids[0], new Vec3(0f, 0f, z), velocity, getBaseSize());
            // The sun's z of -8 lies between the sky's -9 and the clouds' -2.5.
            sun = addSpriteAtPosition(ids[1], new Vec3(-0.17f, -0.36f, -8f), size);
            final FrameAnimation frames = (FrameAnimation) sun.getProperty(FrameAnimation.class);
            // The sun starts hidden but is still flipped in the loop at the end.
            frames.setHidden(true);
        }
        // clouds
        {
            final float z = -2.5f;
            // This single PendulumSway goes on cloud1 and is also passed to each Motion of cloud2
            // to cloud6.
            final PendulumSway pendulum = new PendulumSway(
                    weather,
                    new Vec2(1f, 5f),
                    new Vec2(0.1f, 2f));

            // cloud1 is the only cloud given an explicit position.
            cloud1 = addSprite(ids[2], size, new Vec2(0.4248275f, 0.02666668f));
            cloud1.transform.position.set(0.48f, -0.56f, z);
            cloud1.addProperty(pendulum);

            final Vec2 amplitudeRange = new Vec2(1f, 10f);
            final Vec2 speedRange = new Vec2(0.3f, 2f);

            cloud2 = addSprite(ids[3], size, new Vec2(0.9644217f, 0.4212592f));
            cloud2.addProperty(new Motion(amplitudeRange, speedRange, pendulum, new Vec3(-0.06999999f, 0.319f, 1f)));

            cloud3 = addSprite(ids[4], size, new Vec2(0.9304398f, 0.05527584f));
            cloud3.addProperty(new Motion(amplitudeRange, speedRange, pendulum, new Vec3(-0.131f, 0.592f, 1f)));

            cloud4 = addSprite(ids[5], size, new Vec2(0.4930333f, 0.04337892f));
            cloud4.addProperty(new Motion(amplitudeRange, speedRange, pendulum, new Vec3(0f, 0.72f, 1f)));

            cloud5 = addSprite(ids[6], size, new Vec2(0.0438163f, 0.06571279f));
            cloud5.addProperty(new Motion(amplitudeRange, speedRange, pendulum, new Vec3(0.107f, 0.606f, 1f)));

            cloud6 = addSprite(ids[7], size, new Vec2(0.04587578f, 0.104225f));
            cloud6.addProperty(new Motion(amplitudeRange, speedRange, pendulum, new Vec3(0.193f, 0.358f, 1f)));
        }
        // plants, rock and trees
        {
            // Ground z values: plants1-3 at -4, -3 and -2, rock at -3.2, and plants4-7 and trees
            // at -3.19.
            final float z = -4.00f;

            plant1 = addSpriteWithParent(ids[8], null, size, new Vec3(-0.928f, -0.528f, z), null);
            plant2 = addSpriteWithParent(ids[9], null, size, new Vec3(-0.841f, -0.673f, z + 1f), null);
            plant3 = addSpriteWithParent(ids[10], null, size, new Vec3(0f, -0.780f, z + 2.00f), null);

            rock = addSpriteWithParent(ids[15], null, size, new Vec3(-0.960f, -0.610f, z + 0.8f), null);

            // fiveRange (2 to 5) is shared by plant6, plant7, tree2 and tree3. The others get
            // their own amplitude range, and all of them use swaySpeed.
            final Vec2 fiveRange = new Vec2(2f, 5f);
            final Vec2 swaySpeed = new Vec2(1f, 2f);

            plant4 = addSprite(ids[16], size, new Vec2(0.5318735f, 0.0776256f));
            plant4.transform.position.set(-1.67f, -0.59f, z + 0.81f);
            plant4.addProperty(new PendulumSway(weather, new Vec2(1f, 6f), swaySpeed));

            plant5 = addSprite(ids[17], size, new Vec2(0.5316306f, 0.04084215f));
            plant5.transform.position.set(-1.57f, -0.61f, z + 0.81f);
            plant5.addProperty(new PendulumSway(weather, new Vec2(2f, 4f), swaySpeed));

            plant6 = addSprite(ids[18], size, new Vec2(0.5298647f, 0.07762551f));
            plant6.transform.position.set(-0.67f, -0.61f, z + 0.81f);
            plant6.addProperty(new PendulumSway(weather, fiveRange, swaySpeed));

            plant7 = addSprite(ids[19], size, new Vec2(0.5293712f, 0.01927948f));
            plant7.transform.position.set(-0.55f, -0.6f, z + 0.81f);
            plant7.addProperty(new PendulumSway(weather, fiveRange, swaySpeed));

            tree1 = addSprite(ids[20], size, new Vec2(0.4969107f, 0.04819274f));
            tree1.transform.position.set(-0.51f, -0.6f, z + 0.81f);
            tree1.addProperty(new PendulumSway(weather, new Vec2(1f, 3f), swaySpeed));

            tree2 = addSprite(ids[21], size, new Vec2(0.5318735f, 0.07762565f));
            tree2.transform.position.set(-0.61f, -0.61f, z + 0.81f);
            tree2.addProperty(new PendulumSway(weather, fiveRange, swaySpeed));

            tree3 = addSprite(ids[22], size, new Vec2(0.5318735f, 0.0776256f));
            tree3.transform.position.set(-1.26f, -0.635f, z + 0.81f);
            tree3.addProperty(new PendulumSway(weather, fiveRange, swaySpeed));
        }
        // birds
        {
            // Resulting bird z values: -2.7, -2.3, -2.7 and -2.9.
            final float z = -3.00f;

            // The texture is passed as the id's decimal string, and each bird gets its own
            // ShaderMaterial built on skewShader.
            bird1 = buildSpriteWithTexture(
                    String.valueOf(ids[11]), null, size, new Vec3(0.290f, -0.525f, z + 0.3f),
                    null, null, new ShaderMaterial(engine, skewShader));

            bird2 = buildSpriteWithTexture(
                    String.valueOf(ids[12]), null, size, new Vec3(0.721f, -0.495f, z + 0.7f),
                    null, null, new ShaderMaterial(engine, skewShader));

            bird3 = buildSpriteWithTexture(
                    String.valueOf(ids[13]), null, size, new Vec3(1.090f, -0.536f, z + 0.3f),
                    null, null, new ShaderMaterial(engine, skewShader));

            bird4 = buildSpriteWithTexture(
                    String.valueOf(ids[14]), null, size, new Vec3(1.495f, -0.608f, z + 0.1f),
                    null, null, new ShaderMaterial(engine, skewShader));

            // The phases are drawn once per creation and kept in fields. Each bird also has its
            // own birdSpin Scalar.
            birdPhase1 = RandomUtils.nextFloat();
            birdPhase2 = RandomUtils.nextFloat();
            birdPhase3 = RandomUtils.nextFloat();
            birdPhase4 = RandomUtils.nextFloat();

            final Vec2 swayRange = new Vec2(0.015f, 0.05f);
            final Vec2 spinRange = new Vec2(0.005f, 0.05f);

            bird1.addProperty(new WindSkewSway(weather, swayRange, spinRange, birdPhase1, birdSpin1));
            bird2.addProperty(new WindSkewSway(weather, swayRange, spinRange, birdPhase2, birdSpin2));
            bird3.addProperty(new WindSkewSway(weather, swayRange, spinRange, birdPhase3, birdSpin3));
            bird4.addProperty(new WindSkewSway(weather, swayRange, spinRange, birdPhase4, birdSpin4));
        }
        // Every sprite except the sky and sun gets its own LeafController, and all of them share
        // leafTint.
        cloud1.addProperty(new LeafController(leafTint));
        cloud2.addProperty(new LeafController(leafTint));
        cloud3.addProperty(new LeafController(leafTint));
        cloud4.addProperty(new LeafController(leafTint));
        cloud5.addProperty(new LeafController(leafTint));
        cloud6.addProperty(new LeafController(leafTint));
        plant1.addProperty(new LeafController(leafTint));
        plant2.addProperty(new LeafController(leafTint));
        plant3.addProperty(new LeafController(leafTint));
        bird1.addProperty(new LeafController(leafTint));
        bird2.addProperty(new LeafController(leafTint));
        bird3.addProperty(new LeafController(leafTint));
        bird4.addProperty(new LeafController(leafTint));
        rock.addProperty(new LeafController(leafTint));
        plant4.addProperty(new LeafController(leafTint));
        plant5.addProperty(new LeafController(leafTint));
        plant6.addProperty(new LeafController(leafTint));
        plant7.addProperty(new LeafController(leafTint));
        tree1.addProperty(new LeafController(leafTint));
        tree2.addProperty(new LeafController(leafTint));
        tree3.addProperty(new LeafController(leafTint));

        attachDayNightCycle();

        // The sun, the clouds, plants1-3 and the birds get their FrameAnimation flipped. The sky,
        // rock, plants4-7 and trees are left unflipped. Each listed object must carry a
        // FrameAnimation.
        final ArrayList<GameObject> list = new ArrayList<>();
        list.add(sun);
        list.add(cloud1);
        list.add(cloud2);
        list.add(cloud3);
        list.add(cloud4);
        list.add(cloud5);
        list.add(cloud6);
        list.add(plant1);
        list.add(plant2);
        list.add(plant3);
        list.add(bird1);
        list.add(bird2);
        list.add(bird3);
        list.add(bird4);
        for (int i = 0, n = list.size(); i < n; i++) {
            final FrameAnimation frames = (FrameAnimation) list.get(i).getProperty(FrameAnimation.class);
            frames.setFlipped(true);
        }
    }
}
