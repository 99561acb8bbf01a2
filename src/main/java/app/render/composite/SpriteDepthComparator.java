/*
 * Orders EmitterEffect objects by the z coordinate of their transform position, ascending, so
 * lower z comes first after a sort.
 */
package app.render.composite;

import app.effect.particle.EmitterEffect;

import java.util.Comparator;

class SpriteDepthComparator implements Comparator {

    final FramebufferRenderer renderer;

    SpriteDepthComparator(FramebufferRenderer renderer) {
        this.renderer = renderer;
    }

    public int compareDepth(EmitterEffect entity1, EmitterEffect entity2) {
        // Float.compare returns 0 for equal depths and orders NaN after every number.
        return Float.compare(entity1.getTransform().position.z,
                entity2.getTransform().position.z);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Either argument that is not an EmitterEffect makes the cast throw ClassCastException.
        EmitterEffect entity1 = (EmitterEffect) o1;
        EmitterEffect entity2 = (EmitterEffect) o2;
        return this.compareDepth(entity1, entity2);
    }
}
