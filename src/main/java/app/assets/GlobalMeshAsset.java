/*
 * Builds the shared mesh named global_mesh_asset for the asset system: three quads of two
 * triangles each, with positions in the position stream and UVs in the normal stream (hasNormals
 * set). The task reports size 0 and is not asynchronous. createAsset fills the MeshData and wraps
 * it in a Mesh tied to the task's engine.
 */
package app.assets;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.math.Vec2;
import app.math.Vec3;
import app.render.mesh.Mesh;
import app.render.mesh.data.MeshData;
import app.util.buffer.VertexBuffer;

public class GlobalMeshAsset extends AssetTask {
	public GlobalMeshAsset(World engine)  {
		super(engine, "global_mesh_asset");
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public Asset createAsset() {
		MeshData meshData = new MeshData();
		meshData.name = "global_mesh_asset";
		meshData.hasNormals = true;

		// Holds 3 * 6 = 18 three-component entries, one for each vertex written below: three quads
		// of six vertices. Vertices 0 to 5 span -0.5 to 0.5, vertices 6 to 11 span -1 to 1, and
		// vertices 12 to 17 span 0 to 1, all at z = 0.
		VertexBuffer b = VertexBuffer.allocateVec3Buffer(3 * 6);
		b.putVec3s(
				new Vec3(-0.5f,  0.5f, 0f), new Vec3(-0.5f, -0.5f, 0f), new Vec3(0.5f, -0.5f, 0f),
				new Vec3(0.5f,  0.5f, 0f), new Vec3(-0.5f, 0.5f, 0f), new Vec3(0.5f, -0.5f, 0f)
		);
		// Corner pairs repeat across the two triangles: (-1,-1) and (1,1) appear in both, so
		// together the triangles cover the square from -1 to 1.
		b.putVec3s(
				new Vec3(-1.0f,  -1.0f, 0f), new Vec3(1f, 1f, 0f), new Vec3(-1f, 1f, 0f),
				new Vec3(-1.0f,  -1.0f, 0f), new Vec3(1f, -1f, 0f), new Vec3(1f, 1f, 0f)
		);
		b.putVec3s(
				new Vec3(1.0f,  0f, 0f), new Vec3(1f, 1f, 0f), new Vec3(0f, 1f, 0f),
				new Vec3(0.0f,  0f, 0f), new Vec3(1f, 0f, 0f), new Vec3(0f, 1f, 0f)
		);
		meshData.positions = b.getBuffer();
		// Holds 2 * 6 = 12 two-component entries, matching the twelve Vec2 values written below:
		// the UVs of the first two quads. Mesh reads the normal stream as two components, and the
		// passes bind it to attr_uv.
		b = VertexBuffer.allocateVec2Buffer(2 * 6);
		b.putVec2s(
				new Vec2(0f, 0f), new Vec2(0f, 1f), new Vec2(1f, 1f),
				new Vec2(1f, 0f), new Vec2(0f, 0f), new Vec2(1f, 1f),
				new Vec2(0f, 0f), new Vec2(1f, 1f), new Vec2(0f, 1f),
				new Vec2(0f, 0f), new Vec2(1f, 0f), new Vec2(1f, 1f)
		);
		meshData.normals = b.getBuffer();
		meshData.rewind();

		return new Mesh(engine, meshData);
	}

	/**
	 * Returning false marks this task as not asynchronous.
	 */
	@Override
	public boolean isAsync() {
		return false;
	}
}
