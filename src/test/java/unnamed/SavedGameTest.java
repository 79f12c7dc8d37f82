/*
 * Tests the continue question that Play shows after a game is quit on level 2. Continuing restores
 * the level reached and the score, and starting over resets both and saves anew.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import main.GameMIDlet;

public class SavedGameTest {
	@Rule
	public TestRule game = Game.LOCKED;

	/** Finishes level 1, starts level 2, quits through the pause menu and chooses Play again. */
	private static long quitAfterLevelOne() {
		Game.newGame();
		GameMIDlet.cheatsEnabled = true;
		// Cheat key '9' finishes level 1, and the score after its bonus is the one that should be
		// kept.
		Game.key('9');
		GameMIDlet.cheatsEnabled = false;
		long score = GameState.score;
		// FIRE starts level 2, the left soft key pauses, UP selects quit, and two more left soft
		// keys confirm it.
		Game.key(Game.FIRE);
		Game.key(Game.SOFT_LEFT);
		Game.key(Game.UP);
		Game.key(Game.SOFT_LEFT);
		Game.key(Game.SOFT_LEFT);
		Game.play();
		assertEquals("asks whether to continue", 15, GameState.state);
		assertEquals("the level reached is kept with the table", 2, GameState.settings);
		assertEquals(score, GameState.storedScore);
		return score;
	}

	private static void load() {
		while (GameState.loading) {
			Game.frames(1);
		}
		Game.frames(2);
	}

	@Test
	public void continuingStartsTheLevelReachedWithTheScore() {
		long score = quitAfterLevelOne();
		// Clearing these values shows that continuing restores the kept ones rather than
		// leftovers.
		GameState.levelNumber = 0;
		GameState.score = 0;
		Game.game().introPlayed = false;
		Game.key(Game.SOFT_LEFT);
		load();
		assertEquals(4, GameState.state);
		assertEquals("level 2", 1, Game.game().levelIndex);
		assertEquals(score, GameState.score);
	}

	@Test
	public void startingOverBeginsAtLevelOneWithNoScore() {
		quitAfterLevelOne();
		// The right soft key answers no and starts over.
		Game.key(Game.SOFT_RIGHT);
		load();
		assertEquals(4, GameState.state);
		assertEquals(0, Game.game().levelIndex);
		assertEquals(0, GameState.score);
		// settings now records level 1.
		assertEquals("saved anew", 1, GameState.settings);
	}
}
