/*
 * Wallpaper service whose scene registration first runs ScreenRatio's onCreate and then selects
 * DayNightScene as the registry's scene class.
 */
package user.ui;

import app.wallpaper.BaseWallpaperService;
import app.registry.ClassRegistry;
import user.daynight.ScreenRatio;
import user.scene.DayNightScene;

public class WallService extends BaseWallpaperService {
    @Override
    public void registerSceneType(ClassRegistry registry) {
        new ScreenRatio().onCreate();
        registry.setType(DayNightScene.class);
    }
}
