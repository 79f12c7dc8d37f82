package unnamed;

/** Edges of a rectangle: left and top inclusive, right and bottom exclusive. */
public class Rect {
	/**
	 * Width is right minus left, so a rectangle with right equal to left is empty.
	 */
	int left, top, right, bottom;
}
