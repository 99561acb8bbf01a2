package user.c.c.leaf;

import app.math.Vec4;
import app.scene.api.coroutine.Coroutine;

class LeafSwayTask implements Coroutine {

    final LeafController owner;
    Vec4 tempColor;

    LeafSwayTask(LeafController owner) {
        this.owner = owner;
        tempColor = new Vec4();
    }

    @Override
    public int step() {
        // Multiplies color by the tint into tempColor. Reusing it means no new Vec4 is made on each
        // run.
        Vec4.multiply(owner.color, owner.tintSource.getTint(), tempColor);
        owner.animation.setColor(tempColor);
        return 100;
    }

}
