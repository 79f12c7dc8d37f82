/*
 * Tests high-score name entry with multi-tap number keys and the table stored in record 1.
 * enterName opens entry by hand after a new game, type presses a key and waits out the multi-tap
 * time, and table reads the stored rows back. Together they check typing, deleting, confirming,
 * ranking with a full table, a reload that saves the same bytes, and a banned name.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class NameEntryTest {
	@Rule
	public TestRule game = Game.LOCKED;

	/** Name entry as GameScreen2 opens it at the end of a game. */
	private static void enterName(long score) {
		Game.newGame();
		// Opening entry directly avoids playing a game to its end; state 7 is the entry state.
		GameState.highScoreScreen.start(score);
		GameState.state = 7;
		Game.frames(1);
	}

	/** Presses a number key a number of times, then waits until the multi-tap time is over. */
	private static void type(char key, int times) {
		for (int i = 0; i < times; i++) {
			Game.key(key);
		}
		// Until the timeout runs out, another press of the same key would change the letter rather
		// than add one.
		while (GameState.highScoreScreen.textInput.timeout > 0) {
			Game.frames(1);
		}
	}

	/** The table as record 1 holds it: "NAME score" a row, empty rows left out. */
	private static String table() {
		BaseCanvas.readBuffer = Game.screen.loadRecord(1);
		// Rows start at byte 20 of the record, each a string and then a long.
		BaseCanvas.readPos = 20;
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < HighScoreScreen.maxEntries; i++) {
			String name = BaseCanvas.readString();
			long score = BaseCanvas.readLong();
			if (name.length() > 0) {
				rows.append(name).append(' ').append(score).append(';');
			}
		}
		return rows.toString();
	}

	@Test
	public void typingDeletingAndConfirmingStoresTheName() {
		enterName(1234);
		// With nothing typed, confirming keeps the game screen current and stores nothing.
		Game.key(Game.SOFT_LEFT);
		assertEquals("an empty name is not stored", 2, Game.screen.flow.currentIndex());
		// Two presses of 2 give B; one press of 3 gives D.
		type('2', 2);
		type('3', 1);
		assertEquals("BD", GameState.highScoreScreen.typedName);
		Game.key(Game.CLEAR);
		Game.frames(3);
		assertEquals("clear deletes one letter", "B", GameState.highScoreScreen.typedName);
		// One press of 6 adds M, so the stored name is BM.
		type('6', 1);
		Game.key(Game.SOFT_LEFT);
		assertEquals("the menu shows the table", 1, Game.screen.flow.currentIndex());
		assertEquals(6, GameState.menuState);
		assertTrue(table().indexOf("BM 1234;") >= 0);
	}

	@Test
	public void theTableRanksDropsTheLowestAndReloads() {
		// Overwrites record 1 with 512 zero bytes so that rows from earlier tests do not take part
		// in the ranking.
		Game.screen.saveRecord(1, new byte[512]);
		HighScoreScreen scores = new HighScoreScreen(Game.screen, (GameState) Scene.sharedData);
		scores.start(0);
		for (int i = 1; i <= 10; i++) {
			scores.addScore("P" + i, i * 10, 0);
		}
		// With ten rows filled, 55 ranks sixth and pushes out P1 with 10; LOW with 5 is below
		// every row and is dropped.
		scores.addScore("NEW", 55, 0);
		scores.addScore("LOW", 5, 0);
		String ranked = "P10 100;P9 90;P8 80;P7 70;P6 60;NEW 55;P5 50;P4 40;P3 30;P2 20;";
		assertEquals(ranked, table());
		byte[] saved = Game.screen.loadRecord(1);
		// A new screen is expected to load the table, so saving it straight back must reproduce
		// the record byte for byte.
		new HighScoreScreen(Game.screen, (GameState) Scene.sharedData).saveScores();
		assertArrayEquals("loaded and saved again, the same record", saved, Game.screen.loadRecord(1));
	}

	@Test
	public void aBannedNameShowsTheMessageAndReturnsToEntry() {
		enterName(10);
		// One press of 2 gives A, and each run of four presses of 7 gives S.
		type('2', 1);
		type('7', 4);
		type('7', 4);
		assertEquals("ASS", GameState.highScoreScreen.typedName);
		Game.key(Game.SOFT_LEFT);
		// The typed text is cleared when the message shows.
		assertEquals("the banned-name message", 16, GameState.state);
		assertEquals("", GameState.highScoreScreen.getText());
		// FIRE dismisses the message and returns to entry, state 7.
		Game.key(Game.FIRE);
		assertEquals(7, GameState.state);
	}
}
