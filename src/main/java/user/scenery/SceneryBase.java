/*
 * Base script for scenery. onCreate caches the engine's TimeTracker and AutoScroller, the shared
 * current time, the display size, the global mesh and two sprite shaders. The sprite builders use
 * the global mesh and sprite shader, so they depend on onCreate having run and not yet onDestroy.
 * Each builder adds a new node under this script's owner that carries a FrameAnimation. The static
 * createParticles and getScaledWidth helpers need no instance and are also used by the ambience
 * classes.
 */
package user.scenery;

import app.asset.impl.AnimationAsset;
import app.asset.impl.MeshAsset;
import app.time.TimeOfDay;
import app.util.DisplayUtils;
import app.util.Log;
import app.math.Point;
import app.math.Vec2;
import app.math.Vec3;
import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;
import app.render.particle.ParticleBuffer;
import app.render.shader.ShaderProgram;
import app.render.sprite.Sprite;
import app.render.sprite.SpriteConfig;
import app.render.texture.Texture;
import app.engine2.World;
import app.entity.GameObject;
import app.entity.Property;
import app.scene.component.ScriptBase;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import user.daynight.AutoScroller;
import user.daynight.ScreenRatio;
import user.daynight.TimeTracker;

/**
 * Base for scenery scripts; builds sprites and particle emitters
 * attached to the owning object.
 */

public class SceneryBase extends ScriptBase {

    private static final String TAG = SceneryBase.class.getSimpleName().toUpperCase();

    public TimeOfDay currentTime;

    public TimeTracker timeTracker;

    public AutoScroller autoScroller;

    protected Mesh globalMesh;

    protected ShaderProgram skewShader, spriteShader;

    protected Point displaySize;

    int  spriteCount = 0;

    /**
     * Builds a particle material from shader_particle and the texture stored under the resource
     * id's string. It registers a ParticleBuffer asset under the given name with room for
     * particleLimit particles. Then it hangs a new object carrying the emitter under parent. The
     * returned emitter still needs configure and any gradient or jitter from the caller.
     */
    public static ParticleEmitter createParticles(World engine, int resId, String name, int particleLimit, GameObject parent)
    {
        ShaderMaterial shader = new ShaderMaterial(engine, (ShaderProgram) engine.getAssetManager().getAsset("shader_particle"));
        shader.setTexture("tex_diff", (Texture) engine.getAssetManager().getAsset(String.valueOf(resId)));
        ParticleBuffer batch = (ParticleBuffer) engine.getAssetManager().add(new AnimationAsset(engine, name, particleLimit));
        GameObject emitterObject = GameObject.create(engine);
        emitterObject.setOwner(parent);
        ParticleEmitter emitter = emitterObject.addProperty(ParticleEmitter.class);
        emitter.setBuffer(batch);
        emitter.setMaterial(shader);
        return emitter;
    }

    /**
     * 540 scaled by the screen ratio and truncated. For example, a ratio of 1.333 gives 719.82,
     * which becomes 719.
     */
    public static int getScaledWidth()
    {
        return  (int)(540.0*   ScreenRatio.getRatio());
    }

    /**
     * The four add helpers differ only in which of parent, position, scale and pivot they pass as
     * null to buildSprite.
     */
    protected GameObject addSprite(int assetId, float units, Vec2 pivot){
       return buildSprite(String.valueOf(assetId), null, units, null, null, pivot);
    }

    protected GameObject addSpriteWithParent(int assetId, ScriptBase parent, float units,
                                             Vec3 position, Vec2 scale)
    {
        return buildSprite(String.valueOf(assetId), parent, units, position, scale, null);
    }

    protected GameObject addSpriteAtPosition(int assetId, Vec3 position, float units)
    {
        return buildSprite(String.valueOf(assetId), null, units, position, null, null);
    }

    protected GameObject addSpriteWithFade(int assetId, Vec3 position, Vec2 scale, float units)
    {
        return buildSprite(String.valueOf(assetId), null, units, position, scale, null);
    }

