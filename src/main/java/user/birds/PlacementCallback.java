/*
 * Places one entity at the given position. LightningSpawner passes the same reused vector on every
 * call.
 */
package user.birds;

public interface PlacementCallback {
    void place(app.math.Vec3 position);
}
