/*
 * Uploads a mesh's vertex streams to the GPU, one buffer per stream, and hands out their vertex
 * attributes. The constructor copies the stream flags from MeshData and uploads at once. Position
 * is always uploaded; normals, UVs and tangents only when flagged, and freeNative releases exactly
 * that set. Each MeshBuffer reaches the render context through the package-private gpu field.
 */
package app.render.mesh;

import app.asset.Asset;
import app.engine2.World;
import app.render.gl.RenderContext;
import app.render.gl.VertexAttribute;
import app.render.mesh.data.MeshData;
import app.util.Log;

public class Mesh extends Asset {

    private static final String TAG = Mesh.class.getSimpleName().toUpperCase();
    RenderContext gpu;
    private int vertexCount;
    private MeshBuffer positionBuffer;
    private MeshBuffer normalBuffer;
    private MeshBuffer uvBuffer;
    private MeshBuffer tangentBuffer;
    private String meshName;
    private boolean normalsEnabled;
    private boolean uvsEnabled;
    private boolean tangentsEnabled;

    public Mesh(World world, MeshData md) {
        gpu = world.getRenderContext();
        meshName = md.name;
        normalsEnabled = md.hasNormals;
        uvsEnabled = md.hasUvs;
        tangentsEnabled = md.hasTangents;
        upload(md);
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public void upload(MeshData md) {
        Log.debug(TAG, "Initializing mesh [" + meshName + "] data!");

        // Computed as the positions buffer's byte capacity divided by 12, so a 120-byte buffer
        // gives 10.
        vertexCount = md.positions.capacity() / 12;
        positionBuffer = new MeshBuffer(this, md.positions, false);
        positionBuffer.bind();

        if (normalsEnabled) {
            // Only normals are created with indexed set, so they go through createDefaultAttribute
            // instead of createAttributeForBuffer.
            normalBuffer = new MeshBuffer(this, md.normals, true);
            normalBuffer.bind();
        }

        if (uvsEnabled) {
            uvBuffer = new MeshBuffer(this, md.uvs, false);
            uvBuffer.bind();
        }

        if (tangentsEnabled) {
            tangentBuffer = new MeshBuffer(this, md.tangents, false);
            tangentBuffer.bind();
        }
    }

    public VertexAttribute getPositionVbo() {
        return positionBuffer.vbo;
    }

    /**
     * The normal, UV and tangent getters dereference a buffer that stays null when its flag is
     * false, so check hasNormals, hasUvs or hasTangents first.
     */
    public VertexAttribute getNormalVbo() {
        return normalBuffer.vbo;
    }

    @Override
    public void unloadData() {
    }

    @Override
    public void freeNative() {
        Log.debug(TAG, "Releasing mesh [" + meshName + "] data!");
        positionBuffer.unbind();

        if (normalsEnabled)
            normalBuffer.unbind();

        if (uvsEnabled)
            uvBuffer.unbind();

        if (tangentsEnabled)
            tangentBuffer.unbind();
    }

    public VertexAttribute getUvVbo() {
        return uvBuffer.vbo;
    }

    public VertexAttribute getTangentVbo() {
        return tangentBuffer.vbo;
    }

    public boolean hasNormals() {
        return normalsEnabled;
    }

    public boolean hasUvs() {
        return uvsEnabled;
    }

    public boolean hasTangents() {
        return tangentsEnabled;
    }
}
