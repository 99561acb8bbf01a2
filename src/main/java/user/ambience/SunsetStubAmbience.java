/*
 * Minimal sunset ambience that only names itself and picks the sunset texture ids, so onCreate
 * builds just the shared base scene.
 */
package user.ambience;

import user.ambience.base.AbstractAmbience;

public class SunsetStubAmbience extends AbstractAmbience {
    @Override
    public String getAmbienceName() { return "ambience_sunset"; }

    @Override
    public int[] getTextureIds() { return SkyTextureIds.sunsetTextureIds; }
}
