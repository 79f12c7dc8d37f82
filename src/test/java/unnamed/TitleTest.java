/*
 * Tests the title screen: the right soft key answers no to sound and moves to phase 3, and then
 * any key opens the menu at phase 10.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class TitleTest {
	@Rule
	public TestRule game = Game.LOCKED;

	@Test
	public void answeringTheSoundQuestionThenAKeyOpensTheMenu() {
		GameScreen.soundEnabled = true;
		Game.key(Game.SOFT_RIGHT);
		assertFalse("no to sound", GameScreen.soundEnabled);
		assertEquals("the title prompt", 3, Battle.phase);
		assertEquals(0, Game.screen.flow.currentIndex());
		// Any key at the prompt opens the menu.
		Game.key('5');
		assertEquals(1, Game.screen.flow.currentIndex());
		assertEquals(10, Battle.phase);
	}
}
