package user.birds;

import app.asset.impl.MeshAsset;
import app.effect.particle.Frame;
import app.effect.particle.FrameAnimation;
import app.entity.GameObject;
import app.math.RandomUtils;
import app.math.Segment;
import app.math.Vec2;
import app.math.Vec3;
import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;
import app.render.shader.ShaderProgram;
import app.render.sprite.Sprite;
import app.render.sprite.SpriteConfig;
import app.render.texture.Texture;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;
import creative.landscape.daynight.full.R;
import user.c.c.leaf.LeafController;
import user.c.c.leaf.LeafTint;
import user.daynight.ScreenRatio;
import user.weather.scene.WeatherScene;

import java.util.ArrayList;

public class LeafSpawner extends ScriptBase {

    /**
     * leafMax is a spread scaled by nextSignedFloat() around leafMin, not an upper bound.
     */
    public Vec2 leafMin = new Vec2(0.65f, 0f);
    public Vec2 leafMax = new Vec2(0.78f, 0.31f);

    /**
     * leafScaleMin is used as the leaf z. leafScaleMax is the y limit below which LeafSpawnTask
     * respawns a leaf.
     */
    public float leafScaleMin = -1.9f;
    public float leafScaleMax = -0.65f;

    public float spawnRate = 0.30f;

    int leafCount;
    int maxLeaves = 20;

    Vec3 leafVector = new Vec3();

    ArrayList leaves = new ArrayList();

    private Coroutine spawnTask = new LeafSpawnTask(this);
    WeatherScene weather;

    private LeafTint leafTint;
    public LeafSpawner(WeatherScene weather, LeafTint leaf){
        this.weather  = weather;
        this.leafTint = leaf;
    }

    /**
     * Returns the shared leafVector, so callers must copy it before the next call.
     */
    final Vec3 nextLeafPosition() {
        leafVector.x = leafMin.x+RandomUtils.nextSignedFloat()*leafMax.x;
        leafVector.y = leafMin.y+RandomUtils.nextSignedFloat()*leafMax.y;
        leafVector.z = leafScaleMin;
        return leafVector;
    }


    public GameObject createLeaf(GameObject parent) {
        GameObject entity;
        Sprite sprite;

        Mesh mesh = (Mesh) getValue("global_mesh_asset");

        //Pick leaf to represent
        Texture leaf;
        // The texture is taken from the first key present in the order day, sunrise, sunset. Night
        // is the unchecked fallback.
        if(store.contains(String.valueOf(R.mipmap.day_prop_leaf)))
            leaf = (Texture)getValue(String.valueOf(R.mipmap.day_prop_leaf));
        else if(store.contains(String.valueOf(R.mipmap.sunrise_prop_leaf)))
            leaf = (Texture)getValue(String.valueOf(R.mipmap.sunrise_prop_leaf));
        else if(store.contains(String.valueOf(R.mipmap.sunset_prop_leaf)))
            leaf = (Texture)getValue(String.valueOf(R.mipmap.sunset_prop_leaf));
        else
            leaf = (Texture)getValue(String.valueOf(R.mipmap.night_prop_leaf));

        ShaderMaterial mat = new ShaderMaterial(engine, (ShaderProgram) getValue("shader_sprite"));
        mat.setTexture("tex_diff", leaf);

        Frame[] frames = new Frame[12];
        float ratio = ScreenRatio.getRatio();

        // 12 frames are stacked vertically, each 64x32 scaled by ratio. Example: at ratio 1, frame
        // 3 starts at y 96.
        for (int i = 0; i < 12; i++) {
            frames[i] = new Frame(0f, (float) i*(32f*ratio), 64f*ratio, 32f*ratio);
        }

        SpriteConfig cd = new SpriteConfig();
        cd.texture = leaf;
        cd.pixelsPerUnit = 540f * ratio;
        cd.material = mesh;
        cd.transform = new Segment(0, 0, 64f*ratio, 32f*ratio);

        // The pre-increment gives each mesh asset a unique name, and the entity reuses the same
        // number.
        sprite = (Sprite) store.add(new MeshAsset(engine, "leaf"+(++leafCount), cd));

        FrameAnimation anim = new FrameAnimation();
        anim.setMaterial(mat);
        anim.setSprite(sprite);
        anim.setFrames(0.05f, frames);

        entity = GameObject.create(engine, "leaf"+leafCount);
        entity.setOwner(parent);
        // The animation is added before LeafController, whose onCreate looks up the FrameAnimation
        // on this entity.
        entity.addProperty(anim);
        entity.addProperty(new LeafController(this.leafTint));
        entity.addProperty(new WindDrifter(weather));

        entity.transform.scale.set(0.27f, 0.27f, 1);

        return entity;
    }

    @Override
    public void onCreate() {
        startCoroutine(spawnTask);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(spawnTask);
    }

}
