package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class MenuTest {
	@Rule
	public TestRule game = Game.LOCKED;

	@Test
	public void playLoadsTheGame() {
		GameState.savedFlag = false;
		Game.toMenu();
		Game.key(Game.FIRE);
		assertEquals(2, Game.screen.flow.currentIndex());
		assertTrue("no saved game: straight to loading", GameState.loading);
		Game.frames(25);
		assertFalse(GameState.loading);
		assertEquals(4, GameState.state);
		assertEquals(0, Game.game().levelIndex);
	}

	@Test
	public void highScoresShowTheTablesAndGoBack() {
		Game.toMenu();
		Game.key(Game.DOWN);
		assertEquals(1, GameState.menuIndex);
		Game.key(Game.SOFT_LEFT);
		assertEquals("the local table", 6, GameState.menuState);
		assertEquals(1, GameState.rightSoftKey);
		Game.key(Game.RIGHT);
		assertEquals("the online list", 7, GameState.menuState);
		Game.key(Game.LEFT);
		assertEquals(6, GameState.menuState);
		Game.key(Game.SOFT_RIGHT);
		assertEquals("back to the list", 0, GameState.menuState);
		assertEquals(1, Game.screen.flow.currentIndex());
	}

	@Test
	public void movingWrapsAroundTheEntries() {
		Game.toMenu();
		Game.key(Game.UP);
		assertEquals("up from the first entry is the last, exit", 2, GameState.menuIndex);
		Game.key('8');
		assertEquals(0, GameState.menuIndex);
	}
}
