package unnamed;

/** A falling object: its place and size. */
public class ActorSprite extends Bounds {
	/**
	 * Shorts: each value must fit in -32768 to 32767.
	 */
	public short x, y, width, height;
}
