/*
 * Builds the daytime scene on top of AbstractAmbience: a plant-dust particle emitter, an animated
 * hovering stork driven by a StorkSpawner, a SparrowSpawner and a ButterflySpawner, all parented
 * under the ambience's owner. onCreate calls super first, then creates these objects in turn. Only
 * after all three spawner fields are set does it attach a ShowObjectsSettings that holds them. The
 * dust emitter is also published into the shared weather object, and leafTint and weather are
 * handed to the spawners and to the stork's LeafController. The ambience reports the name
 * ambience_day and the day sky texture set.
 */
package user.ambience;

import app.asset.impl.MeshAsset;
import app.math.Segment;
import app.math.Vec3;
import app.math.Vec4;
import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;
import app.render.shader.ShaderProgram;
import app.render.sprite.Sprite;
import app.render.sprite.SpriteConfig;
import app.render.texture.Texture;
import app.entity.GameObject;
import app.scene.component.Transform;
import app.effect.particle.EmitterConfig;
import app.effect.particle.Frame;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import creative.landscape.daynight.full.R;
import user.ambience.base.AbstractAmbience;
import user.birds.ButterflySpawner;
import user.birds.HoverWobble;
import user.birds.SparrowSpawner;
import user.birds.StorkSpawner;
import user.c.c.leaf.LeafController;
import user.sky.settings.ShowObjectsSettings;
import user.daynight.ScreenRatio;
import user.scenery.SceneryBase;

/**
 * Takes care of displaying ambience elements for this time span.
 */

public class DayAmbience extends AbstractAmbience {

    private static final String TAG = DayAmbience.class.getSimpleName().toUpperCase();

    /**
     * Set in onCreate and read by attachShowObjectsSettings, so the settings are only complete if
     * they are attached after this and the other two spawners exist.
     */
    private StorkSpawner storkController;

    private SparrowSpawner sparrowSpawner ;

    private ButterflySpawner butterflySpawner;

    /**
     * Gives the stork a 14-frame ping-pong flap. It plays atlas rows 0 to 7, then 7 back down to
     * 2, and each frame lasts 0.05 seconds, so one pass takes 0.7 seconds. The atlas texture,
     * sprite shader and global mesh are looked up by key, so those assets must already be loaded.
     */
    private void attachStorkAnimation(GameObject stork)
    {
        Texture tex = (Texture) getValue(String.valueOf(R.mipmap.prop_storch_2));
        ShaderMaterial shader = new ShaderMaterial(engine, (ShaderProgram) getValue("shader_sprite"));
        shader.setTexture("tex_diff", tex);
        Frame[] frames = new Frame[14];
        float ratio = ScreenRatio.getRatio();
        // Frames 0 to 7 take rows 0 to 7. Each row is 128·ratio pixels tall, so with a ratio of
        // 1.5, row 3 starts at y = 3 × 192 = 576.
        for (int i = 0, p = 0; i<8; i++,p++)
        {
            frames[p] = new Frame(0,i*(ratio*128),ratio*128,ratio*128);
        }
        // Frames 8 to 13 replay rows 7, 6, 5, 4, 3 and 2. Rows 1 and 0 are not repeated, because
        // the sequence starts again at row 0.
        for(int i = 7, p=8; i>1; i--,p++)
        {
            frames[p] = new Frame(0,i*(ratio*128),ratio*128,ratio*128);
        }
        SpriteConfig config = new SpriteConfig();
        config.texture = tex;
        // Uses the same 540·ratio scale as SceneryBase.getScaledWidth, so the stork matches other
        // sprites built at that width.
        config.pixelsPerUnit = 540f*ratio;
        config.material = (Mesh) getValue("global_mesh_asset");
        config.transform = new Segment(0,0,128,128);
        Sprite sprite = (Sprite) store.add(new MeshAsset(engine, "stork", config));
        FrameAnimation storkAnimation = new FrameAnimation();
        storkAnimation.setMaterial(shader);
        storkAnimation.setSprite(sprite);
        storkAnimation.setFrames(0.05f, frames);
        stork.addProperty(storkAnimation);
    }

    /**
     * Adds a dust emitter with a 10-particle limit at the plant position, with a lifetime of 5 and
     * 5 particles emitted per unit of emit rate. The gradient fades each particle in over the
     * first 35% of its life, holds it opaque until 68%, and fades it out by the end.
     */
    private void addPlantDust()
    {
        EmitterConfig config = new EmitterConfig();
        config.transform = new Transform(new Vec3(0.08f, -0.82f, -1.84f));
        config.lifetime = 5;
        config.size = 0.03f;
        config.scale = 0.02f;
        config.emitRate = 5;
        ParticleEmitter emitter =  SceneryBase.createParticles(engine, R.mipmap.prop_plant_dust, "plant_dust", 10, this.owner);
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
        emitter.setJitter(true, true, new Vec3(3.6f,0.4f,0.0F));
        // Stored on weather so that code holding the shared weather object can reach this emitter.
        weather.plantDustEmitter = emitter;
    }

    private void attachShowObjectsSettings()
    {
        ShowObjectsSettings displaySettings = new ShowObjectsSettings();

        displaySettings.storks = storkController;
        displaySettings.sparrows = sparrowSpawner;
        displaySettings.butterflies = butterflySpawner;

        owner.addProperty(displaySettings);
    }

    @Override
    public void onCreate() {

        // super runs first because later steps use weather and leafTint.
        super.onCreate();

        addPlantDust();

        // The stork sits under its own controller object, which sits under the ambience owner.
        // This gives the chain owner, then stork_controller, then stork.
        GameObject storkControllerObject = GameObject.create(engine, "stork_controller");
        storkControllerObject.setOwner(this.owner);

        GameObject storkObject = GameObject.create(engine, "stork");
        storkObject.setOwner(storkControllerObject);
        storkObject.addProperty(HoverWobble.class);

        // At z −3 the stork is drawn one unit nearer than the night bat spawn points at z −2 would
        // suggest for depth. It is scaled up by 1.2 on every axis.
        storkObject.transform.position.z = -3f;
        storkObject.transform.scale.set(1.2f, 1.2f, 1.2f);

        attachStorkAnimation(storkObject);

        LeafController rotator = new LeafController(leafTint);
        storkObject.addProperty(rotator);

        // The spawner is created with weather and then pointed at the prepared stork object, which
        // it controls.
        storkController = (StorkSpawner) storkControllerObject.addProperty(new StorkSpawner(weather));
        storkController.storkEntity = storkObject;

        // sparrows

        GameObject sparrowSpawnerObject = GameObject.create(engine, "sparrow_spawner");
        sparrowSpawnerObject.setOwner(this.owner);
        sparrowSpawner = (SparrowSpawner) sparrowSpawnerObject.addProperty(new SparrowSpawner(leafTint, weather));

        // butterfly

        GameObject butterflySpawnerObject = GameObject.create(this.engine, "butterfly_spawner");
        butterflySpawnerObject.transform.position.set(2.15f, -0.52f, -1.f);
        butterflySpawnerObject.setOwner(this.owner);
        butterflySpawner = (ButterflySpawner) butterflySpawnerObject.addProperty(new ButterflySpawner(leafTint, weather));

        // Runs last, because it reads storkController, sparrowSpawner and butterflySpawner. Any of
        // them still unset here would be stored as null in the settings.
        attachShowObjectsSettings();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public String getAmbienceName() {
        return "ambience_day";
    }

    @Override
    public int[] getTextureIds() {
        return SkyTextureIds.dayTextureIds;
    }
}
