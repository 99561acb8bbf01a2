/*
 * One atlas frame as a pixel rectangle: left and top corner plus width and height, which
 * FrameAnimation divides by the texture size.
 */
package app.effect.particle;

public class Frame {
	public float left;
	public float top;
	public float width;
	public float height;

	public Frame() {

	}

	public Frame(final float left, final float top, final float width, final float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
}