    /**
     * Shared sprite builder. The parent script is added as a property of the same new node, not
     * made its owner; the node is owned by this script's owner. A null position, scale or pivot skips
     * that setting.
     */
    protected GameObject buildSprite(String assetId, ScriptBase parent, float units, Vec3 position, Vec2 scale, Vec2 pivot)
    {
        Texture texture = (Texture) store.getAsset(assetId);
        ShaderMaterial shader = new ShaderMaterial(engine, spriteShader);
        shader.setTexture("tex_diff", texture);

        SpriteConfig config = new SpriteConfig();
        config.texture = texture;
        config.material = globalMesh;
        config.anchor = pivot;
        config.pixelsPerUnit = units;
        // The counter belongs to this instance and increases on every build, so sprites from one
        // instance get the names spr 0, spr 1, and so on.
        Sprite sprite = (Sprite) store.add(new MeshAsset(engine, "spr " + spriteCount++, config));
        FrameAnimation fader = new FrameAnimation();
        fader.setSprite(sprite);
        fader.setMaterial(shader);
        GameObject target;
        if (parent != null) {
            target = combineNodes(fader, parent);
        } else {
            target = combineNodes(fader);
        }
        if (position != null) {
            target.transform.position.set(position);
        }
        if (scale != null) {
            // The z scale is set to 1 whenever a scale is given, so only x and y follow the Vec2.
            fader.getOwner().transform.scale.set(scale.x, scale.y, 1.0F);
        }
        return target;
    }

    /**
     * Same as buildSprite, but uses the caller's material instead of a new sprite shader material,
     * and sets that material's tex_diff to this texture.
     */
    protected GameObject buildSpriteWithTexture(String assetId, ScriptBase parent, float units, Vec3 position, Vec2 scale, Vec2 pivot, ShaderMaterial shader)
    {
        Texture texture = (Texture) store.getAsset(assetId);
        shader.setTexture("tex_diff", texture);

        SpriteConfig config = new SpriteConfig();
        config.texture = texture;
        config.material = globalMesh;
        config.anchor = pivot;
        config.pixelsPerUnit = units;
        Sprite sprite = (Sprite) store.add(new MeshAsset(engine, "spr " + spriteCount++, config));
        FrameAnimation fader = new FrameAnimation();
        fader.setSprite(sprite);
        fader.setMaterial(shader);
        GameObject target;
        if (parent != null) {
            target = combineNodes(fader, parent);
        } else {
            target = combineNodes(fader);
        }
        if (position != null) {
            target.transform.position.set(position);
        }
        if (scale != null) {
            fader.getOwner().transform.scale.set(scale.x, scale.y, 1.0F);
        }
        return target;
    }

    /**
     * Each call makes a new node owned by this script's owner. With no parts, the node is empty.
     */
    protected GameObject combineNodes(Property... parts) {
        GameObject node = GameObject.create(engine);
        for (Property part : parts) {
            node.addProperty(part);
        }
        node.setOwner(owner);
        return node;
    }

    @Override
    public void onCreate() {

        Log.debug(TAG, "Initializing for this: " + this + " tag: " + owner.getTag());

        // these often used ones get set in every scenery instance.

        timeTracker = (TimeTracker) engine.getComponent(TimeTracker.class);

        autoScroller = (AutoScroller) engine.getComponent(AutoScroller.class);

        // Holds the tracker's shared time object, which its updater keeps rewriting, so
        // currentTime follows later updates. This needs the TimeTracker's onCreate to have run
        // first.
        currentTime = timeTracker.getTime();

        displaySize = DisplayUtils.getDisplaySize();

        globalMesh = (Mesh) store.getAsset("global_mesh_asset");

        skewShader = (ShaderProgram) store.getAsset("shader_sprite_skew");

        spriteShader = (ShaderProgram) store.getAsset("shader_sprite");
    }

    @Override
    public void onDestroy() {

        Log.debug(TAG, "De-initializing for this: " + this + " tag: " + owner.getTag());

        // After this, buildSprite passes a null mesh and shader. skewShader and displaySize are
        // left in place.
        globalMesh = null;
        spriteShader = null;
    }

    /**
     * The same 540 base that getScaledWidth multiplies by the screen ratio.
     */
    public int getBaseSize()
    {
        return    540;
    }

}
