/*
 * Drives the main menu by keys. Play starts the game screen, the high-score entry switches between
 * the local and online tables and goes back, and moving wraps around the entries. One test draws
 * the online list directly.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class MenuTest {
	@Rule
	public TestRule game = Game.LOCKED;

	@Test
	public void playLoadsTheGame() {
		// With no saved game, Play skips the continue question and goes straight to loading.
		GameState.savedFlag = false;
		Game.toMenu();
		Game.key(Game.FIRE);
		assertEquals(2, Game.screen.flow.currentIndex());
		assertTrue("no saved game: straight to loading", GameState.loading);
		// Twenty-five frames are expected to finish loading; the assertFalse that follows fails if
		// they do not.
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
	public void theOnlineListShowsItsRows() {
		// The row is put into the shared GameState's list, which the test expects drawResult to
		// read.
		GameState shared = (GameState) Scene.sharedData;
		ScoreEntry entry = new ScoreEntry();
		entry.name = "WEB";
		shared.onlineScores.entries[0] = entry;
		// Status YES marks the entries as arrived, as OnlineScores describes.
		OnlineScores.status = "YES";
		Image image = Image.createImage(GameState.screenWidth, GameState.screenHeight);
		GameState.highScoreScreen.drawResult(image.getGraphics(), 7);
		int[] row = new int[GameState.screenWidth];
		// The sampled pixel row lies below the title line, two HUD lines and half a HUD line more,
		// so it cuts through the first entry.
		int rowY = 15 + GameState.uiFontHeight + 2 * GameState.hudFontHeight + (GameState.hudFontHeight >> 1);
		image.getRGB(row, 0, row.length, 0, rowY, row.length, 1);
		int drawn = 0;
		for (int i = 0; i < row.length; i++) {
			// Any pixel that is not this color counts as drawn, so the row's text must differ from
			// it.
			if ((row[i] & 0xFFFFFF) != 0x075E7A) {
				drawn++;
			}
		}
		assertTrue("the first row is drawn", drawn > 0);
	}

	@Test
	public void movingWrapsAroundTheEntries() {
		Game.toMenu();
		Game.key(Game.UP);
		assertEquals("up from the first entry is the last, exit", 2, GameState.menuIndex);
		// Key '8' moves forward here: from the last entry, 2, it wraps back to 0.
		Game.key('8');
		assertEquals(0, GameState.menuIndex);
	}
}
