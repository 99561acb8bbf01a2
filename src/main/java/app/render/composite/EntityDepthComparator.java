/*
 * Orders EffectNode objects by the z coordinate of their transform position, ascending, so a sort
 * with it puts lower z first.
 */
package app.render.composite;

import app.effect.base.EffectNode;

import java.util.Comparator;

class EntityDepthComparator implements Comparator
{

    final FramebufferRenderer renderer;

    EntityDepthComparator(FramebufferRenderer renderer)
    {
        this.renderer = renderer;
    }


    public int compareDepth(EffectNode entity1, EffectNode entity2) {
        // Float.compare returns 0 for equal z, and it orders NaN after every number instead of
        // breaking the sort.
        return Float.compare(entity1.transform.position.z,
                entity2.transform.position.z);
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // Either argument that is not an EffectNode makes the cast throw ClassCastException.
        EffectNode entity1 = (EffectNode) o1;
        EffectNode entity2 = (EffectNode) o2;
        return this.compareDepth(entity1, entity2);
    }
}
