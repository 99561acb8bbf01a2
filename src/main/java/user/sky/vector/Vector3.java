/*
 * Plain mutable holder of three float coordinates with no behaviour.
 */
package user.sky.vector;

public class Vector3 {

    public float x;

    public float y;

    public float z;

}
