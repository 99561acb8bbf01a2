/*
 * Script for one lightning flash. On creation it picks one of two bolt sprites, builds a bolt
 * entity at a random spot within that sprite's boltPoints range and mirrors it half the time. Each
 * start() call adds delta time and advances a phase state machine. That machine fades the owner's
 * renderer and the bolt's renderer together, hides both, plays a random thunder layer and destroys
 * the owner. Alpha changes go through applyIntensity, which keeps the flash renderer's RGB, and
 * applyColor, which writes that color to both renderers. start() uses flashRenderer and
 * boltEntity, so onCreate must run first.
 */
package user.birds;

import creative.landscape.daynight.full.R;

public class LightningFlash extends app.scene.component.ScriptBase {

    /**
     * Indexed by the sprite id chosen in onCreate. x..y is the bolt's x range and z..w its y
     * range, so entry 0 gives x in [-0.9, 0.9] and y between 0 and 1.
     */
    public app.math.Vec4[] boltPoints = new app.math.Vec4[]{
            new app.math.Vec4(-0.9f, 0.9f, 1.0f, 0.0f),
            new app.math.Vec4(-1.5f, 0.0f, 0.2f, 0.0f)
    };

    /**
     * Length of each ramp phase (0, 1, 3, 4), in the units of getDeltaTime.
     */
    private float fadeInTime = 0.16f;
    /**
     * Ramps start from this alpha: ramps up climb from it to 1, and ramps down fall from it to 0.
     */
    private float peakIntensity = 0.5f;

    /**
     * phaseTime is the time spent in the current phase; phase selects the branch in start().
     */
    public float phaseTime = 0;
    public int phase = 0;

    private float holdTime = 0.5f;
    private float fadeOutTime = 1.0f;

    /**
     * Scratch color reused on every intensity change.
     */
    app.math.Vec4 flashColor = new app.math.Vec4();

    private app.effect.particle.FrameAnimation flashRenderer;
    private app.entity.GameObject boltEntity;

    private user.sky.settings.SoundController thunder;

    public LightningFlash(user.sky.settings.SoundController thunder) {
        this.thunder = thunder;
    }

    /**
     * The renderer's current color is copied first so that only alpha changes.
     */
    private void applyIntensity(float v) {
        flashColor.set(flashRenderer.getColor());
        flashColor.w = v;
        applyColor(flashColor);
    }

    /**
     * The bolt renderer is looked up on each call instead of being cached.
     */
    private void applyColor(app.math.Vec4 c) {
        flashRenderer.setColor(c);
        app.effect.particle.FrameAnimation boltRenderer = boltEntity.getProperty(app.effect.particle.FrameAnimation.class);
        boltRenderer.setColor(c);
    }

    /**
     * Builds the larger bolt at scale 2 by 2 from the first sprite. The sprite is cached in store
     * under "lightning1", so only the first call builds it from the texture and shared mesh; later
     * calls reuse it.
     */
    private app.entity.GameObject createStrikeA() {

        app.render.material.ShaderMaterial mat = app.render.material.ShaderMaterial.create(engine, R.mipmap.prop_lightning_1);
        app.render.sprite.Sprite spr;

        // getValue is keyed by the resource id's decimal string.
        String ref = R.mipmap.prop_lightning_1 + "";

        if (store.contains("lightning1")) {
            spr = (app.render.sprite.Sprite) store.getAsset("lightning1");
        } else {
            spr = (app.render.sprite.Sprite) store.add(
                    new app.asset.impl.MeshAsset(engine,
                            "lightning1",
                            new app.render.sprite.SpriteConfig(
                                    (app.render.texture.Texture) getValue(ref),
                                    (app.render.mesh.Mesh) getValue("global_mesh_asset"),
                                    user.weather.prop.WeatherPropFactory.getPixelsPerUnit())));
        }

        app.entity.GameObject inst = app.entity.GameObject.create(engine);
        inst.setOwner(owner);

        // Fixed depth of -4.9; x and y are replaced in onCreate.
        inst.transform.position.set(0.0f, 0.0f, -4.9f);
        inst.transform.scale.set(2.0f, 2.0f, 1.0f);

        app.effect.particle.FrameAnimation prop = inst.addProperty(app.effect.particle.FrameAnimation.class);
        prop.setMaterial(mat);
        prop.setSprite(spr);
        prop.setMirrored(true);

        return inst;
    }

