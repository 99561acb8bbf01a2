/*
 * Builds the weather and scenery props of a scene, each as a game object placed under a
 * caller-supplied parent: particle emitters for wind, rain and steam, cloud and rain-mask sprites,
 * frame-animated creatures, a lightning mask, a rainbow and a house light. Props are assembled
 * from the world's asset manager: a shader material, a texture found by the string form of a
 * resource id and, for sprites, the mesh stored under "global_mesh_asset". These are combined into
 * a sprite asset or a particle buffer asset. Sprite assets are either registered under a fresh
 * random key on every call or shared under a fixed key that is added only when the asset manager
 * does not yet contain it. Behaviour components such as FlightPath, LightningFlash,
 * WingFlapAnimation or LeafController are then attached to the owning object, which some methods
 * return and others simply leave in the scene graph.
 */
package user.weather.prop;

import app.effect.particle.FrameAnimation;
import app.effect.particle.Frame;
import app.effect.particle.ParticleEmitter;
import app.asset.impl.AnimationAsset;
import app.asset.impl.MeshAsset;
import app.entity.GameObject;
import app.engine2.World;
import app.math.RandomUtils;
import app.math.Rotator;
import app.math.Vec2;
import app.math.Vec3;
import app.math.Vec4;
import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;
import app.render.particle.ParticleBuffer;
import app.render.shader.ShaderProgram;
import app.render.sprite.Sprite;
import app.render.sprite.SpriteConfig;
import app.render.texture.Texture;
import app.scene.component.Transform;
import app.math.Segment;

import creative.landscape.daynight.full.R;

import user.birds.FlightPath;
import user.birds.LightningFlash;
import user.birds.LightningStrike;
import user.birds.OscillatingMover;
import user.birds.RainbowManager;
import user.birds.RaindropSpawner;
import user.birds.SkyQuadRenderer;
import user.birds.Sparrow;
import user.birds.WingFlapAnimation;
import user.c.c.leaf.LeafController;
import user.c.c.leaf.LeafTint;
import user.daynight.DayPhaseResolver;
import user.daynight.ScreenRatio;
import user.daynight.TimeTracker;
import user.scenery.SceneryBase;
import user.sky.settings.SoundController;
import user.sky.touch.TouchTargetActor;
import user.util.UuidHelper;
import user.weather.scene.WeatherScene;

/**
 * Factory methods for weather and scenery props.
 */
public class WeatherPropFactory {

    /**
     * Pixels-per-unit value shared by the weather prop sprites.
     */
    public static int getPixelsPerUnit() {
        // Every sprite config built here takes this value, except the shooting star, which uses a
        // fixed 540. Sprite sizes therefore follow whatever SceneryBase.getScaledWidth reports.
        return SceneryBase.getScaledWidth();
    }

    /**
     * Wind overlay driven by {@link ParticleEmitter}.
     */
    public static GameObject createWind(World world, GameObject parent) {
        // The 5 is passed as maxParticles to the particle buffer asset, so the wind layer's buffer
        // holds at most five particles, against 275 for rain and 6 for steam.
        ParticleEmitter particle = createParticleEmitter(world, R.mipmap.prop_wind, 5);
        // createParticleEmitter gives the emitter its own fresh GameObject, so the owner, not the
        // emitter, is what gets reparented, tagged and returned.
        particle.getOwner().setOwner(parent);
        particle.getOwner().setTag("wind_particle_prefab");
        // The emitter sits left of centre at z -1 and is turned 90 degrees about the second
        // rotator axis. Rain and steam instead turn about the first axis.
        particle.setTransform(new Transform(
                        new Vec3(-1.77f, 0.0f, -1.0f),
                        new Rotator(0, 90, 0)));
        particle.setTint(new Vec4(1.0f, 1.0f, 1.0f, 0.4f));
        particle.setLifetime(3.0f);
        particle.setScale(1f);
        particle.setParticleSize(1f);
        particle.setEmitRate(1f);
        // Each stop in the float array pairs with the colour at the same index, and both arrays
        // have equal length in every call here. Alpha goes 0, 1, 0 across stops 0, 0.5 and 1, and
        // the tint's 0.4 alpha is set separately above.
        particle.setColorGradient(true, new Vec4[]{
                new Vec4(1,1,1,0),    // alpha 0  fade in
                new Vec4(1,1,1,1),    // alpha 1  visible
                new Vec4(1,1,1,0)  // alpha 0  fade out
        }, new float[]{0, 0.5f, 1});
        particle.setRotation(true, 90);
        // Only the first jitter flag is on, with extents 0.4 on x, 1.9 on y and none on z.
        particle.setJitter(true, false, new Vec3(0.4f, 1.9f, 0));
        return particle.getOwner();
    }

