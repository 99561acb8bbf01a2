/*
 * Holds a named mesh's raw vertex byte streams and flags for which optional streams exist.
 */
package app.render.mesh.data;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MeshData {

    public String name;
    public boolean hasNormals;
    public boolean hasUvs;
    public boolean hasTangents;
    public ByteBuffer positions;
    public ByteBuffer normals;
    public ByteBuffer uvs;
    public ByteBuffer tangents;

    /**
     * positions must be non-null, while null optional streams are skipped; the Buffer cast binds
     * the call to Buffer.position.
     */
    public void rewind() {
        ((Buffer) positions).position(0);
        if (normals != null) ((Buffer) normals).position(0);
        if (uvs != null) ((Buffer) uvs).position(0);
        if (tangents != null) ((Buffer) tangents).position(0);
    }
}
