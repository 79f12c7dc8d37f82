package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator (headless, 360 x 640), waits for its
 * loading, and drives it the way its own frame loop does: device key codes and taps go in through
 * the canvas, and frames run while the test holds the canvas lock, which keeps the loop waiting.
 */
class Game {
	/**
	 * Device key codes MicroEmulator sends for the soft keys, fire, arrows and clear.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CLEAR = -8;
	static GameScreen screen;

	/** Each test runs with the game started and the frame loop held. */
	static final TestRule LOCKED = new TestRule() {
		public Statement apply(final Statement base, Description description) {
			return new Statement() {
				public void evaluate() throws Throwable {
					start();
					// Holding the screen's lock keeps the game's own loop waiting, so only the
					// test advances frames.
					synchronized (screen) {
						base.evaluate();
					}
				}
			};
		}
	};

	static void start() throws Exception {
		// Started once per JVM; later tests reuse the running MIDlet and whatever state earlier
		// tests left.
		if (screen == null) {
			Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "360", "640", "main.GameMIDlet" });
			long end = System.currentTimeMillis() + 30000;
			// Loading is over when the title (screen 0) shows and loadStep is back to 0; it may
			// take 30 seconds at most.
			while (GameScreen.instance == null || GameScreen.instance.flow == null
					|| GameScreen.instance.flow.currentIndex() != 0 || GameState.loadStep != 0) {
				assertTrue("loading ends", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
			screen = GameScreen.instance;
		}
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			screen.frame();
		}
	}

	/**
	 * A frame after the press and another after the release, so the game sees the key down and
	 * then up.
	 */
	static void key(int keyCode) {
		screen.keyPressed(keyCode);
		screen.frame();
		screen.keyReleased(keyCode);
		screen.frame();
	}

	static void tap(int x, int y) {
		screen.pointerPressed(x, y);
		screen.frame();
		screen.pointerReleased(x, y);
		screen.frame();
	}

	static GameScreen2 game() {
		return (GameScreen2) screen.flow.screens[2];
	}

	static void toMenu() {
		// Back to the first entry at the top level, so every test starts the menu the same way.
		GameState.menuState = 0;
		GameState.menuIndex = 0;
		screen.flow.showScreen(1, true);
		frames(1);
	}

	/** From the main menu, Play; a saved game is left for the test to answer. */
	static void play() {
		toMenu();
		key(SOFT_LEFT);
		while (GameState.loading) {
			frames(1);
		}
		frames(3);
	}

	/** A game from level 1 with score 0, playing. */
	static GameScreen2 newGame() {
		// With no saved game, Play goes straight to loading without asking whether to continue.
		GameState.savedFlag = false;
		GameState.levelNumber = 0;
		GameState.score = 0;
		play();
		return game();
	}
}
