package user.wallpaper.ambience.base;

import app.math.Vec2;
import app.math.Vec3;
import app.render.material.ShaderMaterial;
import app.entity.GameObject;
import app.entity.Property;
import app.effect.particle.FrameAnimation;

import java.util.ArrayList;

import user.ambience.base.AbstractAmbience;
import user.birds.DayNightBlend;
import user.birds.DayNightCycle;
import user.birds.Motion;
import user.birds.PendulumSway;
import user.birds.WindSkewSway;
import user.c.c.leaf.LeafController;

/**
 * A class that is used as a base class for nature ambience.
 *
 */
public abstract class TransitionAmbience extends AbstractAmbience {
    /**
     * An {@link GameObject} representing sky.
     */
    protected GameObject skySprite;
    /**
     * An {@link GameObject} representing sun.
     */
    protected GameObject sunSprite;
    /**
     * An {@link GameObject} representing stone.
     */
    protected GameObject stoneSprite;

    /**
     * An {@link GameObject} representing grass plane A.
     */
    protected GameObject grassA;
    /**
     * An {@link GameObject} representing grass plane B.
     */
    protected GameObject grassB;
    /**
     * An {@link GameObject} representing grass plane C.
     */
    protected GameObject grassC;
    /**
     * An {@link GameObject} representing grass plane D.
     */
    protected GameObject grassD;
    /**
     * An {@link GameObject} representing grass plane E.
     */
    protected GameObject grassE;

    /**
     * An {@link GameObject} representing tree A.
     */
    protected GameObject treeA;
    /**
     * An {@link GameObject} representing tree B.
     */
    protected GameObject treeB;
    /**
     * An {@link GameObject} representing tree C.
     */
    protected GameObject treeC;
    /**
     * An {@link GameObject} representing tree D.
     */
    protected GameObject treeD;

    /**
     * An {@link GameObject} representing bush A.
     */
    protected GameObject bushA;
    /**
     * An {@link GameObject} representing bush B.
     */
    protected GameObject bushB;
    /**
     * An {@link GameObject} representing bush C.
     */
    protected GameObject bushC;

    /**
     * An {@link GameObject} representing bush D.
     */
    protected GameObject bushD;
    /**
     * An {@link GameObject} representing bush E.
     */
    protected GameObject bushE;
    /**
     * An {@link GameObject} representing bush F.
     */
    protected GameObject bushF;

    /**
     * An {@link GameObject} representing bush G.
     */
    protected GameObject bushG;

    /**
     * An {@link GameObject} representing bird A.
     */
    protected GameObject birdA;
    /**
     * An {@link GameObject} representing bird B.
     */
    protected GameObject birdB;
    /**
     * An {@link GameObject} representing bird C.
     */
    protected GameObject birdC;
    /**
     * An {@link GameObject} representing bird D.
     */
    protected GameObject birdD;

    /**
     * Our day night blend.
     */
    protected DayNightBlend dayNight;

    /**
     * Adds a day night cycle to the sun sprite.
     */
    private void addDayNightCycle() {
        // Called from buildLayout after sunSprite is assigned; calling it earlier would
        // dereference an unset field.
        sunSprite.addProperty(new DayNightCycle(settings));
    }

