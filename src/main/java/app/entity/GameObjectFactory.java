package app.entity;

import app.engine2.World;

public class GameObjectFactory {

    @Deprecated
    public static GameObject create(World entityManager) {
        return new GameObject(entityManager);
    }
}
