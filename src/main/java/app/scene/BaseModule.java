/*
 * Base for scene modules that switch vertex attribute arrays of a shader program through the
 * world's RenderState. Each of three attach overloads takes an emitter effect, a particle emitter
 * or a frame animation, records its material and shader program, then runs initState, initElements
 * and initLayout in that order; applyConfig reruns the same hooks with a new vertex layout.
 * Subclasses override the empty hooks, reset, update and bindRenderer, and toggle attribute arrays
 * with showElements and hideElements, or showGroup and hideGroup for another program.
 */
package app.scene;

import app.engine2.PropertyManager;
import app.engine2.World;
import app.effect.particle.EmitterEffect;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;
import app.render.gl.VertexLayout;
import app.render.material.ShaderMaterial;
import app.render.mesh.Mesh;
import app.render.shader.ShaderProgram;
import app.render.shader.param.ShaderParameter;
import app.render.sprite.Sprite;

import java.util.List;

public abstract class BaseModule {
    protected PropertyManager propertyManager;
    protected EmitterEffect emitterEffect;
    protected Mesh emitterMesh;
    protected FrameAnimation layer;
    protected Sprite sprite;
    protected ShaderMaterial material;
    protected ShaderProgram shaderProgram;
    protected VertexLayout vertexLayout;
    protected ParticleEmitter particleEmitter;
    protected List elements;
    protected World world;
    protected RenderState renderState;
    protected RenderContext renderContext;

    /**
     * renderState and renderContext are cached from the world here and not refreshed later.
     */
    public BaseModule(World world) {
        this.world = world;
        renderState = world.getRenderState();
        renderContext = world.getRenderContext();
    }

    public void reset() {
    }

    /**
     * material and shaderProgram must be set before the hooks run, since subclasses read them there.
     */
    public final void attach(PropertyManager propertyManager, EmitterEffect emitterEffect) {
        this.propertyManager = propertyManager;
        this.emitterEffect = emitterEffect;
        // Fields belonging to the other overloads are not cleared, so a module attached twice
        // keeps values from the earlier attach.
        this.emitterMesh = emitterEffect.getEmitter();
        material = emitterEffect.getShaderParams();
        shaderProgram = material.getShader();
        initState();
        initElements();
        initLayout();
    }

    public final void attach(PropertyManager propertyManager, ParticleEmitter prog) {
        this.propertyManager = propertyManager;
        this.particleEmitter = prog;
        material = particleEmitter.getShaderParams();
        shaderProgram = material.getShader();
        initState();
        initElements();
        initLayout();
    }

    public final void attach(PropertyManager propertyManager, FrameAnimation layer) {
        this.propertyManager = propertyManager;
        this.layer = layer;
        sprite = layer.getAtlas();
        material = layer.getShaderParams();
        shaderProgram = material.getShader();
        initState();
        initElements();
        initLayout();
    }

    public void bindRenderer(Renderer renderer) {
    }

    /**
     * Enables the vertex attribute array at each attribute position of the given program.
     */
    public void showGroup(ShaderProgram group) {
        List attributes = group.getAttributes();
        int size = attributes.size();

        for (int i = 0; i < size; i++) {
            renderState.enableVertexAttribArray(((ShaderParameter)attributes.get(i)).getPosition());
        }
    }

    /**
     * Reruns the hooks without touching material or shaderProgram, so an attach must come first if the
     * hooks use them.
     */
    public final void applyConfig(VertexLayout vertexLayout) {
        this.vertexLayout = vertexLayout;
        initState();
        initElements();
        initLayout();
    }

    /**
     * First hook after an attach or applyConfig, running before initElements and initLayout.
     */
    protected void initState() {
    }

    /**
     * Disables the same positions showGroup enables, so calls pair up when given the same program.
     */
    public void hideGroup(ShaderProgram group) {
        List attributes = group.getAttributes();
        int size = attributes.size();

        for (int i = 0; i < size; i++) {
            renderState.disableVertexAttribArray(((ShaderParameter)attributes.get(i)).getPosition());
        }
    }

    protected void initElements() {
    }

    protected void initLayout() {
    }

    public void update() {
    }

    protected void showElements() {
        // elements is filled once from shaderProgram; a later attach to a different program keeps the old
        // list.
        if (elements == null) {
            this.elements = shaderProgram.getAttributes();
        }

        int size = elements.size();

        for (int i = 0; i < size; i++) {
            renderState.enableVertexAttribArray(((ShaderParameter)elements.get(i)).getPosition());
        }
    }

    /**
     * Shares the cached list with showElements, so both act on the attributes of whichever program
     * first filled elements.
     */
    protected void hideElements() {
        if (elements == null) {
            this.elements = shaderProgram.getAttributes();
        }

        int size = elements.size();

        for (int i = 0; i < size; i++) {
            renderState.disableVertexAttribArray(((ShaderParameter)elements.get(i)).getPosition());
        }
    }
}
