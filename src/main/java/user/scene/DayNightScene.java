/*
 * Sets up the day-night scene. createActions prepares the scene-wide assets that stay loaded
 * across phases. onStart builds one controller object carrying the screen-ratio, scrolling,
 * phase-resolving, time-tracking and day-night scripts. The controller is wired to the resolver
 * and time tracker by direct field assignment before these pieces are also added to the engine.
 */
package user.scene;

import app.actions.ActionQueue;
import app.asset.AssetTask;
import app.asset.impl.DecodedImageAsset;
import app.asset.impl.SoundAsset;
import app.asset.impl.TextureAsset;
import app.assets.GlobalMeshAsset;
import app.assets.SoundPoolAsset;
import app.graphics.Batch;
import app.render.shader.preset.ParticleShader;
import app.render.shader.preset.SpriteShader;
import app.entity.GameObject;
import user.shader.SpriteSkewShader;
import user.sky.vector.Vector3;
import user.daynight.AutoScroller;
import user.daynight.DayNightController;
import user.daynight.DayPhaseResolver;
import user.daynight.ScreenRatio;
import user.daynight.TimeTracker;

import creative.landscape.daynight.full.R;

public class DayNightScene extends ActionQueue {

    @Override
    protected AssetTask[] createActions() {
        // Runs first because every scaled TextureAsset below, and TimeOfDayAssets later, read
        // ScreenRatio.getRatio(), which is 0.0f until this call.
        new ScreenRatio().onCreate();

        // Added to the asset manager directly rather than returned, since the four SoundAssets
        // below must receive it as their pool when they are constructed.
        Batch soundPool = (Batch) assetManager.add(new SoundPoolAsset(engine));

        GlobalMeshAsset gmesh = new GlobalMeshAsset(engine);
        SpriteShader ssp = new SpriteShader(engine);
        SpriteSkewShader spsk = new SpriteSkewShader(engine);
        ParticleShader psp = new ParticleShader(engine);

        // These names are the same strings listed in DayNightController.preloadedNames.
        DecodedImageAsset das1 = new DecodedImageAsset(engine, "ambience_sunrise", R.raw.sunrise);
        DecodedImageAsset das2 = new DecodedImageAsset(engine, "ambience_day", R.raw.day);
        DecodedImageAsset das3 = new DecodedImageAsset(engine, "ambience_sunset", R.raw.sunset);
        DecodedImageAsset das4 = new DecodedImageAsset(engine, "ambience_night", R.raw.night);
        SoundAsset sas1 = new SoundAsset(engine, "ambience_wind", soundPool, R.raw.wind);
        SoundAsset sas2 = new SoundAsset(engine, "ambience_rain", soundPool, R.raw.rain);
        SoundAsset sas3 = new SoundAsset(engine, "ambience_thunder1", soundPool, R.raw.thunder_1);
        SoundAsset sas4 = new SoundAsset(engine, "ambience_thunder2", soundPool, R.raw.thunder_2);

        // The rain texture, and its mask below, are created without the screen ratio, as the sky
        // textures are.
        TextureAsset prop_rain = new TextureAsset(engine, R.mipmap.prop_rain);
        TextureAsset prop_steam = new TextureAsset(engine, R.mipmap.prop_steam, ScreenRatio.getRatio());
        TextureAsset prop_wind = new TextureAsset(engine, R.mipmap.prop_wind, ScreenRatio.getRatio());

        TextureAsset prop_cloud_1 = new TextureAsset(engine, R.mipmap.prop_cloud_1, ScreenRatio.getRatio());
        TextureAsset prop_cloud_2 = new TextureAsset(engine, R.mipmap.prop_cloud_2, ScreenRatio.getRatio());
        TextureAsset prop_lightning_1 = new TextureAsset(engine, R.mipmap.prop_lightning_1, ScreenRatio.getRatio());
        TextureAsset prop_lightning_2 = new TextureAsset(engine, R.mipmap.prop_lightning_2, ScreenRatio.getRatio());
        TextureAsset prop_rain_mask = new TextureAsset(engine, R.mipmap.prop_rain_mask);

        TextureAsset rainbow = new TextureAsset(engine, R.mipmap.rainbow, ScreenRatio.getRatio());
        TextureAsset corner_steam_ne = new TextureAsset(engine, R.mipmap.corner_steam_ne, ScreenRatio.getRatio());
        TextureAsset corner_steam_nw = new TextureAsset(engine, R.mipmap.corner_steam_nw, ScreenRatio.getRatio());
        TextureAsset corner_steam_se = new TextureAsset(engine, R.mipmap.corner_steam_se, ScreenRatio.getRatio());
        TextureAsset corner_steam_sw = new TextureAsset(engine, R.mipmap.corner_steam_sw, ScreenRatio.getRatio());
        TextureAsset raindrop_big_light = new TextureAsset(engine, R.mipmap.raindrop_big_light, ScreenRatio.getRatio());
        TextureAsset raindrop_small_light = new TextureAsset(engine, R.mipmap.raindrop_small_light, ScreenRatio.getRatio());

        // Every task built above is returned except the sound pool; the texture resources here are
        // the R.mipmap entries listed in preloadedNames.
        return new AssetTask[] {gmesh, ssp, spsk, psp, das1, das2, das3, das4, sas1, sas2, sas3, sas4, prop_rain, prop_steam, prop_wind, prop_cloud_1,
                prop_cloud_2, prop_lightning_1, prop_lightning_2, prop_rain_mask, rainbow, corner_steam_ne, corner_steam_nw, corner_steam_se,
                corner_steam_sw, raindrop_big_light, raindrop_small_light};
    }

    @Override
    public void onStart() {
        // Scene environment handling
        GameObject controllerObject = GameObject.create(engine, "global_controller_object");
        // The ratio is static, so whichever onCreate runs second, this instance's or the call in
        // createActions, only logs that it is already calculated.
        controllerObject.addProperty(ScreenRatio.class);

        AutoScroller autoScroller = controllerObject.addProperty(AutoScroller.class);
        DayPhaseResolver skyResolver = controllerObject.addProperty(DayPhaseResolver.class);
        TimeTracker timeTracker = controllerObject.addProperty(TimeTracker.class);

        // Its fields are set right after creation because its updater reads timeSource and
        // skyResolver on every step.
        DayNightController controller = controllerObject.addProperty(DayNightController.class);
        controller.skyResolver = skyResolver;
        controller.timeSource = timeTracker;

        // The same script instances attached to the controller object are also passed to the
        // engine here.
        engine.addComponent(autoScroller);
        engine.addComponent(timeTracker);
        engine.addComponent(skyResolver);
        engine.addComponent(new Vector3());
    }

    @Override
    public void onFinish() {

    }
}
