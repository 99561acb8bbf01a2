/*
 * Renders the scene into an offscreen framebuffer, which may be smaller than the screen, and then
 * hands that framebuffer to a fullscreen pass at screen size. resize records the screen size,
 * creates the shared mesh and composite shader, and calls setQuality. setQuality sizes and
 * recreates the framebuffer, then binds the fullscreen pass to this renderer through
 * PassResources. draw binds the framebuffer, runs drawScene with a buffer-sized viewport, and
 * restores the screen viewport for the final pass. init must run first to create the passes, and
 * draw needs the framebuffer that setQuality creates.
 */
package app.render.composite;

import app.asset.impl.ConfigAsset;
import app.assets.GlobalMeshAsset;
import app.effect.base.EffectNode;
import app.effect.particle.EmitterEffect;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.engine2.PropertyManager;
import app.engine2.World;
import app.render.gl.VertexLayout;
import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;
import app.render.pass.FullscreenPass;
import app.render.pass.OverlayPass;
import app.render.pass.ParticlePass;
import app.render.pass.PassResources;
import app.render.pass.QuadPass;
import app.render.pass.SpritePass;
import app.render.shader.ShaderProgram;
import app.scene.BaseModule;
import app.scene.Quality;
import app.scene.Renderer;
import app.time.Stopwatch;
import app.util.Log;

