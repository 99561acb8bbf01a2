/*
 * Each step adds at most one leaf while the list is below its cap. It then recycles every leaf
 * that fell under respawnHeight by restoring full alpha and moving it to a new random spot. Every
 * step asks for the next one after 500.
 */
package user.birds;

import app.entity.GameObject;
import app.math.MathUtil;
import app.math.Vec3;
import app.scene.api.coroutine.Coroutine;
import user.c.c.leaf.LeafController;

class LeafSpawnTask implements Coroutine {
    final LeafSpawner owner;


    LeafSpawnTask(LeafSpawner owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        // Example: spawnRate 0.3 and maxLeaves 20 give a cap of 6; clamp01 keeps the cap between 0
        // and maxLeaves.
        int max = (int)(MathUtil.clamp01(owner.spawnRate)*owner.maxLeaves);
        //create some leaves
        if(owner.leaves.size() < max) {
            GameObject leaf = owner.createLeaf(owner.weather.getOwner());
            Vec3 pos = owner.nextLeafPosition();
            leaf.transform.position.set(pos);
            owner.leaves.add(leaf);
        }

        //reset leaves that dropped below the limit
        for (int i = 0; i < owner.leaves.size(); i++) {
            GameObject leaf = (GameObject)owner.leaves.get(i);
            Vec3 pos = leaf.transform.position;
            // Leaves below respawnHeight get their alpha set back to 1 and a fresh random
            // position.
            if(pos.y < owner.respawnHeight) {
                // Every leaf from createLeaf carries a LeafController, so this lookup finds one.
                LeafController lc = leaf.getProperty(LeafController.class);
                lc.setAlpha(1);
                Vec3 nextPos = owner.nextLeafPosition();
                leaf.transform.position.set(nextPos);
            }
        }
        return 500;
    }
}
