/*
 * Stores the four edges as given; the constructor checks no ordering between left/right or
 * top/bottom.
 */
package de.belvarex.lib.formula2;

/**
 * Rectangle in pixels, independent of the drawing library.
 */
public class Rect2 {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect2(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