import android.opengl.GLES20;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FramebufferRenderer extends Renderer implements PassResources {

    private static final String TAG = FramebufferRenderer.class
            .getSimpleName().toUpperCase();
    protected BaseModule spritePass;
    protected BaseModule overlayPass;
    protected BaseModule quadPass;
    protected BaseModule particlePass;
    protected BaseModule fullscreenPass;

    private Mesh mesh;

    private ShaderMaterial compositeShader;

    private int screenWidth;
    private int screenHeight;

    private int bufferWidth;
    private int bufferHeight;

    private VertexLayout framebuffer = null;

    private Stopwatch profiler = new Stopwatch();
    private Comparator batchComparator = new BatchDepthComparator(this);
    private Comparator entityComparator = new EntityDepthComparator(this);
    private Comparator spriteComparator = new SpriteDepthComparator(this);

    public FramebufferRenderer(PropertyManager propertyManager) {
        super(propertyManager);
    }

    /**
     * Rounds a non-negative size down to a multiple of 64 by truncating the quotient. For example,
     * 945 gives 14.77, which truncates to 14, so the result is 896. Sizes under 64 give 0.
     */
    public static int alignTo64(int size) {
        return (int) (size / 64.0f) * 64;
    }

    /**
     * Sprites are drawn first as one batch: the pass is reset once, each enabled sprite is
     * attached, and the pass is updated once. Effects follow in list order, each with its own
     * reset, attach and update, so the pass state is set and restored around every entity.
     */
    private void drawScene() {
        /*
         * Sprite rendering pass
         */
        profiler.start();
        List sprites = propertyManager.getBehaviors();
        int ssize = sprites.size();
        if (ssize > 0) {
            spritePass.reset();
            for (int i = 0; i < ssize; i++) {
                EmitterEffect sprite = (EmitterEffect) sprites.get(i);
                if (sprite.isEnabled()) {
                    spritePass.attach(propertyManager, sprite);
                }
            }
            spritePass.update();
        }
        profiler.elapsedMillis();
        profiler.start();
        /*
         * Rendering of all the effects
         */
        profiler.start();
        List entities = propertyManager.getProperties();
        int esize = entities.size();

        if (esize > 0) {
            // The list is sorted in place by ascending z only when the manager reports a change.
            // The flag is then cleared, so frames without changes skip the sort.
            if (propertyManager.isDirty()) {
                Collections.sort(entities, entityComparator);
                propertyManager.clearDirty();
            }
            for (int i = 0; i < esize; i++) {
                EffectNode entity = (EffectNode) entities.get(i);
                // FrameAnimation is tested before ParticleEmitter, and entities of any other type
                // are skipped.
                if (entity instanceof FrameAnimation) {
                    // reset and update run even for a disabled animation; only attach is skipped.
                    quadPass.reset();
                    FrameAnimation fen = (FrameAnimation) entity;
                    if(fen.isEnabled()) {
                        quadPass.attach(propertyManager, (FrameAnimation) entity);
                    }
                    quadPass.update();
                } else if (entity instanceof ParticleEmitter) {
                    // particlesEnabled is inherited, and when it is false no emitter is drawn.
                    // Finished or disabled emitters still get reset and update.
                    if(particlesEnabled) {
                        particlePass.reset();
                        ParticleEmitter pe = (ParticleEmitter) entity;
                        if (!pe.isFinished() && pe.isEnabled()) {
                            particlePass.attach(propertyManager, pe);
                        }
                        particlePass.update();
                    }
                }
            }
        }
        profiler.elapsedMillis();
    }

    @Override
    public ShaderMaterial getShader() {
        return compositeShader;
    }

    @Override
    public void resize(int width, int height) {
        // A repeated size is only logged; the framebuffer is still rebuilt below.
        if (screenHeight == height && screenWidth == width) {
            Log.warning(TAG, "Set res called with same params!");
        }

        screenWidth = width;
        screenHeight = height;

        // The buffer starts at full screen size until setQuality scales it. A quality that falls
        // to the default branch keeps these values.
        bufferWidth = screenWidth;
        bufferHeight = screenHeight;

        // Destroying and nulling the framebuffer here also defeats the early return in setQuality.
        // Without this, an unchanged quality would keep a buffer of the old size.
        if (framebuffer != null) {
            Log.debug(TAG, "Non-null fbo, releasing!");
            framebuffer.unbind();
            renderContext.destroyFramebuffer(framebuffer);
            framebuffer = null;
        }

        // The mesh and the composite shader are built only on the first resize and are kept across
        // later ones.
        if (mesh == null) {
            GlobalMeshAsset meshAsset = new GlobalMeshAsset(world);
            mesh = (Mesh) meshAsset.createAsset();
        }

        if (compositeShader == null) {
            ConfigAsset shaderAsset = new ConfigAsset(world, "shdrfbo",
                    "shaders/fullscreen.vert", "shaders/fullscreen.frag");
            shaderAsset.load();

            ShaderProgram program = (ShaderProgram) shaderAsset.createAsset();
            compositeShader = new ShaderMaterial(world, program);
        }

        // This call always rebuilds the framebuffer, because it is null at this point.
        setQuality(quality);
    }

    @Override
    public void init(World engine) {
        super.init(engine);
        // The passes are created here, so init must precede resize and draw, which both use them.
        spritePass = new SpritePass(world);
        overlayPass = new OverlayPass(world);
        quadPass = new QuadPass(world);
        particlePass = new ParticlePass(world);
        fullscreenPass = new FullscreenPass(world);
    }

    @Override
    public void setQuality(Quality q) {
        // Work is skipped only when the quality is unchanged and a framebuffer already exists.
        if (quality == q && framebuffer != null) {
            Log.debug(TAG, "Same quality set, and fbo not null, returning");
            return;
        }
        super.setQuality(q);

        // Each level scales the screen size and rounds down to a multiple of 64. For example, 1920
        // by 1080 at MEDIUM gives 1440 and 810, which become 1408 by 768.
        switch (quality) {
            case VERY_HIGH: {
                bufferWidth = screenWidth;
                bufferHeight = screenHeight;
                break;
            }

            case HIGH: {
                bufferWidth = alignTo64((int) (screenWidth * 0.875f));
                bufferHeight = alignTo64((int) (screenHeight * 0.875f));
                break;
            }

            case MEDIUM: {
                bufferWidth = alignTo64((int) (screenWidth * 0.75f));
                bufferHeight = alignTo64((int) (screenHeight * 0.75f));
                break;
            }

            case LOW: {
                bufferWidth = alignTo64((int) (screenWidth * 0.625f));
                bufferHeight = alignTo64((int) (screenHeight * 0.625f));
                break;
            }

            case VERY_LOW: {
                bufferWidth = alignTo64((int) (screenWidth * 0.5f));
                bufferHeight = alignTo64((int) (screenHeight * 0.5f));
                break;
            }

            // Any other value keeps the current buffer size.
            default:
                break;

        }


        Log.debug(TAG, "Screen size:" + screenWidth + " " + screenHeight);
        Log.debug(TAG, "Framebuffer size: " + bufferWidth + " "
                + bufferHeight);

        // A framebuffer of the old quality is released first. The new one is created before the
        // fullscreen pass is rebound, and rebinding re-reads the shader and mesh from this renderer.
        if (framebuffer != null) {
            framebuffer.unbind();
            renderContext.destroyFramebuffer(framebuffer);
        }
        framebuffer = renderContext.createFramebuffer(bufferWidth, bufferHeight);
        fullscreenPass.bindRenderer(this);
    }

    @Override
    public void prepare() {

    }

    @Override
    public void draw() {
        // Clearing and scene drawing target the offscreen buffer. The viewport uses the buffer
        // size, since that may be smaller than the screen.
        framebuffer.bind();

        renderState.setClearColor(0.0f, 0.2f, 0.4f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, bufferWidth, bufferHeight);
        drawScene();

        framebuffer.unbind();

        // The screen viewport is restored after unbinding, before the framebuffer is handed to the
        // fullscreen pass.
        GLES20.glViewport(0, 0, screenWidth, screenHeight);

        fullscreenPass.applyConfig(framebuffer);

    }

    @Override
    public void finish() {

    }

    /**
     * Supplies the shared mesh to the fullscreen pass through PassResources. It stays null until
     * the first resize.
     */
    @Override
    public Mesh getMesh() {
        return mesh;
    }

}
