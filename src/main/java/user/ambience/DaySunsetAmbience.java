package user.ambience;

import user.wallpaper.ambience.base.TransitionAmbience;
import user.daynight.TimeOfDay;

public class DaySunsetAmbience extends TransitionAmbience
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
     * The blend span comes from phaseResolver under DAY_SUNSET. Day and sunset use the fixed texture
     * sets.
     */
    @Override
    public int[] getPhaseSpan() {
        return phaseResolver.resolve(TimeOfDay.DAY_SUNSET);
    }

    @Override
    public String getNextAmbienceName() {
        return "ambience_sunset";
    }

    @Override
    public int[] getNextTextureIds() {
        return SkyTextureIds.sunsetTextureIds;
    }

}