    /**
     * Small moving cloud variant 1.
     */
    public static GameObject createLightCloud1(World world, WeatherScene event, GameObject parent) {
        // Tag and FlightPath are added after createCloudSprite has already parented the sprite and
        // pushed it to z -6. The scene event is handed to FlightPath.
        FrameAnimation sprite = createCloudSprite(world, R.mipmap.prop_cloud_1, event, parent);
        sprite.getOwner().setTag("cloud_light_1");
        sprite.getOwner().addProperty(new FlightPath(event));
        return sprite.getOwner();
    }

    /**
     * Creates a cloud sprite under the given parent, pushed back on the z axis.
     */
    private static FrameAnimation createCloudSprite(World world, int textureId, WeatherScene event, GameObject parent) {
        FrameAnimation sprite = createSprite(world, textureId);
        sprite.getOwner().setOwner(parent);
        // At -6, clouds sit between the front rain mask at -5 and the sky rain mask at -7 set
        // further down.
        sprite.getOwner().transform.position.set(0, 0, -6f);
        return sprite;
    }

    /**
     * Passes a null anchor, leaving SpriteConfig's anchor unset. Each call still registers its own
     * sprite asset through createAnchoredSprite.
     */
    public static FrameAnimation createSprite(World world, int textureId) {
        return createAnchoredSprite(world, textureId, null);
    }

    /**
     * Creates a sprite with an explicit anchor. The anchor uses normalized quad
     * coordinates where {@code 0,0} is bottom-left and {@code 1,1} is top-right.
     */
    public static FrameAnimation createAnchoredSprite(World world, int textureId, Vec2 anchor) {
        // The sprite shader is looked up by name, and the texture for textureId is bound to its
        // "tex_diff" slot. The same texture is also stored on the sprite config below.
        ShaderMaterial shaderMat = new ShaderMaterial(world, (ShaderProgram) world.getAssetManager().find("shader_sprite"));
        shaderMat.setTexture("tex_diff", (Texture) world.getAssetManager().find(String.valueOf(textureId)));
        Mesh mesh = (Mesh) world.getAssetManager().getAsset("global_mesh_asset");
        SpriteConfig spriteDetails = new SpriteConfig();
        spriteDetails.texture = (Texture) world.getAssetManager().find(String.valueOf(textureId));
        spriteDetails.pixelsPerUnit = getPixelsPerUnit();
        spriteDetails.material = mesh;
        spriteDetails.anchor = anchor;
        // The random id suffix makes the key unique, so every call registers a new sprite asset
        // and no two sprites from this method share one. createNamedSprite is the shared-key
        // variant.
        Sprite sprite = (Sprite) world.getAssetManager().add(new MeshAsset(world, "sprite_" + UuidHelper.randomId(), spriteDetails));
        // GameObject.create makes a new, unparented owner. Callers reach it through getOwner to
        // parent, tag or move it.
        FrameAnimation spriteRenderer = GameObject.create(world).addProperty(FrameAnimation.class);
        spriteRenderer.setMaterial(shaderMat);
        spriteRenderer.setSprite(sprite);
        return spriteRenderer;
    }

    /**
     * Creates a sprite backed by a named sprite asset key. Use this when multiple
     * instances should share the same preconfigured asset definition.
     */
    public static FrameAnimation createNamedSprite(World world, int textureId, String spriteKey) {
        ShaderMaterial shaderMat = new ShaderMaterial(world, (ShaderProgram) world.getAssetManager().find("shader_sprite"));
        shaderMat.setTexture("tex_diff", (Texture) world.getAssetManager().find(String.valueOf(textureId)));
        Mesh mesh = (Mesh) world.getAssetManager().getAsset("global_mesh_asset");
        Sprite sprite;
        // The first call with a given key builds and registers the sprite; later calls reuse it.
        // If a later call passes a different textureId under the same key, its material binds the
        // new texture while the sprite keeps the first call's config.
        if (!world.getAssetManager().contains(spriteKey)) {
            SpriteConfig spriteDetails = new SpriteConfig();
            spriteDetails.texture = (Texture) world.getAssetManager().find(String.valueOf(textureId));
            spriteDetails.pixelsPerUnit = getPixelsPerUnit();
            spriteDetails.material = mesh;
            sprite = (Sprite) world.getAssetManager().add(new MeshAsset(world, spriteKey, spriteDetails));
        } else {
            sprite = (Sprite) world.getAssetManager().getAsset(spriteKey);
        }
        FrameAnimation spriteRenderer = GameObject.create(world).addProperty(FrameAnimation.class);
        spriteRenderer.setMaterial(shaderMat);
        spriteRenderer.setSprite(sprite);
        return spriteRenderer;
    }

