/*
 * Asset task named sound_pool_asset that builds the sound pool through
 * GraphicsFactory.createSoundPool, reports size 0 and is not asynchronous.
 */
package app.assets;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.graphics.GraphicsFactory;

public class SoundPoolAsset extends AssetTask {
	public SoundPoolAsset(World engine) {
		super(engine, "sound_pool_asset");
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public Asset createAsset() {
		return GraphicsFactory.createSoundPool();
	}

	@Override
	public boolean isAsync() {
		return false;
	}
}