    /**
     * Builds the layout for the nature ambience.
     */
    private void buildLayout() {
        int[] ids = getNextTextureIds();
        // getNextTextureIds must return exactly 23 ids, because indices 0 to 22 are all read below. The
        // mapping is not in field order: trees A to C use 8 to 10, birds use 11 to 14, tree D uses
        // 15 and bushes A to G use 16 to 22.
        if(ids.length != 23)
            throw new IllegalArgumentException();
        // The sky has the lowest z of any sprite (-9.1), with the sun next at -8.1. Trees, bushes
        // and birds lie between -4.1 and -2.1.
        skySprite = addSpriteWithFade(ids[0], new Vec3(0.0f, 0.0f, -9.1f), new Vec2(220.0f, 1.0f), getBaseSize());
        sunSprite = addSpriteAtPosition(ids[1], new Vec3(-0.17f, -0.36f, -8.1f), getScaledWidth());
        // One sway instance is attached to the stone and also handed to all five grass Motions, so
        // they share it rather than each getting its own.
        PendulumSway generalSwayProperty = new PendulumSway(weather, new Vec2(1, 5), new Vec2(0.1f, 2));
        stoneSprite = addSprite(ids[2], getScaledWidth(), new Vec2(0.4248275f, 0.02666668f));
        stoneSprite.transform.position.set(0.48f, -0.56f, -2.6f);
        stoneSprite.addProperty(generalSwayProperty);

        // The same two Vec2 instances are handed to all five grass Motions.
        Vec2 plantRange = new Vec2(1f, 10f);
        Vec2 plantSpeed = new Vec2(0.3f, 2f);

        grassA = addSprite(ids[3], getScaledWidth(), new Vec2(0.9644217f, 0.4212592f));
        grassA.addProperty(new Motion(plantRange, plantSpeed, generalSwayProperty, new Vec3(-0.06999999f, 0.319f, 1.0f)));
        grassB = addSprite(ids[4], getScaledWidth(), new Vec2(0.9304398f, 0.05527584f));
        grassB.addProperty(new Motion(plantRange, plantSpeed, generalSwayProperty, new Vec3(-0.131f, 0.592f, 1.0f)));
        grassC = addSprite(ids[5], getScaledWidth(), new Vec2(0.4930333f, 0.04337892f));
        grassC.addProperty(new Motion(plantRange, plantSpeed, generalSwayProperty, new Vec3(0.0f, 0.72f, 1.0f)));
        grassD = addSprite(ids[6], getScaledWidth(), new Vec2(0.0438163f, 0.06571279f));
        grassD.addProperty(new Motion(plantRange, plantSpeed, generalSwayProperty, new Vec3(0.107f, 0.606f, 1.0f)));
        grassE = addSprite(ids[7], getScaledWidth(), new Vec2(0.04587578f, 0.104225f));
        grassE.addProperty(new Motion(plantRange, plantSpeed, generalSwayProperty, new Vec3(0.193f, 0.358f, 1.0f)));

        // Trees are placed through the position argument with a null parent. Bushes and the stone
        // instead set transform.position after being added with an anchor.
        treeA = addSpriteWithParent(ids[8], null, getScaledWidth(), new Vec3(-0.928f, -0.528f, -4.1f), null);
        treeB = addSpriteWithParent(ids[9], null, getScaledWidth(), new Vec3(-0.841f, -0.673f, -3.1f), null);
        treeC = addSpriteWithParent(ids[10], null, getScaledWidth(), new Vec3(0, -0.78f, -2.1f), null);
        // Tree D takes ids[15] rather than ids[11], because slots 11 to 14 belong to the birds.
        treeD = addSpriteWithParent(ids[15], null, getScaledWidth(), new Vec3(-0.96f, -0.61f, -3.3f), null);

        // Shared by bushes C, D, F and G. Bushes A, B and E use their own speed ranges (1 to 6, 2
        // to 4 and 1 to 3), and all seven share bushStretchFactors.
        final Vec2 bushAnimationSpeed = new Vec2(2, 5);
        final Vec2 bushStretchFactors = new Vec2(1, 2);

        // All seven bushes share z = -3.29 and differ only in x and y.
        bushA = addSprite(ids[16], getScaledWidth(), new Vec2(0.5318735f, 0.0776256f));
        bushA.transform.position.set(-1.67f, -0.59f, -3.29f);
        bushA.addProperty(new PendulumSway(weather, new Vec2(1, 6), bushStretchFactors));

        bushB = addSprite(ids[17], getScaledWidth(), new Vec2(0.5316306f, 0.04084215f));
        bushB.transform.position.set(-1.57f, -0.61f, -3.29f);
        bushB.addProperty(new PendulumSway(weather, new Vec2(2, 4), bushStretchFactors));

        bushC = addSprite(ids[18], getScaledWidth(), new Vec2(0.5298647f, 0.07762551f));
        bushC.transform.position.set(-0.67f, -0.61f, -3.29f);
        bushC.addProperty(new PendulumSway(weather, bushAnimationSpeed, bushStretchFactors));

        bushD = addSprite(ids[19], getScaledWidth(), new Vec2(0.5293712f, 0.01927948f));
        bushD.transform.position.set(-0.55f, -0.6f, -3.29f);
        bushD.addProperty(new PendulumSway(weather, bushAnimationSpeed, bushStretchFactors));

        bushE = addSprite(ids[20], getScaledWidth(), new Vec2(0.4969107f, 0.04819274f));
        bushE.transform.position.set(-0.51f, -0.6f, -3.29f);
        bushE.addProperty(new PendulumSway(weather, new Vec2(1, 3), bushStretchFactors));

        bushF = addSprite(ids[21], getScaledWidth(), new Vec2(0.5318735f, 0.07762565f));
        bushF.transform.position.set(-0.61f, -0.61f, -3.29f);
        bushF.addProperty(new PendulumSway(weather, bushAnimationSpeed, bushStretchFactors));

        bushG = addSprite(ids[22], getScaledWidth(), new Vec2(0.5318735f, 0.0776256f));
        bushG.transform.position.set(-1.26f, -0.635f, -3.29f);
        bushG.addProperty(new PendulumSway(weather, bushAnimationSpeed, bushStretchFactors));

        // Bird ids are passed as strings, and each bird gets its own ShaderMaterial instance
        // instead of one shared material.
        birdA = buildSpriteWithTexture(String.valueOf(ids[11]), null, getScaledWidth(), new Vec3(0.29f, -0.525f, -2.8f), null, null, new ShaderMaterial(engine, skewShader));
        birdB = buildSpriteWithTexture(String.valueOf(ids[12]), null, getScaledWidth(), new Vec3(0.721f, -0.495f, -2.4f), null, null, new ShaderMaterial(engine, skewShader));
        birdC = buildSpriteWithTexture(String.valueOf(ids[13]), null, getScaledWidth(), new Vec3(1.09f, -0.536f, -2.8f), null, null, new ShaderMaterial(engine, skewShader));
        birdD = buildSpriteWithTexture(String.valueOf(ids[14]), null, getScaledWidth(), new Vec3(1.495f, -0.608f, -3.0f), null, null, new ShaderMaterial(engine, skewShader));

        // Speed and amplitude ranges are shared by all four birds; each bird differs only by its
        // own phase and spin pair.
        Vec2 flyingSpeedRange = new Vec2(0.015f, 0.05f);
        Vec2 flyingAmplitudeRange = new Vec2(0.005f, 0.05f);

        birdA.addProperty(new WindSkewSway(weather, flyingSpeedRange, flyingAmplitudeRange, birdPhase1, birdSpin1));
        birdB.addProperty(new WindSkewSway(weather, flyingSpeedRange, flyingAmplitudeRange, birdPhase2, birdSpin2));
        birdC.addProperty(new WindSkewSway(weather, flyingSpeedRange, flyingAmplitudeRange, birdPhase3, birdSpin3));
        birdD.addProperty(new WindSkewSway(weather, flyingSpeedRange, flyingAmplitudeRange, birdPhase4, birdSpin4));

        // Every sprite except the sky and sun gets its own LeafController. onCreate reads each one
        // back into leavesB, so removing one here leaves a gap in that array.
        stoneSprite.addProperty(new LeafController(leafTint));
        grassA.addProperty(new LeafController(leafTint));
        grassB.addProperty(new LeafController(leafTint));
        grassC.addProperty(new LeafController(leafTint));
        grassD.addProperty(new LeafController(leafTint));
        grassE.addProperty(new LeafController(leafTint));

        treeA.addProperty(new LeafController(leafTint));
        treeB.addProperty(new LeafController(leafTint));
        treeC.addProperty(new LeafController(leafTint));

        birdA.addProperty(new LeafController(leafTint));
        birdB.addProperty(new LeafController(leafTint));
        birdC.addProperty(new LeafController(leafTint));
        birdD.addProperty(new LeafController(leafTint));

        treeD.addProperty(new LeafController(leafTint));

        bushA.addProperty(new LeafController(leafTint));
        bushB.addProperty(new LeafController(leafTint));
        bushC.addProperty(new LeafController(leafTint));
        bushD.addProperty(new LeafController(leafTint));
        bushE.addProperty(new LeafController(leafTint));
        bushF.addProperty(new LeafController(leafTint));
        bushG.addProperty(new LeafController(leafTint));

        // Only the sun gets a DayNightCycle; the sky has none attached here.
        addDayNightCycle();

        // flip animation
        ArrayList<GameObject> objects = new ArrayList<>();

        objects.add(sunSprite);
        objects.add(stoneSprite);
        objects.add(grassA);
        objects.add(grassB);
        objects.add(grassC);
        objects.add(grassD);
        objects.add(grassE);
        objects.add(treeA);
        objects.add(treeB);
        objects.add(treeC);
        objects.add(birdA);
        objects.add(birdB);
        objects.add(birdC);
        objects.add(birdD);

        // Only the sun, stone, grass, trees A to C and birds are flipped. The sky, tree D and the
        // bushes keep their frames unflipped. The chained call expects every listed object to
        // carry a FrameAnimation.
        for (int i = 0, objectsSize = objects.size(); i < objectsSize; i++) {
            GameObject object = objects.get(i);
            object.<FrameAnimation>getProperty(FrameAnimation.class).setFlipped(true);
        }
    }

