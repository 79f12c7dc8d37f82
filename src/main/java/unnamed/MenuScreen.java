package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

/**
 * Flow screen 1, the main menu: one entry shows at a time (GameState.menuIndex), with arrows at
 * slots 18 and 17 below it to move (left/up, right/down) and fire, 5 or the left soft key to choose: play,
 * the score tables (menuState 6 local, 7 online; left and right switch) or exit.
 */
public class MenuScreen extends Scene {
	public static int menuChoice;
	private LevelMenu menu;

	protected void activate(boolean resume) {
		if (!resume) {
			int[] labels = GameMIDlet.menuLabels;
			menu = new LevelMenu((GameState) getSharedData(), labels.length);
			// One row and one page, so selectedIndex stays 0 and scrolling shows one entry at a
			// time.
			menu.setLayout(1, 1);
			menu.setStyle(GameState.uiFontHeight);
			menu.setPadding(5);
			// Left soft key label text 4, no right label and no back page.
			menu.configure(0, labels, null, -1, -1, labels.length, -1, -1, 4, -1);
			menu.setEntries(0, labels, labels.length);
			// Reopens at the entry last chosen; menuIndex outlives the screen.
			menu.items[0].selected = (byte) GameState.menuIndex;
		}
	}

	protected void keyPressed(int key) {
		if (GameState.menuState != 0) {
			// On a score page, 2 and 5 (left and right) or keys 4 and 6 (20, 22) switch between
			// tables 6 and 7. The right soft key, 29, returns to the list.
			if (key == 2 || key == 5 || key == 20 || key == 22) {
				GameState.menuState = GameState.menuState == 6 ? 7 : 6;
			} else if (key == 29) {
				GameState.menuState = 0;
			}
			return;
		}
		// Up or left moves up: 1 and 2, or keys 2 and 4 (18, 20). Down or right moves down: 6 and
		// 5, or keys 8 and 6 (24, 22).
		if (key == 1 || key == 2 || key == 18 || key == 20) {
			menu.moveUp(0);
		} else if (key == 6 || key == 5 || key == 24 || key == 22) {
			menu.moveDown(0);
		} else if (key == 8 || key == 21 || key == 27) {
			// Rebuilt from the highlighted visible row plus the scroll. With one row shown, that
			// is the first visible entry.
			menu.items[0].selected = (byte) (GameScreen.selectedIndex + menu.slotOffsets[0]);
			choose(menu.entries[menu.items[0].selected].action);
		}
		// Saved after every key, including ones that choose.
		GameState.menuIndex = menu.items[0].selected;
	}

	private void choose(int action) {
		if (action == GameMIDlet.menuLabels[0]) {
			// a saved game asks first whether to continue (state 15), else the game loads
			GameState.loading = !GameState.savedFlag;
			GameState.loadStep = 0;
			// State 15 is set either way; loading decides whether play starts at once.
			GameState.state = 15;
			setMode(2, true);
		} else if (action == GameMIDlet.menuLabels[1]) {
			GameState.menuState = 6;
		} else {
			GameScreen.destroy();
		}
	}

	protected void paintBody(Graphics g) {
		int width = GameState.screenWidth;
		int middle = GameState.screenHeight >> 1;
		if (GameState.menuState != 0) {
			GameState.highScoreScreen.drawResult(g, GameState.menuState);
			GameScreen.slotX[GameScreen.SLOT_4] = 10;
			// The score-page arrows sit 10 pixels in from each edge, centred vertically.
			GameScreen.slotX[GameScreen.SLOT_5] = width - 10 - GameScreen.slotWidth;
			GameScreen.slotY[GameScreen.SLOT_4] = GameScreen.slotY[GameScreen.SLOT_5] = middle - (GameScreen.slotHeight >> 1);
			drawArrows(g, 10 + (GameScreen.slotWidth >> 1), width - 10 - (GameScreen.slotWidth >> 1), middle);
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, width, GameState.screenHeight);
		menu.paint(g, 0);
		// the arrows stand below the row, whose tap area is two lines high and screen wide
		int arrowY = GameScreen.rowTops[0] + (GameState.uiFontHeight << 1) + GameScreen.slotHeight;
		GameScreen.slotX[GameScreen.SLOT_18] = width / 3;
		GameScreen.slotX[GameScreen.SLOT_17] = width * 2 / 3;
		GameScreen.slotY[GameScreen.SLOT_17] = GameScreen.slotY[GameScreen.SLOT_18] = arrowY;
		drawArrows(g, width / 3, width * 2 / 3, arrowY);
	}

	private void drawArrows(Graphics g, int leftX, int rightX, int y) {
		g.setColor(0xFFFFFF);
		// Each arrow is 24 wide and 30 tall; the left one points left, the right one right.
		g.fillTriangle(leftX - 12, y, leftX + 12, y - 15, leftX + 12, y + 15);
		g.fillTriangle(rightX + 12, y, rightX - 12, y - 15, rightX - 12, y + 15);
	}
}
