/*
 * Holds four public int fields, x, y, w and h, which start at zero.
 */
package unnamed;

public class Box {
	public int x, y, w, h;
}