    @Override
    public void onCreate() {
        // Runs before buildLayout; the blend built afterwards reads LeafController and
        // FrameAnimation properties that buildLayout attaches.
        super.onCreate();

        // build the layout of our ambience
        buildLayout();

        // construct day night blend
        DayNightBlend dayNightBlend = new DayNightBlend(this, sounds);

        // Slots are 0 to 5 clouds, 6 to 8 trees, 9 to 12 birds, 13 rock and 14 to 20 plants, 21 in
        // all.
        dayNightBlend.leavesA = new LeafController[21];
        dayNightBlend.leavesA[0] = cloud1.getProperty(LeafController.class);
        dayNightBlend.leavesA[1] = cloud2.getProperty(LeafController.class);
        dayNightBlend.leavesA[2] = cloud3.getProperty(LeafController.class);
        dayNightBlend.leavesA[3] = cloud4.getProperty(LeafController.class);
        dayNightBlend.leavesA[4] = cloud5.getProperty(LeafController.class);
        dayNightBlend.leavesA[5] = cloud6.getProperty(LeafController.class);

        dayNightBlend.leavesA[6] = tree1.getProperty(LeafController.class);
        dayNightBlend.leavesA[7] = tree2.getProperty(LeafController.class);
        dayNightBlend.leavesA[8] = tree3.getProperty(LeafController.class);

        dayNightBlend.leavesA[9] = bird1.getProperty(LeafController.class);
        dayNightBlend.leavesA[10] = bird2.getProperty(LeafController.class);
        dayNightBlend.leavesA[11] = bird3.getProperty(LeafController.class);
        dayNightBlend.leavesA[12] = bird4.getProperty(LeafController.class);

        dayNightBlend.leavesA[13] = rock.getProperty(LeafController.class);

        dayNightBlend.leavesA[14] = plant1.getProperty(LeafController.class);
        dayNightBlend.leavesA[15] = plant2.getProperty(LeafController.class);
        dayNightBlend.leavesA[16] = plant3.getProperty(LeafController.class);
        dayNightBlend.leavesA[17] = plant4.getProperty(LeafController.class);
        dayNightBlend.leavesA[18] = plant5.getProperty(LeafController.class);
        dayNightBlend.leavesA[19] = plant6.getProperty(LeafController.class);
        dayNightBlend.leavesA[20] = plant7.getProperty(LeafController.class);

        dayNightBlend.bodiesA = new FrameAnimation[2];
        dayNightBlend.bodiesA[0] = sky.getProperty(FrameAnimation.class);
        dayNightBlend.bodiesA[1] = sun.getProperty(FrameAnimation.class);

        // leavesB has the same 21-entry length as leavesA, and trees sit at 6 to 8 and birds at 9
        // to 12 in both arrays. Tree D lands at 13 and the seven bushes fill 14 to 20.
        dayNightBlend.leavesB = new LeafController[21];
        dayNightBlend.leavesB[0] = stoneSprite.getProperty(LeafController.class);

        dayNightBlend.leavesB[1] = grassA.getProperty(LeafController.class);
        dayNightBlend.leavesB[2] = grassB.getProperty(LeafController.class);
        dayNightBlend.leavesB[3] = grassC.getProperty(LeafController.class);
        dayNightBlend.leavesB[4] = grassD.getProperty(LeafController.class);
        dayNightBlend.leavesB[5] = grassE.getProperty(LeafController.class);

        dayNightBlend.leavesB[6] = treeA.getProperty(LeafController.class);
        dayNightBlend.leavesB[7] = treeB.getProperty(LeafController.class);
        dayNightBlend.leavesB[8] = treeC.getProperty(LeafController.class);

        dayNightBlend.leavesB[9] = birdA.getProperty(LeafController.class);
        dayNightBlend.leavesB[10] = birdB.getProperty(LeafController.class);
        dayNightBlend.leavesB[11] = birdC.getProperty(LeafController.class);
        dayNightBlend.leavesB[12] = birdD.getProperty(LeafController.class);

        dayNightBlend.leavesB[13] = treeD.getProperty(LeafController.class);

        dayNightBlend.leavesB[14] = bushA.getProperty(LeafController.class);
        dayNightBlend.leavesB[15] = bushB.getProperty(LeafController.class);
        dayNightBlend.leavesB[16] = bushC.getProperty(LeafController.class);
        dayNightBlend.leavesB[17] = bushD.getProperty(LeafController.class);
        dayNightBlend.leavesB[18] = bushE.getProperty(LeafController.class);
        dayNightBlend.leavesB[19] = bushF.getProperty(LeafController.class);
        dayNightBlend.leavesB[20] = bushG.getProperty(LeafController.class);

        // Sky at index 0 and sun at index 1, matching the order in bodiesA.
        dayNightBlend.bodiesB = new FrameAnimation[2];
        dayNightBlend.bodiesB[0] = skySprite.getProperty(FrameAnimation.class);
        dayNightBlend.bodiesB[1] = sunSprite.getProperty(FrameAnimation.class);

        // The blend is passed wrapped in a one-element Property array.
        combineNodes(new Property[]{dayNightBlend});

        // assign the blend to exposed property
        int[] ids = attachLights();
        // The two span values are only checked, not used here. The check runs after combineNodes, so
        // on failure the blend is already combined but dayNight stays unassigned.
        if(ids.length != 2)
            throw new IllegalArgumentException();

        // Assigned only after the span check passes.
        dayNight = dayNightBlend;
    }

    public abstract String getNextAmbienceName();

    public abstract int[] getNextTextureIds();

    /**
     *
     * Returns the phase span; exactly two values are expected.
     *
     * @return {begin, end} of the phase in milliseconds since midnight.
     */
    public abstract int[] attachLights();
}
