/*
 * Tests the in-game pause menu, which the left soft key opens. Continue resumes play where it
 * stood, help scrolls its text and goes back to the list, and quit asks first, then leaves for the
 * main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class PauseMenuTest {
	@Rule
	public TestRule game = Game.LOCKED;

	@Test
	public void continueReturnsToPlay() {
		GameScreen2 g = Game.newGame();
		Game.key(Game.SOFT_LEFT);
		assertEquals("the pause menu", 2, GameState.state);
		int distance = g.distance;
		// Three frames in state 2 must not move the level's distance.
		Game.frames(3);
		assertEquals("play stands still", distance, g.distance);
		Game.key(Game.SOFT_LEFT);
		assertEquals(4, GameState.state);
		assertEquals(0, g.levelIndex);
	}

	@Test
	public void helpScrollsAndGoesBack() {
		Game.newGame();
		Game.key(Game.SOFT_LEFT);
		// DOWN highlights help, and '5' opens it.
		Game.key(Game.DOWN);
		Game.key('5');
		assertEquals("the help page", 2, GameScreen2.menuPage);
		Stage help = Game.screen.stage;
		// Each DOWN scrolls the Stage one line only while firstLine plus the visible lines is
		// below the line count, so reaching 2 needs a help text at least two lines longer than the
		// box.
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		assertEquals(2, help.firstLine);
		Game.key(Game.UP);
		assertEquals(1, help.firstLine);
		Game.key(Game.SOFT_RIGHT);
		assertEquals("back to the list", 0, GameScreen2.menuPage);
		// The list remembers index 1, the help entry, as its selection.
		assertEquals("help stays highlighted", 1, GameScreen2.levelMenu.items[0].selected);
	}

	@Test
	public void quitAsksThenReturnsToTheMainMenu() {
		Game.newGame();
		Game.key(Game.SOFT_LEFT);
		// UP from the first entry selects quit, which the left soft key then opens.
		Game.key(Game.UP);
		Game.key(Game.SOFT_LEFT);
		assertEquals("the question", 3, GameScreen2.menuPage);
		Game.key(Game.SOFT_RIGHT);
		assertEquals("no: back to the list", 0, GameScreen2.menuPage);
		assertEquals(2, GameState.state);
		// The first press opens the question again, and the second answers yes.
		Game.key(Game.SOFT_LEFT);
		Game.key(Game.SOFT_LEFT);
		assertEquals("yes: the main menu", 1, Game.screen.flow.currentIndex());
	}
}
