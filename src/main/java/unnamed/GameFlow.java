package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The list of screens: one is current; it gets the keys and paints the frame. As the scenes'
 * ModeListener it shows the screen that Scene.setMode asks for.
 */
public class GameFlow implements ModeListener {
	Scene[] screens;
	private int current = -1;
	private int pending = -1;
	private boolean pendingFresh;

	/** Makes room for the screens and makes the state the data the scenes share. */
	public void bindState(int capacity, GameState state) {
		screens = new Scene[capacity];
		// Static, so only the flow bound last receives the scenes' mode requests.
		Scene.sharedData = state;
		Scene.listener = this;
	}

	public void addScreen(int index, Scene screen, Options options) {
		if (options != null) {
			screen.options.copyFrom(options);
		}
		screens[index] = screen;
	}

	/** Leaves the current screen and shows another; fresh starts it anew, else it resumes. */
	public void showScreen(int index, boolean fresh) {
		if (current >= 0) {
			// The old screen is deactivated before current changes; fresh false makes the new one
			// resume.
			screens[current].deactivate(false);
		}
		current = index;
		screens[index].activate(!fresh);
	}

	/** The screen changes when the next frame is painted, once the caller has finished with the old one. */
	public void onModeChange(int mode, boolean force) {
		// Only the last request before the next render takes effect.
		pending = mode;
		pendingFresh = force;
	}

	public int currentIndex() {
		return current;
	}

	public void pause() {
		// Does nothing before the first screen is shown.
		if (current >= 0) {
			screens[current].deactivate(true);
		}
	}

	public void resume() {
		if (current >= 0) {
			screens[current].activate(true);
		}
	}

	public void render(Graphics g) {
		if (pending != -1) {
			// The switch happens before painting, so the new screen draws this same frame.
			showScreen(pending, pendingFresh);
			pending = -1;
		}
		screens[current].paintBody(g);
	}

	public void pressKey(int key) {
		if (current >= 0) {
			screens[current].keyPressed(key);
		}
	}

	public void releaseKey(int key) {
		if (current >= 0) {
			screens[current].keyReleased(key);
		}
	}

	/** This program has one game, game 1. */
	public int getGame() {
		return 1;
	}
}
