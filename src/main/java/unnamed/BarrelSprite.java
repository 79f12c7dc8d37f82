/*
 * Adds no members; it is an ActorSprite with the inherited short x, y, width and height.
 */
package unnamed;

public class BarrelSprite extends ActorSprite {
}
