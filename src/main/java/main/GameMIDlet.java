package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * Starts the game: the first startApp makes the GameScreen once and shows it.
 */
public class GameMIDlet extends MIDlet {
	public static String versionInfo;
	public static boolean swapSoftKeys = false;
	public static boolean cheatsEnabled = false;
	public static boolean vibrationEnabled = true;
	public static Display display;
	/** Text ids of the main menu entries: play, high scores, exit. */
	public static int[] menuLabels = { 15, 14, 17 };

	private static GameMIDlet instance;
	private GameScreen screen;

	public static GameMIDlet getInstance() {
		return instance;
	}

	/**
	 * The first call builds everything; every later call follows pauseApp and restarts the frame
	 * loop on the existing screen.
	 */
	protected void startApp() {
		if (screen == null) {
			// Set before the screen is made, so getInstance is not null while GameScreen builds.
			instance = this;
			display = Display.getDisplay(this);
			versionInfo = getAppProperty("MIDlet-Version");
			screen = new GameScreen(this);
		} else {
			// resumed after pauseApp: as when the canvas is shown again
			screen.onStateEvent(2);
			screen.onStateEvent(5);
		}
		display.setCurrent(screen);
	}

	protected void pauseApp() {
		// Event 1 stops the frame loop; the running thread ends after its current frame.
		screen.onStateEvent(1);
	}

	public void destroyApp(boolean unconditional) {
		// The loop is stopped before the platform is told the MIDlet is finished.
		screen.onStateEvent(1);
		notifyDestroyed();
	}
}
