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

/**
 * Subclasses fill in initState, initElements and initLayout; every attach and applyConfig runs
 * them in that order.
 */
public abstract class BaseModule {
    protected PropertyManager engine;
    protected EmitterEffect sceneData;
    protected Mesh shader;
    protected FrameAnimation layer;
    protected Sprite renderState;
    protected ShaderMaterial data;
    protected ShaderProgram state;
    protected VertexLayout config;
    protected ParticleEmitter program;
    protected List elements;
    protected World appContext;
    protected RenderState entrance;
    protected RenderContext context;

    /**
     * Renderer and scene are taken from the world once here; attach does not refresh them.
     */
    public BaseModule(World appContext) {
        this.appContext = appContext;
        entrance = appContext.getRenderState();
        context = appContext.getRenderContext();
    }

    public void reset() {
    }

    /**
     * data and state must be set before the hooks run, since subclasses read them there.
     */
    public final void attach(PropertyManager engine, EmitterEffect sceneData) {
        this.engine = engine;
        this.sceneData = sceneData;
        this.shader = sceneData.getEmitter();
        data = sceneData.getShaderParams();
        state = data.getShader();
        initState();
        initElements();
        initLayout();
    }

    /**
     * Fields set by other attach overloads are left as they were, so earlier sources stay
     * reachable.
     */
    public final void attach(PropertyManager engine, ParticleEmitter prog) {
        this.engine = engine;
        this.program = prog;
        data = program.getShaderParams();
        state = data.getShader();
        initState();
        initElements();
        initLayout();
    }

    public final void attach(PropertyManager engine, FrameAnimation layer) {
        this.engine = engine;
        this.layer = layer;
        renderState = layer.getAtlas();
        data = layer.getShaderParams();
        state = data.getShader();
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
            entrance.enableVertexAttribArray(((ShaderParameter)attributes.get(i)).getPosition());
        }
    }

    /**
     * Reruns the hooks without touching data or state, so an attach must come first if the
     * hooks use them.
     */
    public final void applyConfig(VertexLayout config) {
        this.config = config;
        initState();
        initElements();
        initLayout();
    }

    protected void initState() {
    }

    /**
     * Disables the vertex attribute array at each attribute position of the given program.
     */
    public void hideGroup(ShaderProgram group) {
        List attributes = group.getAttributes();
        int size = attributes.size();

        for (int i = 0; i < size; i++) {
            entrance.disableVertexAttribArray(((ShaderParameter)attributes.get(i)).getPosition());
        }
    }

    protected void initElements() {
    }

    protected void initLayout() {
    }

    public void update() {
    }

    protected void showElements() {
        // elements is filled once from state; a later attach to a different program keeps the old
        // list.
        if (elements == null) {
            this.elements = state.getAttributes();
        }

        int size = elements.size();

        for (int i = 0; i < size; i++) {
            entrance.enableVertexAttribArray(((ShaderParameter)elements.get(i)).getPosition());
        }
    }

    protected void hideElements() {
        if (elements == null) {
            this.elements = state.getAttributes();
        }

        int size = elements.size();

        for (int i = 0; i < size; i++) {
            entrance.disableVertexAttribArray(((ShaderParameter)elements.get(i)).getPosition());
        }
    }
}