    public static ParticleEmitter createParticleEmitter(World world, int textureId, int maxParticles) {
        ShaderMaterial shaderMat = new ShaderMaterial(world, (ShaderProgram) world.getAssetManager().find("shader_particle"));
        shaderMat.setTexture("tex_diff", (Texture) world.getAssetManager().find(String.valueOf(textureId)));
        // The key joins the texture id and a random id, so each emitter gets its own buffer asset
        // with room for maxParticles.
        ParticleBuffer buf = (ParticleBuffer) world.getAssetManager().add(new AnimationAsset(world, "partic_" + textureId + UuidHelper.randomId(), maxParticles));
        // The emitter is attached to a fresh owner with the "shader_particle" material, and it is
        // returned unparented with the buffer set.
        ParticleEmitter pe = GameObject.create(world).addProperty(ParticleEmitter.class);
        pe.setBuffer(buf);
        pe.setMaterial(shaderMat);
        return pe;
    }

    /**
     * Spawns the generic butterfly prop at the given position.
     */
    public static FrameAnimation createGenericButterfly(World world, LeafTint leaves, Vec3 position, GameObject parent) {
        GameObject butterfly = GameObject.create(world, position);
        butterfly.setOwner(parent);
        // Scales x and y by 0.55 and leaves z at 1.
        float scaleFactor = 0.55f;
        butterfly.transform.scale.set(scaleFactor, scaleFactor, 1f);
        Texture texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.butterfly_generic));
        ShaderMaterial material = ShaderMaterial.create(world, R.mipmap.butterfly_generic);
        // 18 slots hold 10 frames for rows 0 to 9, then 8 frames for rows 8 down to 1. Neither
        // turning row is repeated, so restarting at row 0 after row 1 continues the ping-pong
        // without a doubled frame.
        Frame[] frames = new Frame[18];
        // Cell rectangles are scaled by the screen ratio. Example: at ratio 1.5 a cell is 192 by
        // 129, and row 3 starts at y 387.
        float scale = ScreenRatio.getRatio();
        int index = 0;
        final float spriteWidth = 128f, spriteHeight = 86f;
        for (int row = 0; row < 10; row++) {
            frames[index++] = new Frame(0, row * (spriteHeight * scale), spriteWidth * scale, spriteHeight * scale);
        }

        for (int row = 8; row > 0; row--) {
            frames[index++] = new Frame(0, row * (spriteHeight * scale), spriteWidth * scale, spriteHeight * scale);
        }

        SpriteConfig spriteDetails = new SpriteConfig();
        spriteDetails.texture = texture;
        spriteDetails.pixelsPerUnit = getPixelsPerUnit();
        spriteDetails.material = (Mesh) world.getAssetManager().find("global_mesh_asset");
        // The sprite's segment spans one cell, so the quad shows a single frame rather than the
        // whole sheet.
        spriteDetails.transform = new Segment(0, 0, spriteWidth * scale, spriteHeight * scale);
        // Every generic butterfly shares the "butterfly_generic" sprite, which is built from the
        // first call's screen ratio. A config is built on each call even when the asset already
        // exists.
        Sprite sprite = !world.getAssetManager().contains("butterfly_generic")
                ? (Sprite) world.getAssetManager().add(new MeshAsset(world, "butterfly_generic", spriteDetails))
                : (Sprite) world.getAssetManager().getAsset("butterfly_generic");
        // The renderer is constructed directly and added to the already positioned object, unlike
        // createSprite, which creates the object for it.
        FrameAnimation spriteRenderer = new FrameAnimation();
        spriteRenderer.setMaterial(material);
        spriteRenderer.setSprite(sprite);
        // At 50 fps each frame lasts 0.02 s, so the 18-frame cycle takes 0.36 s.
        float fps = 50f;
        float interval = 1f / fps;
        spriteRenderer.setFrames(interval, frames);
        butterfly.addProperty(spriteRenderer);
        butterfly.addProperty(WingFlapAnimation.class);
        return spriteRenderer;
    }

    /**
     * Creates four corner mist sprites driven by {@link SkyQuadRenderer}.
     * <p>The four mist quads are attached to a dedicated child group of
     * {@code parent}; the raindrop spawner goes on a second child.
     */
    public static SkyQuadRenderer createSteamCorners(World world, WeatherScene event, GameObject parent, RaindropSpawner raindropSpawner) {
        // Each corner sprite is anchored at its own corner of the quad: top-left (0,1), top-right
        // (1,1), bottom-right (1,0) and bottom-left (0,0).
        FrameAnimation topLeft = createAnchoredSprite(world, R.mipmap.corner_steam_nw, new Vec2(0, 1));
        FrameAnimation topRight = createAnchoredSprite(world, R.mipmap.corner_steam_ne, new Vec2(1, 1));
        FrameAnimation bottomRight = createAnchoredSprite(world, R.mipmap.corner_steam_se, new Vec2(1, 0));
        FrameAnimation bottomLeft = createAnchoredSprite(world, R.mipmap.corner_steam_sw, new Vec2(0, 0));
        // The order runs clockwise from top-left. The tags mist_0 to mist_3 and the fields quadA
        // to quadD all follow this index order, so reordering the array changes which corner each
        // field refers to.
        FrameAnimation[] cornerSprites = {topLeft, topRight, bottomRight, bottomLeft};
        GameObject cornerGrp = GameObject.create(world);
        cornerGrp.setOwner(parent);
        for (int i = 0; i < cornerSprites.length; i++) {
            FrameAnimation cornerSprite = cornerSprites[i];
            cornerSprite.getOwner().setOwner(cornerGrp);
            cornerSprite.getOwner().setTag("mist_" + i);
            cornerSprite.setMirrored(true);
            // Copies a transform placed at z 4 over each corner, replacing the position
            // createAnchoredSprite left.
            cornerSprite.getOwner().transform.copyFrom(new Transform(new Vec3(0, 0, 4f)));
        }
        // The renderer is attached to the group object, not to any single corner, after all four
        // quads are assigned.
        SkyQuadRenderer quadRenderer = new SkyQuadRenderer(event);
        quadRenderer.quadA = cornerSprites[0];
        quadRenderer.quadB = cornerSprites[1];
        quadRenderer.quadC = cornerSprites[2];
        quadRenderer.quadD = cornerSprites[3];
        cornerGrp.addProperty(quadRenderer);
        // The supplied raindropSpawner goes on a second child of parent, separate from the corner
        // group. Only the quad renderer is returned.
        GameObject mistRenderer = GameObject.create(world);
        mistRenderer.setOwner(parent);
        mistRenderer.addProperty(raindropSpawner);

        return quadRenderer;
    }

    /**
     * Spawns an animated bat prop at the given position.
     */
    public static void createBat(World world, Vec3 position, GameObject parent) {
        GameObject animation = GameObject.create(world, position);
        animation.setOwner(parent);
        Texture texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.prop_bat));
        ShaderMaterial material = ShaderMaterial.create(world, R.mipmap.prop_bat);
        // Ten frames: rows 0 to 5 forward, then rows 4 down to 1, on 64-pixel square cells scaled
        // by the screen ratio.
        Frame[] frames = new Frame[10];
        float scale = ScreenRatio.getRatio();
        int index = 0;
        for (int i = 0; i < 6; i++) {
            frames[index++] = new Frame(0, i * (64f * scale), 64f * scale, 64f * scale);
        }

        for (int i = 4; i > 0; i--) {
            frames[index++] = new Frame(0, i * (64f * scale), 64f * scale, 64f * scale);
        }

        // Create spec for bats.
        SpriteConfig spriteDetails = new SpriteConfig();
        spriteDetails.texture = texture;
        spriteDetails.pixelsPerUnit = getPixelsPerUnit();
        spriteDetails.material = (Mesh) world.getAssetManager().find("global_mesh_asset");
        spriteDetails.transform = new Segment(0, 0, 64f * scale, 64f * scale);
        // All bats share the "prop_bat" sprite, sized by the screen ratio at first creation.
        Sprite sprite = !world.getAssetManager().contains("prop_bat") ? (Sprite) world.getAssetManager().add(new MeshAsset(world, "prop_bat", spriteDetails))
                : (Sprite) world.getAssetManager().getAsset("prop_bat");
        FrameAnimation spriteRenderer = new FrameAnimation();
        spriteRenderer.setMaterial(material);
        spriteRenderer.setSprite(sprite);
        // The bat's renderer is flipped, while several other props here use setMirrored instead.
        spriteRenderer.setFlipped(true);
        // At 50 fps the ten frames cycle in 0.2 s.
        float fps = 50;
        float interval = 1f / fps;
        spriteRenderer.setFrames(interval, frames);
        animation.addProperty(spriteRenderer);
        // All mover fields, including destroyOnEdge, are assigned before attachment, so the
        // component already holds them when added.
        OscillatingMover mover = new OscillatingMover();
        mover.destroyOnEdge = true;
        mover.limit = 3f;
        mover.speed = 0.6f;
        mover.amplitude = 0.35f;
        animation.addProperty(mover);
    }

    /**
     * Builds the lightning flash animator and its lightning-mask renderer.
     */
    public static void createLightningFlash(World world, SoundController soundCon, GameObject parent) {
        // The material and sprite reuse the rain-mask texture; the sprite is shared under
        // "sprite_light_mask".
        ShaderMaterial material = ShaderMaterial.create(world, R.mipmap.prop_rain_mask);
        SpriteConfig spriteDetails = new SpriteConfig();
        spriteDetails.texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.prop_rain_mask));
        spriteDetails.pixelsPerUnit = getPixelsPerUnit();
        spriteDetails.material = (Mesh) world.getAssetManager().find("global_mesh_asset");
        Sprite sprite;
        // The config built above is used only when the key is absent; otherwise the registered
        // sprite is taken as is.
        if (!world.getAssetManager().contains("sprite_light_mask"))
            sprite = (Sprite) world.getAssetManager().add(new MeshAsset(world, "sprite_light_mask", spriteDetails));
        else
            sprite = (Sprite) world.getAssetManager().getAsset("sprite_light_mask");
        GameObject lightningController = GameObject.create(world, "lightning_ctroller");
        lightningController.setOwner(parent);
        // Stretches the quad to 80 by 40 on x and y, slightly beyond the 70.5 by 40.5 rain masks.
        lightningController.transform.scale.set(80, 40, 1);
        FrameAnimation materialRenderer = lightningController.addProperty(FrameAnimation.class);
        materialRenderer.setMaterial(material);
        materialRenderer.setSprite(sprite);
        materialRenderer.setMirrored(true);
        // LightningFlash receives the sound controller and sits on the same object as the mask
        // renderer.
        lightningController.addProperty(new LightningFlash(soundCon));
    }

    /**
     * Spawns the animated sparrow prop.
     */
    public static void createSparrow(World world, LeafTint leaves, GameObject parent) {
        // The sparrow starts at z -2.4 with a uniform 0.92 scale, z included.
        GameObject animation = GameObject.create(world, new Vec3(0, 0, -2.4f));
        animation.setOwner(parent);
        float scaleExt = 0.92f;
        animation.transform.scale.set(scaleExt, scaleExt, scaleExt);
        Texture texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.prop_sparrow));
        ShaderMaterial material = ShaderMaterial.create(world, R.mipmap.prop_sparrow);
        // The 16 slots take 9 frames for rows 0 to 8, then 7 frames for rows 8 down to 2.
        Frame[] frames = new Frame[16];
        float scale = ScreenRatio.getRatio();
        int index = 0;
        final float spriteWidth = 119f, spriteHeight = 89f;
        for (int i = 0; i < 9; i++) {
            // Cells step by spriteWidth (119) on y, and the size arguments come as spriteHeight
            // then spriteWidth. The segment below uses the same pair, so frame and sprite sizes
            // agree.
            frames[index++] = new Frame(0, i * (spriteWidth * scale), spriteHeight * scale, spriteWidth * scale);
        }

        for (int i = 8; i > 1; i--) {
            frames[index++] = new Frame(0, i * (spriteWidth * scale), spriteHeight * scale, spriteWidth * scale);
        }

        // Create spec for sparrow.
        SpriteConfig spriteDetails = new SpriteConfig();
        spriteDetails.texture = texture;
        spriteDetails.pixelsPerUnit = getPixelsPerUnit();
        spriteDetails.material = (Mesh) world.getAssetManager().find("global_mesh_asset");
        spriteDetails.transform = new Segment(0, 0, spriteHeight * scale, spriteWidth * scale);
        Sprite sprite = !world.getAssetManager().contains("sparrow") ? (Sprite) world.getAssetManager().add(new MeshAsset(world, "sparrow", spriteDetails))
                : (Sprite) world.getAssetManager().getAsset("sparrow");
        FrameAnimation spriteRenderer = new FrameAnimation();
        spriteRenderer.setMaterial(material);
        spriteRenderer.setSprite(sprite);
        float fps = 50;
        float interval = 1f / fps;
        spriteRenderer.setFrames(interval, frames);
        animation.addProperty(spriteRenderer);
        // Sparrow is added by class, while LeafController is built with the shared leaf tint.
        animation.addProperty(Sparrow.class);
        LeafController controller = new LeafController(leaves);
        animation.addProperty(controller);
    }

    /**
     * Creates the rainbow prop and its alpha controller.
     */
    public static void createRainbow(World world, WeatherScene event, TimeTracker timer, GameObject parent, DayPhaseResolver phaseResolver) {
        // createSprite registers a separate sprite asset for the rainbow.
        FrameAnimation animation = createSprite(world, R.mipmap.rainbow);
        animation.getOwner().setOwner(parent);
        animation.getOwner().setTag("rainbow");
        animation.getOwner().addProperty(new RainbowManager(event, timer, phaseResolver));
        // Alpha starts at 0, so the rainbow is invisible until something raises it. RainbowManager
        // receives the scene, timer and phase resolver.
        animation.getColor().w = 0f;
        // Places the rainbow left of centre and above, at z -3.32. It is rolled -12.2 degrees and
        // stretched about 1.76 by 1.86.
        animation.getOwner().transform.copyFrom(new Transform(
                new Vec3(-0.52f, 0.3f, -3.32f),
                new Rotator(0, 0, -12.2f),
                new Vec3(1.75955f, 1.855432f, 1f)));
    }

    /**
     * Rain particle emitter.
     */
    public static GameObject createRainParticles(World world, GameObject parent) {
        // 275 is the buffer capacity, far above wind and steam.
        ParticleEmitter particle = createParticleEmitter(world, R.mipmap.prop_rain, 275);
        particle.getOwner().setOwner(parent);
        particle.getOwner().setTag("rain_particle");
        particle.setTransform(new Transform(
                new Vec3(0f, 1.1f, -1f),
                new Rotator(90, 0, 0)));
        // The grey tint with alpha 0.2 caps how opaque drops appear before the gradient applies.
        particle.setTint(new Vec4(0.8f, 0.8f, 0.8f, 0.2f));
        particle.setLifetime(0.55f);
        particle.setScale(4f);
        particle.setParticleSize(0.0075f);
        // Rate starts at 0, as in createSteamParticles, whereas wind starts at 1.
        particle.setEmitRate(0f);
        // Alpha ramps from 0 at stop 0 to 1 at stop 0.2 and stays 1 through stop 1. The last two
        // keys are equal, so the 0.8 stop adds no change.
        particle.setColorGradient(true, new Vec4[]{
                new Vec4(1,1,1,0),    // alpha 0  fade in
                new Vec4(1,1,1,1),    // alpha 1  visible
                new Vec4(1,1,1,1),    // full middle
                new Vec4(1,1,1,1)  // alpha 1  visible to the end
        }, new float[]{0, 0.2f, 0.8f, 1f});
        particle.setJitter(true, false, new Vec3(4.1f, 0f, 0f));
        // Spread is enabled with 90 degrees, and x jitter spans 4.1.
        particle.setSpread(true, 90f);
        return particle.getOwner();
    }

    /**
     * Small moving cloud variant 2.
     */
    public static GameObject createLightCloud2(World world, WeatherScene event, GameObject parent) {
        // Same as the first light cloud except for texture and tag.
        FrameAnimation sprite = createCloudSprite(world, R.mipmap.prop_cloud_2, event, parent);
        sprite.getOwner().setTag("cloud_light_2");
        sprite.getOwner().addProperty(new FlightPath(event));
        return sprite.getOwner();
    }

    /**
     * Spawns the shooting-star prop.
     */
    public static void createShootingStar(World world, Vec3 origin, GameObject parent) {
        GameObject anim = GameObject.create(world, origin);
        float scaleFactor = 1f;
        anim.setOwner(parent);
        // scaleFactor and scale are both 1, so the object is halved on x and y and frames use raw
        // pixel sizes. This star is not scaled by the screen ratio, unlike the creatures.
        anim.transform.scale.set(0.5f * scaleFactor, 0.5f * scaleFactor, 1f);
        float spriteWidth = 87f;
        float spriteHeight = 29f;
        float scale = 1f;
        Texture texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.prop_shooting_star));
        ShaderMaterial material = ShaderMaterial.create(world, R.mipmap.prop_shooting_star);
        // Eight frames: rows 0 to 4 forward, then rows 3 down to 1, on 87 by 29 cells.
        Frame[] frames = new Frame[8];
        int index = 0;
        for (int i = 0; i < 5; i++) {
            frames[index++] = new Frame(0, i * (spriteHeight * scale), spriteWidth * scale, spriteHeight * scale);
        }

        for (int i = 3; i > 0; i--) {
            frames[index++] = new Frame(0, i * (spriteHeight * scale), spriteWidth * scale, spriteHeight * scale);
        }

        // Create spec for the shooting star.
        SpriteConfig spriteDetails = new SpriteConfig();
        spriteDetails.texture = texture;
        // A fixed 540 rather than getPixelsPerUnit, so this prop does not follow the screen width.
        // Example: at 540 an 87-pixel frame spans about 0.16 units before the 0.5 transform scale.
        spriteDetails.pixelsPerUnit = 540f * scaleFactor;
        spriteDetails.material = (Mesh) world.getAssetManager().find("global_mesh_asset");
        spriteDetails.transform = new Segment(0, 0, spriteWidth * scale, spriteHeight * scale);
        Sprite sprite = !world.getAssetManager().contains("prop_shooting_star") ? (Sprite) world.getAssetManager().add(new MeshAsset(world, "prop_shooting_star", spriteDetails))
                : (Sprite) world.getAssetManager().getAsset("prop_shooting_star");
        FrameAnimation spriteRenderer = new FrameAnimation();
        spriteRenderer.setMirrored(true);
        // Colour is set to half alpha before material and sprite are assigned.
        spriteRenderer.getColor().set(1.0f, 1.0f, 1.0f, 0.5f);
        spriteRenderer.setMaterial(material);
        spriteRenderer.setSprite(sprite);
        // At 10 fps each frame lasts 0.1 s, so the 8-frame cycle takes 0.8 s.
        float fps = 10;
        float interval = 1f / fps;
        spriteRenderer.setFrames(interval, frames);
        anim.addProperty(spriteRenderer);
        anim.addProperty(LightningStrike.class);
    }

    /**
     * Spawns a random butterfly variant (blue, green or orange).
     */
    public static void createButterflies(World world, LeafTint leaves, Vec3 position, GameObject parent) {
        GameObject butterfly = GameObject.create(world, position);
        butterfly.setOwner(parent);
        float scaleFactor = 0.55f;
        butterfly.transform.scale.set(scaleFactor, scaleFactor, 1f);
        // The bounds check keeps the variant in 0 to 2. Any value outside that range falls back to
        // 0, the plain butterfly texture.
        int butterflyVariant = RandomUtils.randomInt(0, 3);
        if (butterflyVariant < 0 || butterflyVariant > 2) {
            butterflyVariant = 0;
        }
        Texture texture;
        ShaderMaterial material;
        // The variant picks texture and material together, so the two always match.
        if (butterflyVariant == 0) {
            texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.butterfly));
            material = ShaderMaterial.create(world, R.mipmap.butterfly);
        } else if (butterflyVariant == 1) {
            texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.butterfly_green));
            material = ShaderMaterial.create(world, R.mipmap.butterfly_green);
        } else {
            texture = (Texture) world.getAssetManager().find(String.valueOf(R.mipmap.butterfly_orange));
            material = ShaderMaterial.create(world, R.mipmap.butterfly_orange);
        }

        // The frame table is identical to the generic butterfly's: rows 0 to 9, then 8 down to 1,
        // at 0.02 s each.
        Frame[] frames = new Frame[18];
        float scale = ScreenRatio.getRatio();
        int index = 0;
        final float spriteWidth = 128f, spriteHeight = 86f;
        for (int row = 0; row < 10; row++) {
            frames[index++] = new Frame(0, row * (spriteHeight * scale), spriteWidth * scale, spriteHeight * scale);
        }

        for (int row = 8; row > 0; row--) {
            frames[index++] = new Frame(0, row * (spriteHeight * scale), spriteWidth * scale, spriteHeight * scale);
        }

        SpriteConfig spriteDetails = new SpriteConfig();
        spriteDetails.texture = texture;
        spriteDetails.pixelsPerUnit = getPixelsPerUnit();
        spriteDetails.material = (Mesh) world.getAssetManager().find("global_mesh_asset");
        spriteDetails.transform = new Segment(0, 0, spriteWidth * scale, spriteHeight * scale);
        // Each variant has its own shared key: 0 "butterfly", 1 "butterfly_green", anything else
        // "butterfly_orange". A key is registered with the current config only on that variant's
        // first use.
        Sprite sprite = butterflyVariant == 0
                ? (!world.getAssetManager().contains("butterfly")
                ? (Sprite) world.getAssetManager().add(new MeshAsset(world, "butterfly", spriteDetails))
                : (Sprite) world.getAssetManager().getAsset("butterfly"))
                : (butterflyVariant == 1 ? (!world.getAssetManager().contains("butterfly_green")
                ? (Sprite) world.getAssetManager().add(new MeshAsset(world, "butterfly_green", spriteDetails))
                : (Sprite) world.getAssetManager().getAsset("butterfly_green"))
                : (!world.getAssetManager().contains("butterfly_orange")
                ? (Sprite) world.getAssetManager().add(new MeshAsset(world, "butterfly_orange", spriteDetails))
                : (Sprite) world.getAssetManager().getAsset("butterfly_orange")));
        // Animate sprite frames.
        FrameAnimation spriteRenderer = new FrameAnimation();
        spriteRenderer.setMaterial(material);
        spriteRenderer.setSprite(sprite);
        float fps = 50f;
        float interval = 1f / fps;
        spriteRenderer.setFrames(interval, frames);
        butterfly.addProperty(spriteRenderer);
        butterfly.addProperty(WingFlapAnimation.class);
        // Unlike the generic butterfly, this one also gets a LeafController bound to the leaf
        // tint.
        LeafController controller = new LeafController(leaves);
        butterfly.addProperty(controller);
    }

    /**
     * Steam particle emitter.
     */
    public static GameObject createSteamParticles(World world, GameObject parent) {
        // Six particles at most, placed below centre at y -0.853 and turned -90 degrees, opposite
        // to rain's 90.
        ParticleEmitter particle = createParticleEmitter(world, R.mipmap.prop_steam, 6);
        particle.getOwner().setOwner(parent);
        particle.getOwner().setTag("steam_particle");
        particle.setTransform(new Transform(
                new Vec3(0f, -0.853f, -1f),
                new Rotator(-90, 0, 0)));
        particle.setTint(new Vec4(1.0f, 1.0f, 1.0f, 0.8f));
        particle.setLifetime(1f);
        // Overall scale is 0.1, and each particle is 0.4 in size.
        particle.setScale(0.1f);
        particle.setParticleSize(0.4f);
        particle.setEmitRate(0f);
        particle.setColorGradient(true, new Vec4[]{
                new Vec4(1,1,1,0),    // alpha 0  fade in
                new Vec4(1, 1, 1, 1),    // alpha 1  visible
                new Vec4(1, 1, 1, 0)  // alpha 0  fade out
        }, new float[]{0, 0.5f, 1});
        // Only x jitter is set, about 3.55.
        particle.setJitter(true, false, new Vec3(3.546417f, 0, 0));
        return particle.getOwner();
    }

    /**
     * Dark moving cloud variant 1.
     */
    public static GameObject createDarkCloud1(World world, WeatherScene event, GameObject parent) {
        FrameAnimation sprite = createCloudSprite(world, R.mipmap.prop_cloud_1, event, parent);
        sprite.getOwner().setTag("cloud_dark_1");
        // The grey colour starts at alpha 0, so the dark cloud begins invisible, while light
        // clouds leave colour untouched.
        sprite.getColor().set(0.54f, 0.54f, 0.54f, 0f);
        sprite.getOwner().addProperty(new FlightPath(event));
        return sprite.getOwner();
    }

    /**
     * Front rain-mask layer, starting fully transparent.
     */
    public static GameObject createRainMaskFront(World world, GameObject parent) {
        FrameAnimation sprite = createSprite(world, R.mipmap.prop_rain_mask);
        sprite.getOwner().setOwner(parent);
        sprite.getOwner().setTag("rain_mask_front");
        // At z -5 this mask is in front of the clouds at -6, and it is stretched to 70.5 by 40.5.
        sprite.getOwner().transform.position.set(0, 0, -5f);
        sprite.getOwner().transform.scale.set(70.5f, 40.5f, 1);
        sprite.getColor().set(0, 0, 0, 0.48f);
        // Only this later set takes effect, so the layer starts black at alpha 0.
        sprite.getColor().set(0, 0, 0, 0);
        return sprite.getOwner();
    }

    /**
     * Dark moving cloud variant 2.
     */
    public static GameObject createDarkCloud2(World world, WeatherScene event, GameObject parent) {
        FrameAnimation sprite = createCloudSprite(world, R.mipmap.prop_cloud_2, event, parent);
        sprite.getOwner().setTag("cloud_dark_2");
        sprite.getColor().set(0.54f, 0.54f, 0.54f, 0f);
        sprite.getOwner().addProperty(new FlightPath(event));
        return sprite.getOwner();
    }

    /**
     * Sky-layer rain mask, starting fully transparent.
     */
    public static GameObject createRainMaskSky(World world, GameObject parent) {
        FrameAnimation sprite = createSprite(world, R.mipmap.prop_rain_mask);
        sprite.getOwner().setOwner(parent);
        sprite.getOwner().setTag("rain_mask_sky");
        // At z -7 this mask lies behind the clouds, with the same 70.5 by 40.5 stretch as the
        // front mask.
        sprite.getOwner().transform.position.set(0, 0, -7f);
        sprite.getOwner().transform.scale.set(70.5f, 40.5f, 1);
        sprite.getColor().set(1f, 1f, 1f, 0.59f);
        // The later set wins, so the layer starts white at alpha 0. It is also flipped, unlike the
        // front mask.
        sprite.getColor().set(1, 1, 1, 0);
        sprite.setFlipped(true);
        return sprite.getOwner();
    }

    /**
     * Adds the night house-light sprite, initially disabled.
     */
    public static void createHouseLight(World world, GameObject animation) {
        // The shared key "house_light_night" makes every house light reuse one sprite asset.
        FrameAnimation sprite = createNamedSprite(world, R.mipmap.house_light, "house_light_night");
        sprite.getOwner().setTag("houseLight");
        sprite.getOwner().setOwner(animation);
        // The offset and uniform 1.3 scale are set after parenting under the given object.
        sprite.getOwner().transform.position.set(-0.924f, -0.625f, -3.19f);
        sprite.getOwner().transform.scale.set(1.3f, 1.3f, 1.3f);
        // The renderer starts disabled, and TouchTargetActor is attached to the same object.
        sprite.setEnabled(false);
        sprite.getOwner().addProperty(TouchTargetActor.class);
    }
}
