package unnamed;

/** The player; one at a time, so its place and size are static. */
public class PlayerSprite extends Bounds {
	/**
	 * Static, so collision code and tests read the player's place without an instance.
	 */
	public static short x, y, width, height;

	/** True when the two rectangles last set by setBounds overlap. */
	public boolean collidesWith(Rect other) {
		Rect own = this;
		// Right and bottom are exclusive, so rectangles that only share an edge do not collide.
		return own.left < other.right && other.left < own.right && own.top < other.bottom && other.top < own.bottom;
	}
}
