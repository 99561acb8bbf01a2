/*
 * Loads a shader program: load reads the vertex and fragment text and parses their attributes,
 * then createAsset packs them into a ShaderSource named after the task. The task is async, so
 * reading and parsing run on the pool thread.
 */
package app.asset.impl;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.render.shader.ShaderProgram;
import app.render.shader.ShaderSource;
import app.util.asset.AssetLoader;
import app.util.shader.ShaderParser;

import java.util.List;

public class ConfigAsset extends AssetTask
{
    private String vertexPath;
    private String fragmentPath;
    private String fragmentSource;
    private String vertexSource;
    private List attributes;

    public ConfigAsset(World engine, String name, String vertexPath, String fragmentPath)
    {
        super(engine, name);
        this.vertexPath = vertexPath;
        this.fragmentPath = fragmentPath;
    }

    @Override
    public int getSize()
    {
        // Size 0, so shaders never count against the manager's memory cap.
        return 0;
    }

    @Override
    public void load()
    {
        vertexSource = AssetLoader.readAssetText(vertexPath);
        fragmentSource = AssetLoader.readAssetText(fragmentPath);
        this.attributes = ShaderParser.parseShaders(vertexSource, fragmentSource);
    }

    @Override
    public Asset createAsset()
    {
        // Relies on load having run; otherwise both sources and the attribute list are null.
        ShaderSource source = new ShaderSource();
        source.fragmentSource = fragmentSource;
        source.vertexSource = vertexSource;
        source.parameters = attributes;
        source.name = getName();
        return new ShaderProgram(engine, source);
    }

    @Override
    public boolean isAsync()
    {
        return true;
    }
}
