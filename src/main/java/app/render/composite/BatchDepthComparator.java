/*
 * Orders FrameAnimation objects by the z coordinate of their transform position, ascending, so
 * sorting with it puts lower z first.
 */
package app.render.composite;

import app.effect.particle.FrameAnimation;

import java.util.Comparator;

class BatchDepthComparator implements Comparator {

    final FramebufferRenderer renderer;

    BatchDepthComparator(FramebufferRenderer renderer) {
        this.renderer = renderer;
    }

    public int compareDepth(FrameAnimation entity1, FrameAnimation entity2) {
        // Float.compare gives a total order: equal z values return 0, and NaN sorts after every
        // number.
        return Float.compare(entity1.getTransform().position.z,
                entity2.getTransform().position.z);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Either argument that is not a FrameAnimation makes the cast throw ClassCastException.
        FrameAnimation entity1 = (FrameAnimation) o1;
        FrameAnimation entity2 = (FrameAnimation) o2;
        return this.compareDepth(entity1, entity2);
    }

}
