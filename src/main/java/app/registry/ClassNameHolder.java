/*
 * Holds the class name the registry loads, with DayNightScene as the default.
 */
package app.registry;

import user.scene.DayNightScene;

class ClassNameHolder {
    String className = DayNightScene.class.getCanonicalName();
}
