/*
 * Checks that choosing the last main-menu entry with the left soft key ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.microemu.MIDletBridge;

import main.GameMIDlet;

public class ExitTest {
	@Rule
	public TestRule game = Game.LOCKED;

	@Test
	public void exitEndsTheMidlet() {
		Game.toMenu();
		assertSame(GameMIDlet.getInstance(), MIDletBridge.getCurrentMIDlet());
		// Left from the first entry wraps around to the last, index 2.
		Game.key(Game.LEFT);
		assertEquals(2, GameState.menuIndex);
		Game.key(Game.SOFT_LEFT);
		assertNotSame(GameMIDlet.getInstance(), MIDletBridge.getCurrentMIDlet());
	}
}
