/*
 * Reuses the sprite drawing of SpritePass inside standard alpha blending: reset turns blending on
 * with source-alpha weights, and update turns it off again.
 */
package app.render.pass;

import app.engine2.World;
import app.render.gl.BlendFactor;

public class OverlayPass extends SpritePass {

    public OverlayPass(World engine) {
        super(engine);
    }

    @Override
    public void reset() {
        renderState.setBlending(true);
        renderState.setBlendFunc(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void update() {
        renderState.setBlending(false);
    }

}
