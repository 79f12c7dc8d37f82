package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * Flow screen 0, shown after loading. Phase 0 asks whether sound is wanted (left soft key or
 * fire: yes, right soft key: no); phase 3 shows the title and waits for a key, which opens the
 * main menu and leaves phase 10.
 */
public class Battle extends Scene {
	/**
	 * Static, so it outlives a Battle; only a fresh activation resets it to 0.
	 */
	public static int phase;
	private Image title;

	protected void activate(boolean resume) {
		if (!resume) {
			phase = 0;
			GameMIDlet.vibrationEnabled = options.vibrate;
		}
	}

	protected void keyPressed(int key) {
		// 27 and 29 are the soft keys, 8 is fire, and 21 is key 5 (21 - 16).
		if (phase == 0 && (key == 27 || key == 29 || key == 8 || key == 21)) {
			// Only the right soft key turns sound off.
			GameScreen.soundEnabled = key != 29;
			phase = 3;
			GameScreen.instance.playSoundEffect((byte) 0);
		} else if (phase == 3) {
			phase = 10;
			// The title image is dropped; if phase 3 is painted again, it is loaded anew.
			title = null;
			setMode(1, true);
		}
	}

	protected void paintBody(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		GameScreen.font.setImage(GameScreen.uiSprites);
		if (phase == 0) {
			// Centres one line vertically; its top goes to rowTops so a tap on the line can be
			// matched.
			int rowTop = GameState.screenHeight - GameState.uiFontHeight >> 1;
			GameScreen.rowTops = new int[] { rowTop };
			GameScreen.font.drawString(g, GameScreen.textTable.get(7), GameState.screenWidth >> 1, rowTop, Graphics.TOP | Graphics.HCENTER);
			((GameState) getSharedData()).drawSoftKeys(2, 3, g, false);
			return;
		}
		if (title == null) {
			// 4096 is 4 << 10: pack 4, index 0.
			title = Assets.getImage(4096);
		}
		g.drawImage(title, GameState.screenWidth >> 1, GameState.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		GameScreen.font.drawString(g, GameScreen.textTable.get(11), GameState.screenWidth >> 1,
				GameState.screenHeight * 3 / 4, Graphics.TOP | Graphics.HCENTER);
		((GameState) getSharedData()).drawSoftKeys(-1, -1, g, false);
	}
}
