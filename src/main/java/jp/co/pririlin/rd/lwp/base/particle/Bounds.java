/*
 * A rectangle from (0, 0) to the given width and height, held in public fields.
 */
package jp.co.pririlin.rd.lwp.base.particle;

public final class Bounds {
	public int minX = 0;
	public int maxX = 1000;
	public int minY = 0;
	public int maxY = 800;

	public Bounds(int width, int height) {
		this.minX = 0;
		this.maxX = width;
		this.minY = 0;
		this.maxY = height;
	}
}
