/*
 * Drives the game by taps on the screen's slots and row tops. It covers the title and menu, the
 * in-game parts and pause menu, soft-key corners that swap, the name-entry key wheel, and pausing
 * when the screen is hidden.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import main.GameMIDlet;

public class TouchTest {
	@Rule
	public TestRule game = Game.LOCKED;

	/**
	 * Taps offset pixels inside a slot's top left corner; slot positions are written while screens
	 * draw, as Stage.drawStage does, so a frame must have run first.
	 */
	private static void tapSlot(int slot, int offset) {
		Game.tap(GameScreen.slotX[slot] + offset, GameScreen.slotY[slot] + offset);
	}

	@Test
	public void tapsWorkTheTitleAndTheMenu() {
		// Shows the title again, since earlier tests may have left another screen current.
		Game.screen.flow.showScreen(0, true);
		Game.frames(1);
		// x 180 is the middle of the 360-wide screen, and 5 pixels below the first row's top falls
		// inside that row.
		Game.tap(180, GameScreen.rowTops[0] + 5);
		assertTrue("the question's row answers yes", GameScreen.soundEnabled);
		assertEquals(3, Battle.phase);
		Game.tap(100, 100);
		assertEquals("any tap at the title opens the menu", 1, Game.screen.flow.currentIndex());
		tapSlot(GameScreen.SLOT_17, 0);
		assertEquals("the right arrow", 1, GameState.menuIndex);
		Game.tap(180, GameScreen.rowTops[0] + 5);
		assertEquals("the row chooses high scores", 6, GameState.menuState);
		tapSlot(GameScreen.SLOT_5, 25);
		assertEquals(7, GameState.menuState);
		// 350, 630 lies in the bottom right corner of the 360 x 640 screen.
		Game.tap(350, 630);
		assertEquals("the right soft-key corner goes back", 0, GameState.menuState);
	}

	@Test
	public void tapsWorkTheGameAndItsMenu() {
		GameScreen2 g = Game.newGame();
		// Press and release run in separate frames to check that the part holds left only while
		// pressed.
		Game.screen.pointerPressed(GameScreen2.partX[2] + 25, GameScreen2.partY[2] + 25);
		Game.frames(1);
		assertTrue("the left part holds left", g.leftPressed);
		Game.screen.pointerReleased(GameScreen2.partX[2] + 25, GameScreen2.partY[2] + 25);
		Game.frames(1);
		assertFalse(g.leftPressed);
		int balls = g.ballsLeft;
		// A tap just inside the player's top left corner throws a ball.
		Game.tap(PlayerSprite.x + 5, PlayerSprite.y + 5);
		assertEquals("tapping the player throws", balls - 1, g.ballsLeft);
		Game.tap(GameScreen2.partX[5] + 25, GameScreen2.partY[5] + 25);
		assertEquals("the menu part opens the pause menu", 2, GameState.state);
		Game.tap(180, GameScreen.rowTops[0] + 2);
		assertEquals("the first row continues", 4, GameState.state);
	}

	@Test
	public void swappedSoftKeysSwapTheCorners() {
		GameScreen2 g = Game.newGame();
		g.lifeEnergy = 0;
		for (int i = 0; i < 60 && GameState.state != 19; i++) {
			Game.frames(1);
		}
		// With the soft keys swapped, the corner at slot 0 acts as the right soft key, which
		// retries at game over; the flag is reset at once.
		GameMIDlet.swapSoftKeys = true;
		tapSlot(0, 5);
		GameMIDlet.swapSoftKeys = false;
		assertEquals("the left corner retries, as the right soft key does", 4, GameState.state);
	}

	@Test
	public void tapsTypeOnTheKeyWheel() {
		Game.newGame();
		GameState.highScoreScreen.start(5);
		GameState.state = 7;
		Game.frames(1);
		// Slot 7 is the wheel's key 2, and one tap gives A.
		tapSlot(GameScreen.SLOT_7, 10);
		Game.frames(1);
		assertEquals("the key 2", "A", GameState.highScoreScreen.getText());
	}

	@Test
	public void hidingPausesAndATapResumes() {
		GameState.playing = true;
		Game.toMenu();
		// The test sends event 1 and then event 2 to hide the screen, which must pause it.
		Game.screen.onStateEvent(1);
		Game.screen.onStateEvent(2);
		assertTrue(GameScreen.paused);
		Game.frames(1);
		Game.tap(100, 100);
		assertFalse(GameScreen.paused);

		Game.newGame();
		Game.screen.onStateEvent(1);
		Game.screen.onStateEvent(2);
		assertEquals("hidden during play, the game shows its pause menu", 2, GameState.state);
	}
}
