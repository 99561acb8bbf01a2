package user.ambience;

import user.world.ambience.base.AbstractSunsetAmbience;
import user.daynight.TimeOfDay;

public class DaySunsetAmbience extends AbstractSunsetAmbience
{
    @Override
    public String getAmbienceName() {
        return "ambience_day";
    }

    @Override
    public int[] getTextureIds() {
        return SkyTextureIds.dayTextureIds;
    }

    /**
     * Phase textures come from settings under DAY_SUNSET. Day and sunset use the fixed texture
     * sets.
     */
    @Override
    public int[] getPhaseTextureIds() {
        return settings.getPhaseIds(TimeOfDay.DAY_SUNSET);
    }

    @Override
    public String getSunsetName() {
        return "ambience_sunset";
    }

    @Override
    public int[] getSunsetTextureIds() {
        return SkyTextureIds.sunsetTextureIds;
    }

}
