package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scrolling text box: the text wrapped to the screen, of which a number of lines show from the
 * first visible one. With arrows it also draws the up and down arrows at slots 2 and 3.
 */
public class Stage {
	private Loader text;
	private int visibleLines;
	int firstLine;

	public Stage(GameScreen screen) {
		text = new Loader(screen);
	}

	/** keepPlace keeps the scroll position, else the box starts at the top. */
	public void setContent(String content, int lines, boolean keepPlace) {
		GameScreen.font.setImage(GameScreen.uiSprites);
		// Width left for text: the screen less a 10-pixel margin on each side and the arrow slot;
		// 360 wide with a 50-pixel slot gives 290.
		text.wrap(GameScreen.font, content, GameState.screenWidth - 20 - GameScreen.slotWidth);
		visibleLines = lines;
		if (!keepPlace) {
			firstLine = 0;
		}
	}

	public void scroll(boolean up) {
		if (up && firstLine > 0) {
			firstLine--;
		} else if (!up && firstLine + visibleLines < text.lineCount()) {
			firstLine++;
		}
	}

	public void drawStage(Graphics g, int y, boolean arrows) {
		GameScreen.font.setImage(GameScreen.uiSprites);
		int height = visibleLines * text.getLineHeight();
		// The clip keeps lines below the box from being drawn.
		g.setClip(0, y, GameState.screenWidth, height);
		for (int i = firstLine; i < text.lineCount() && i < firstLine + visibleLines; i++) {
			GameScreen.font.drawString(g, text.lines[i], 10, y + (i - firstLine) * text.getLineHeight(), Graphics.TOP | Graphics.LEFT);
		}
		// Restores the full-screen clip for whatever draws next.
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		if (arrows) {
			int x = GameState.screenWidth - GameScreen.slotWidth;
			// The slots move with the box on every draw, so taps on the arrows hit where they are
			// drawn.
			GameScreen.slotX[GameScreen.SLOT_2] = x;
			GameScreen.slotY[GameScreen.SLOT_2] = y;
			GameScreen.slotX[GameScreen.SLOT_3] = x;
			GameScreen.slotY[GameScreen.SLOT_3] = y + height - GameScreen.slotHeight;
			g.setColor(0xFFFFFF);
			g.fillTriangle(x + 25, y + 10, x + 10, y + 40, x + 40, y + 40);
			// The down arrow mirrors the up one, 10 to 40 pixels above the box's bottom.
			g.fillTriangle(x + 25, y + height - 10, x + 10, y + height - 40, x + 40, y + height - 40);
		}
	}
}
