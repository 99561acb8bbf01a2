/*
 * Animates a sprite atlas on a quad by rewriting a material's UV uniform, color uniform and world
 * matrix on every update. setMaterial makes uvRect and colorUniform the uniforms' own objects.
 * setSprite sets the UV rectangle and quad size from the whole texture and stops playback, so
 * setFrames must come after it to start the animation. updateEffect pushes the color, steps
 * through the frames on the engine's delta time, and builds the world matrix from the transform,
 * the sprite origin and the frame size.
 */
package app.effect.particle;

import app.effect.base.EffectNode;
import app.math.Matrix3;
import app.math.Vec3;
import app.math.Vec4;
import app.render.gl.ColorComponent;
import app.render.gl.MeshBuffer;
import app.render.material.ShaderMaterial;
import app.render.sprite.Sprite;
import app.render.texture.Texture;

/**
 * Plays atlas frames on a quad. Needs setMaterial, then setSprite, before updateEffect runs.
 */
public class FrameAnimation extends EffectNode {
    private static final String TAG = FrameAnimation.class.getSimpleName().toUpperCase();

    private Sprite atlas;

    private ColorComponent colorUniform;

    private boolean playing;
    private float frameInterval;
    private float frameTimer;
    private Frame frames[];
    private Frame currentFrame;
    private int frameIndex;
    private int frameCount;
    private Vec4 color = new Vec4(1.f, 1.f, 1.f, 1.f);
    private float uScale;
    private float scaleX;
    private float scaleY;
    private boolean mirrored;
    private boolean flipped = false;
    private boolean hidden = false;

    private Matrix3 uvRect = new Matrix3();
    private Vec3 savedScale = new Vec3();
    private Vec3 savedPosition = new Vec3();

    public FrameAnimation() {
    }

    /**
     * Converts a pixel x to a fraction of the texture width; for example, 32 on a 128-wide texture
     * gives 0.25.
     */
    public static float normalizeU(final Texture texture, final float x) {
        return x / texture.getWidth();
    }

    private void setUvRegion(final float width, final float height, final float x, final float y) {
        // For example, a 64×32 frame at 32 pixels per unit gives uScale 2 and scale 1, so the quad
        // is 2 by 1.
        uScale = width / height;

        float scale = height / atlas.getPixelsPerUnit() ;
        scaleX = scaleY = 1f;
        scaleX *= scale;
        scaleY *= scale;

        // Writes the frame's normalized x, y, width and height into the UV uniform matrix.
        Matrix3.setFromValues(uvRect,
            normalizeU(atlas.getTexture(), x),
            normalizeV(atlas.getTexture(), y),
            normalizeU(atlas.getTexture(), width),
            normalizeV(atlas.getTexture(), height)
        );
    }

    public static float normalizeV(final Texture texture, final float y) {
        return y / texture.getHeight();
    }

    private void recalculate() {
        // The float cast keeps this from being an integer division. For example, a 256 by 128
        // texture at 64 pixels per unit gives uScale 2 and scale 2.
        uScale = (float) atlas.getTexture().getWidth() / atlas.getTexture().getHeight();

        float scale = atlas.getTexture().getHeight() / atlas.getPixelsPerUnit();
        scaleX = scaleY = 1f;
        scaleX *= scale;
        scaleY *= scale;

        Matrix3.setFromValues(uvRect,
            normalizeU(atlas.getTexture(), atlas.getTransform().start.x),
            normalizeV(atlas.getTexture(), atlas.getTransform().start.y),
            normalizeU(atlas.getTexture(), atlas.getTransform().end.x),
            normalizeV(atlas.getTexture(), atlas.getTransform().end.y)
        );
        // Playback stops here, so frames set earlier stay idle until setFrames is called again.
        playing = false;
    }

    public void setFrames(final float frameInterval, final Frame... frames) {
        this.playing = true;
        this.frameInterval = frameInterval;
        // A timer far above any interval makes the first updateEffect show frame 0 at once,
        // instead of after one interval.
        this.frameTimer = 1.0e10f;
        this.frameIndex = 0;
        // The array is kept as given, not copied.
        this.frames = frames;
        this.frameCount = frames.length;
    }

    public void setColor(final Vec4 color) {
        this.color.set(color);
    }

    @Override
    public void setMaterial(final ShaderMaterial owner) {
        super.setMaterial(owner);
        // uvRect and colorUniform become the uniforms' own objects, so later UV and color writes go
        // straight to the material. Calling setSprite before this would leave its UVs in the old
        // matrix.
        uvRect = ((MeshBuffer) owner.getUniform("uni_texture_offset")).matrix;
        colorUniform = (ColorComponent) owner.getUniform("color");
    }

    public void setSprite(final Sprite atlas) {
        this.atlas = atlas;
        recalculate();
    }

    public void setMirrored(final boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void updateEffect() {
        colorUniform.color.set(color);

        if (playing) {
            // Time left over past the interval is dropped when the timer resets. With interval 0.1
            // and steps of 0.06, the timer reads 0.06, then 0.12, switches frame and restarts at
            // 0, so the frame changes every second update.
            frameTimer += time.getDeltaTime();
            if (frameTimer > frameInterval) {
                frameTimer = 0;
                currentFrame = frames[frameIndex];
                setUvRegion(currentFrame.width, currentFrame.height, currentFrame.left, currentFrame.top);

                // Advance to the next frame, wrapping around
                ++frameIndex;
                if (frameIndex >= frameCount) {
                    frameIndex = 0;
                }
            }
        }

        {
            // The transform is saved because its scale is overwritten to build the matrix, and it
            // must not compound across updates.
            savedScale.set(transform.scale);
            savedPosition.set(transform.position);

            // Build the world matrix with the frame's scale applied
            transform.scale.set(transform.scale.x * scaleX * uScale, transform.scale.y * scaleY, 0);

            // worldData must be non-null here, so the material needs a uni_world uniform. The
            // steps apply position, then yaw, pitch and roll, then the sprite origin in rotated
            // but unscaled units, then the frame scale.
            worldData.setIdentity();
            worldData.translate(transform.position);
            worldData.rotate(Vec3.UNIT_Y, transform.rotation.yaw);
            worldData.rotate(Vec3.UNIT_X, transform.rotation.pitch);
            worldData.rotate(Vec3.UNIT_Z, transform.rotation.roll);
            worldData.translate(atlas.getOrigin());
            worldData.scale(transform.scale);

            transform.scale.set(savedScale);
            transform.position.set(savedPosition);
        }
    }

    public Vec4 getColor() {
        return color;
    }

    public Sprite getAtlas() {
        return atlas;
    }

    public boolean isMirrored() {
        return mirrored;
    }
}
