package user.birds;

import creative.landscape.daynight.full.R;

import java.util.ArrayList;

/**
 * Keeps a fixed pool of dropCount drops, created inactive. WeatherCheck retires or revives them.
 */
public class RaindropSpawner extends app.scene.component.ScriptBase {

    static final String TAG17 = RaindropSpawner.class.getSimpleName().toUpperCase();

    public int dropCount = 15;

    /**
     * Holds GameObjects, each carrying a Raindrop. retireDrops and reviveDrops cast both without
     * checking.
     */
    public ArrayList drops;

    public user.weather.scene.WeatherScene weather;

    public RaindropSpawner(user.weather.scene.WeatherScene weather) {
        super();
        this.drops = new ArrayList();
        this.stateTask = new WeatherCheck(this);
        this.weather = weather;
    }

    private app.entity.GameObject createDrop() {

        app.effect.particle.FrameAnimation prop = user.weather.prop.WeatherPropFactory.createNamedSprite(engine, R.mipmap.raindrop_small_light, "raindrop_small_light_sprite");
        // Drops are parented to the owner's parent, making them siblings of the spawner rather
        // than children.
        prop.getOwner().setOwner(owner.getOwner());
        prop.getOwner().setTag("raindrop_small");

        prop.texture.scale.set(0.6f, 0.6f, 1.0f);

        prop.getOwner().addProperty(Raindrop.class);

        return prop.getOwner();
    }

    /**
     * Retired drops finish their fall and deactivate at the bottom instead of vanishing at once.
     */
    final void retireDrops() {
        for (int i = 0; i < drops.size(); i++) {
            app.entity.GameObject inst = (app.entity.GameObject) drops.get(i);

            Raindrop t = (Raindrop) inst.getProperty(Raindrop.class);
            t.retire = true;
        }
    }

    /**
     * Clears retire and reactivates inactive drops. Drops that are already active keep falling.
     */
    final void reviveDrops() {
        for (int i = 0; i < drops.size(); i++) {
            app.entity.GameObject inst = (app.entity.GameObject) drops.get(i);

            Raindrop t = (Raindrop) inst.getProperty(Raindrop.class);
            t.retire = false;

            if (!inst.active) {
                inst.setActive(true);
            }
        }
    }

    app.scene.api.coroutine.Coroutine stateTask;

    @Override
    public void onCreate() {

        for (int i = 0; i < this.dropCount; i++) {
            app.entity.GameObject inst = this.createDrop();
            // Created inactive, so no drop falls until reviveDrops runs.
            inst.setActive(false);

            this.drops.add(inst);
        }

        this.startCoroutine(this.stateTask);
    }

    @Override
    public void onDestroy() {
        this.stopCoroutine(this.stateTask);
    }
}
