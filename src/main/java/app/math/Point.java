/*
 * Holds a mutable pair of integer coordinates, with a readable toString.
 */
package app.math;

public class Point {

	public int x;
	public int y;

	public Point() {

	}

	public Point(int posX, int posY) {
		this.x = posX;
		this.y = posY;
	}

	@Override
	public String toString() {
		return "Point [x=" + x + ", y=" + y + "]";
	}
	
	

}
