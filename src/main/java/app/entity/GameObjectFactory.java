/*
 * Builds a GameObject with no engine check and no entity-manager registration.
 */
package app.entity;

import app.engine2.World;

public class GameObjectFactory {

    @Deprecated
    public static GameObject create(World world) {
        return new GameObject(world);
    }
}