    /**
     * Same as createStrikeA but for the second sprite: store key "lightning2" and a narrower,
     * taller scale of 1 by 1.5.
     */
    private app.entity.GameObject createStrikeB() {

        app.render.material.ShaderMaterial mat = app.render.material.ShaderMaterial.create(engine, R.mipmap.prop_lightning_2);
        app.render.sprite.Sprite spr;

        String ref = R.mipmap.prop_lightning_2 + "";

        if (store.contains("lightning2")) {
            spr = (app.render.sprite.Sprite) store.getAsset("lightning2");
        } else {
            spr = (app.render.sprite.Sprite) store.add(
                    new app.asset.impl.MeshAsset(engine,
                            "lightning2",
                            new app.render.sprite.SpriteConfig(
                                    (app.render.texture.Texture) getValue(ref),
                                    (app.render.mesh.Mesh) getValue("global_mesh_asset"),
                                    user.weather.prop.WeatherPropFactory.getPixelsPerUnit())));
        }

        app.entity.GameObject instance = app.entity.GameObject.create(engine);
        instance.setOwner(owner);

        instance.transform.position.set(0.0f, 0.0f, -4.9f);
        instance.transform.scale.set(1.0f, 1.5f, 1.0f);

        app.effect.particle.FrameAnimation prop = instance.addProperty(app.effect.particle.FrameAnimation.class);
        prop.setMaterial(mat);
        prop.setSprite(spr);
        prop.setMirrored(true);

        return instance;
    }

    /**
     * Rises from start toward 1 as t goes from 0 to target. Example, if inverseLerp gives t /
     * target: start 0.5, target 0.16, t 0.08 gives 0.75.
     */
    public float lerpUp(float target, float start, float t) {
        return start + (1.0f - start) * app.math.MathUtil.inverseLerp(0.0f, target, t);
    }

    /**
     * Falls from start toward 0 over target; same example gives 0.5 - 0.25 = 0.25.
     */
    public float lerpDown(float target, float start, float t) {
        return start - start * app.math.MathUtil.inverseLerp(0.0f, target, t);
    }

    /**
     * Phases 0 and 3 ramp up, 1 and 4 ramp down, 2 holds for holdTime, 5 hides both renderers and
     * waits fadeOutTime, and 6 plays one of two thunder layers and destroys the owner. Each exit
     * resets phaseTime to 0, dropping any leftover time.
     */
    @Override
    public void start() {
        // Time is added before the checks, so a phase ends on the first call whose total passes
        // its length; the time beyond that is dropped.
        phaseTime += time.getDeltaTime();

        if (phase == 0) {
            applyIntensity(lerpUp(fadeInTime, peakIntensity, phaseTime));

            if (phaseTime > fadeInTime) {
                phaseTime = 0;
                phase += 1;
            }
        } else if (phase == 1) {
            applyIntensity(lerpDown(fadeInTime, peakIntensity, phaseTime));

            if (phaseTime > fadeInTime) {
                phaseTime = 0;
                phase += 1;
            }
        } else if (phase == 2) {
            if (phaseTime > holdTime) {
                phaseTime = 0;
                phase += 1;
            }
        } else if (phase == 3) {
            applyIntensity(lerpUp(fadeInTime, peakIntensity, phaseTime));

            if (phaseTime > fadeInTime) {
                phaseTime = 0;
                phase += 1;
            }
        } else if (phase == 4) {
            applyIntensity(lerpDown(fadeInTime, peakIntensity, phaseTime));

            if (phaseTime > fadeInTime) {
                phaseTime = 0;
                phase += 1;
            }
        } else if (phase == 5) {
            // Both renderers are disabled again on every call while the phase waits.
            flashRenderer.setEnabled(false);
            app.effect.particle.FrameAnimation boltRenderer = boltEntity.getProperty(app.effect.particle.FrameAnimation.class);
            boltRenderer.setEnabled(false);

            if (phaseTime > fadeOutTime) {
                phaseTime = 0;
                phase += 1;
            }
        } else if (phase == 6) {
            // Even chance for each thunder layer.
            float test = app.math.RandomUtils.nextFloat();

            if (test < 0.5f) {
                thunder.playThunder1();
            } else {
                thunder.playThunder2();
            }

            // Nothing changes phase after this, so phase 6 is the last phase.
            app.entity.GameObject.destroy(owner);
        }
    }

    @Override
    public void onCreate() {
        // Gives 0 or 1; the upper bound is exclusive, as the array-length calls in
        // LightningSpawner rely on.
        int spriteId = app.math.RandomUtils.randomInt(0, 2);

        // The flash itself is the FrameAnimation on this script's owner.
        flashRenderer = owner.getProperty(app.effect.particle.FrameAnimation.class);

        if (spriteId == 0) {
            boltEntity = createStrikeA();
        } else {
            boltEntity = createStrikeB();
        }

        boltEntity.setOwner(owner);

        app.math.Vec4 points = boltPoints[spriteId];

        // position is the transform's own vector, changed in place and then assigned back.
        app.math.Vec3 position = boltEntity.transform.position;

        position.x = app.math.RandomUtils.randomRange(points.x, points.y);
        position.y = app.math.RandomUtils.randomRange(points.z, points.w);

        boltEntity.transform.position = position;

        // Half the bolts are mirrored by negating scale.x.
        if (app.math.RandomUtils.nextFloat() < 0.5f) {
            app.math.Vec3 scale = boltEntity.transform.scale;
            scale.x = -scale.x;

            boltEntity.transform.scale = scale;
        }
    }
}
