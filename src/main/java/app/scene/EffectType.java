/*
 * Features that Renderer.setFeatureEnabled can switch; PARTICLES is the only one.
 */
package app.scene;

public enum EffectType
{
    PARTICLES;
}
