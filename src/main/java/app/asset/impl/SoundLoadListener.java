package app.asset.impl;

import app.graphics.ResizeListener;
import app.util.Log;

/**
 * Any nonzero status ends the wait, even for another sample. Otherwise only a sampleId matching
 * rawSound's sound id ends it; callbacks before rawSound is set are ignored.
 */
class SoundLoadListener implements ResizeListener
{
    final SoundAsset soundAsset;

    SoundLoadListener(SoundAsset soundAsset)
    {
        this.soundAsset = soundAsset;
    }

    @Override
    public void onLoadComplete(int sampleId, int status)
    {
        Log.debug(SoundAsset.TAG, "Completed loading sound with sample: " + sampleId + " status: " + status);
        if (status != 0)
        {
            Log.warning(SoundAsset.TAG, "Error loading sound: " + soundAsset.resourceId + " with asset name: " + soundAsset.getName() + ". Look into it.");
            soundAsset.loading = false;
        }

        if (soundAsset.rawSound == null || soundAsset.rawSound.getSoundId() != sampleId)
        {
            Log.debug(SoundAsset.TAG, "Received load complete notification but not for our raw sound.");
            return;
        }

        soundAsset.loading = false;
    }
}
