package app.math;

/**
 * Each segment owns its two points, and copyFrom copies values instead of sharing them.
 */
public class Segment {

	public Vec2 start = new Vec2();
	public Vec2 end = new Vec2();

	public Segment() {

	}

	public Segment(float x1, float y1, float x2, float y2) {
		this.start.x = x1;
		this.start.y = y1;
		this.end.x = x2;
		this.end.y = y2;
	}

	/**
	 * Sets values from another object of same kind into this
	 * 
	 * @param segment
	 */
	public void copyFrom(Segment segment) {
		this.start.set(segment.start);
		this.end.set(segment.end);
	}
}
