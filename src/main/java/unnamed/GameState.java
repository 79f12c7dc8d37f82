package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the screens share: screen and font sizes, the state codes, the score and saved progress,
 * and the objects made once in prepare.
 */
public class GameState {
	public static short screenWidth;
	public static short screenHeight;
	public static byte uiFontHeight;
	public static byte hudFontHeight;
	public static int lineHeight;
	public static int softKeyHeight;
	public static int menuOffset;
	public static int loadStep;
	public static boolean loading;
	/** GameScreen2's state code: 2 menu, 4 play, 7 name entry, 15 continue?, 16 banned name, 18-20 level, death and game end. */
	public static int state;
	/** The flow screen last set by Scene.setMode: 0 title, 1 menu, 2 game. */
	public static int currentMode;
	/** The main menu page: 0 the list, 6 the score table, 7 the online list. */
	public static int menuState;
	public static int menuIndex;
	public static int leftSoftKey = -1;
	public static int rightSoftKey = -1;
	public static boolean playing;
	public static byte levelNumber;
	/** The score of the game in progress. */
	public static long score;
	public static long pauseMs;
	public static boolean savedFlag;
	public static int savedTick;
	public static int selectedLevel;
	public static int soundMode;
	public static boolean stopFlag;
	public static String[] bannedWords;
	public static boolean nameBanned;
	/** Kept in record 1: the saved level plus one (0: no saved game), the total, the saved score. */
	public static int settings;
	public static long storedTotal;
	public static long storedScore;
	public static HighScoreScreen highScoreScreen;
	public static Renderer renderer;
	public static FrameTimer frameTimer = new FrameTimer();
	public static FrameTimer gameTimer = new FrameTimer();

	public OnlineScores onlineScores;

	/** Makes what the screens share: the renderer, the text table and the score screen. */
	public void prepare() {
		renderer = new Renderer();
		// The font heights must be set before prepare. For example, hudFontHeight 10 gives
		// lineHeight 14, and uiFontHeight 16 gives softKeyHeight 28.
		lineHeight = hudFontHeight + 4;
		softKeyHeight = uiFontHeight + 12;
		menuOffset = uiFontHeight;
		highScoreScreen = new HighScoreScreen(GameScreen.instance, this);
		onlineScores = new OnlineScores();
		GameScreen.textTable = new TextTable();
		// Resource 1025 is the text table, filled into the new table's strings.
		highScoreScreen.loadStrings(1025, GameScreen.textTable.strings);
		// This follows settings as it stands now, so settings must be loaded before prepare.
		savedFlag = settings != 0;
	}

	/** Draws the labels (text ids, -1 none) in the bottom corners; taps there answer only for a label. */
	public void drawSoftKeys(int left, int right, Graphics g, boolean unused) {
		// Stored on every call, so a page that shows no labels must pass -1 to keep old corners
		// from answering taps.
		leftSoftKey = left;
		rightSoftKey = right;
		GameScreen.font.setImage(GameScreen.uiSprites);
		if (left != -1) {
			// Labels sit 6 pixels in from the corner, with their bottom edge on that line.
			GameScreen.font.drawString(g, GameScreen.textTable.get(left), 6, screenHeight - 6, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (right != -1) {
			GameScreen.font.drawString(g, GameScreen.textTable.get(right), screenWidth - 6, screenHeight - 6,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public void drawPanel(Graphics g, int x, int y, int w, int h, int colour) {
		g.setColor(colour);
		g.fillRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		// w - 1 and h - 1, because drawRect covers one pixel more than its size.
		g.drawRect(x, y, w - 1, h - 1);
	}
}
