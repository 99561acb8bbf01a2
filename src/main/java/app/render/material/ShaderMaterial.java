/*
 * Turns a shader program's uniform list into named components that callers fill with values before
 * drawing. The constructor walks the shader's uniforms once and gets one component per parameter
 * from the render context, giving texture samplers the next texture unit. It stores each wrapper
 * in a name map for the setters and in a list for applyUniforms. It then records attribute
 * locations and presets projection and view matrices from the shared pool when the shader declares
 * them. Setters look a parameter up by name and cast its component to the expected kind, so name
 * and type must match the shader.
 */
package app.render.material;

import app.engine2.World;
import app.math.Matrix4;
import app.render.gl.BoundBuffer;
import app.render.gl.BufferSpec;
import app.render.gl.FloatComponent;
import app.render.gl.GlComponent;
import app.render.gl.MathPool;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;
import app.render.gl.TextureTarget;
import app.render.gl.TextureUnit;
import app.render.gl.TransformBuffer;
import app.gl.binding.GlSamplerUniform;
import app.render.shader.ShaderProgram;
import app.render.shader.param.ShaderParameter;
import app.render.texture.Texture;
import app.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaderMaterial {

    private static final String TAG = ShaderMaterial.class.getSimpleName().toUpperCase();
    /**
     * Maps name to ShaderParam; when a uniform name appears twice, only the last wrapper stays
     * here, while the list below keeps both.
     */
    private Map paramMap;
    /**
     * Holds the same wrappers in shader uniform order, iterated by index in applyUniforms.
     */
    private List paramList;
    /**
     * Each attribute location stays -1 unless bindAttributes finds that name in the shader; only
     * the vertex location is looked up unconditionally.
     */
    private int attrVertexLoc = -1;
    private int attrNormalLoc = -1;
    private int attrUvLoc = -1;
    private int attrTangentLoc = -1;
    private int attrIndexLoc = -1;

    private World context;
    private RenderState textureUnits;
    private RenderContext gpu;
    private ShaderProgram shader;

    public ShaderMaterial(World world, ShaderProgram shader) {
        this.context = world;
        // Both are set before buildParams runs, since components come from gpu and samplers are
        // built on textureUnits.
        this.gpu = context.getRenderContext();
        this.textureUnits = context.getRenderState();
        shader.checkParametersBound();

        this.shader = shader;
        buildParams();
    }

    // ordinal is 1-based: the first texture parameter goes to TEXTURE_0
    private GlComponent buildTexture(int ordinal, TextureTarget target, ShaderParameter parameter) {
        Log.debug(TAG, "Found texture in material build process: " + ordinal + " binding: " + target + " for parameter: " + parameter);

        BufferSpec spec = new BufferSpec();
        spec.target = target;

        // Units follow order of appearance: with uniforms tex_diff (2D), uni_mv, tex_env (cube),
        // tex_diff gets TEXTURE_0 and tex_env TEXTURE_1; a seventh texture parameter throws.
        switch (ordinal) {
            case 1:
                spec.unit = TextureUnit.TEXTURE_0;
                break;
            case 2:
                spec.unit = TextureUnit.TEXTURE_1;
                break;
            case 3:
                spec.unit = TextureUnit.TEXTURE_2;
                break;
            case 4:
                spec.unit = TextureUnit.TEXTURE_3;
                break;
            case 5:
                spec.unit = TextureUnit.TEXTURE_4;
                break;
            case 6:
                spec.unit = TextureUnit.TEXTURE_5;
                break;
            default:
                throw new IllegalArgumentException("Texture limit exceeded: " + ordinal);
        }

        return new GlSamplerUniform(textureUnits, spec);
    }

    private void buildParams() {
        paramMap = new HashMap();
        paramList = new ArrayList();

        // One counter serves both 2D and cube textures, so the two kinds share the same six units.
        int texCounter = 0;
        for (ShaderParameter parameter : (List<ShaderParameter>) shader.getUniforms()) {
            GlComponent uniform;

            // Each listed type maps to one component from the render context; any other type stops
            // construction with IllegalArgumentException.
            switch (parameter.getType()) {
                case TEXTURE_2D:
                    texCounter++;
                    uniform = buildTexture(texCounter, TextureTarget.TEXTURE_2D, parameter);
                    break;
                case TEXTURE_CUBE:
                    texCounter++;
                    uniform = buildTexture(texCounter, TextureTarget.TEXTURE_CUBE, parameter);
                    break;
                case INT:
                    uniform = gpu.getIntComponent();
                    break;
                case VEC2:
                    uniform = gpu.getMatrixComponent();
                    break;
                case VEC3:
                    uniform = gpu.getVectorComponent();
                    break;
                case VEC4:
                    uniform = gpu.getColorComponent();
                    break;
                case MAT3x3:
                    uniform = gpu.getMeshBuffer();
                    break;
                case MAT4x4:
                    uniform = gpu.getTransformBuffer();
                    break;
                case FLOAT:
                    uniform = gpu.getFloatComponent();
                    break;
                case BOOL:
                    uniform = gpu.getBoolComponent();
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported type for shader param: " + parameter + ". Contact Mira for more types.");
            }

            // The wrapper keeps the shader parameter so applyUniforms can later look its location
            // up by name.
            ShaderParam param = new ShaderParam(this, parameter, uniform);
            paramMap.put(parameter.getName(), param);
            paramList.add(param);
        }

        // Both run after the map is filled, because bindUniforms reaches uni_proj and uni_view
        // through setMatrix4.
        bindAttributes();
        bindUniforms();
    }

    private void bindAttributes() {
        // The other three locations are read only when hasUniform finds the name in the shader's
        // parameter map; otherwise they keep -1.
        attrVertexLoc = shader.getParameterPosition("attr_vertex");

        if (hasUniform("attr_normal"))
            attrNormalLoc = shader.getParameterPosition("attr_normal");

        if (hasUniform("attr_uv"))
            attrUvLoc = shader.getParameterPosition("attr_uv");

        if (hasUniform("attr_tangent"))
            attrTangentLoc = shader.getParameterPosition("attr_tangent");
    }

    private void bindUniforms() {
        if ((hasUniform("uni_view") || hasUniform("uni_world"))
                && hasUniform("uni_mv"))
            Log.warning(TAG, "Shader with a (uni_view or uni_world) and uni_mv. Are you sure it's not a mistake?");

        // setMatrix4 casts to TransformBuffer, so uni_proj and uni_view need a type whose component
        // is one, or construction throws ClassCastException.
        if (hasUniform("uni_proj"))
            setMatrix4("uni_proj", MathPool.projection);
        
        if (hasUniform("uni_view"))
            setMatrix4("uni_view", MathPool.view);
    }

    public ShaderProgram getShader() {
        return shader;
    }

    /**
     * Checks the shader's full parameter map rather than paramMap, so it also answers for the
     * attribute names used in bindAttributes.
     */
    public boolean hasUniform(String uniformName) {
        return shader.getParameterMap().containsKey(uniformName);
    }

    public int getAttrVertexLoc() {
        return attrVertexLoc;
    }

    public int getAttrNormalLoc() {
        return attrNormalLoc;
    }

    public int getAttrUvLoc() {
        return attrUvLoc;
    }

    public int getAttrTangentLoc() {
        return attrTangentLoc;
    }

    public void applyUniforms() {
        // Re-reads each location from the shader by parameter name and hands it to that component,
        // in uniform order.
        int size = paramList.size();
        for (int i = 0; i < size; i++) {
            ShaderParam shaderParam = (ShaderParam) paramList.get(i);
            shaderParam.uniform.setLocation(getShader().getParameterPosition(shaderParam.param.getName()));
        }
    }

    /**
     * Uses the asset named shader_sprite and binds tex_diff to the texture asset keyed by
     * textureNum in decimal, so 7 looks up "7"; the shader must declare tex_diff.
     */
    public static ShaderMaterial create(World world, int textureNum) {
        ShaderProgram shader = (ShaderProgram) world.getAssetManager().getAsset("shader_sprite");
        ShaderMaterial material = new ShaderMaterial(world, shader);
        material.setTexture("tex_diff", (Texture) world.getAssetManager().getAsset(String.valueOf(textureNum)));
        return material;
    }

    public void setFloat(String s, float v) {
        // An unknown name yields null here and a NullPointerException on the next line; a
        // component that is not a FloatComponent throws ClassCastException.
        ShaderParam shaderParam = (ShaderParam) paramMap.get(s);
        FloatComponent f = (FloatComponent) shaderParam.uniform;
        f.value = v;
    }

    public void setMatrix4(String s, Matrix4 m) {
        // Stores the reference to m, so later changes to that matrix are seen through the
        // component.
        ShaderParam shaderParam = (ShaderParam) paramMap.get(s);
        TransformBuffer f = (TransformBuffer) shaderParam.uniform;
        f.transform = m;
    }

    /**
     * Writes handle and byteSize into a BoundBuffer component.
     */
    public void setTextureHandle(String name, int handle, int byteSize) {
        // Same lookup rules as setFloat, but the component must be a BoundBuffer; handle is
        // written before byte size.
        ShaderParam shaderParam = (ShaderParam) paramMap.get(name);
        BoundBuffer buffer = (BoundBuffer) shaderParam.uniform;
        buffer.setHandle(handle);
        buffer.setByteSize(byteSize);
    }

    public GlComponent getUniform(String s) {
        // Returns the raw component for kinds that have no setter here; an unknown name throws
        // NullPointerException.
        ShaderParam shaderParam = (ShaderParam) paramMap.get(s);
        return shaderParam.uniform;
    }

    /**
     * The texture's handle goes into the handle, and its byte size into the byte size.
     */
    public void setTexture(String s, Texture texture) {
        // texture must be non-null and the component a BoundBuffer, or this throws.
        ShaderParam shaderParam = (ShaderParam) paramMap.get(s);
        BoundBuffer buffer = (BoundBuffer) shaderParam.uniform;
        buffer.setHandle(texture.getHandle());
        buffer.setByteSize(texture.getByteSize());
    }
}
