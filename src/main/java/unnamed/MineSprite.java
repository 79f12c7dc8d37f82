/*
 * Adds no members, so it behaves exactly as its ActorSprite base.
 */
package unnamed;

public class MineSprite extends ActorSprite {
}
