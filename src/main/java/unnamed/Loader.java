package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Wraps a text for a font into lines no wider than a width; lines break on spaces and on '\n'. */
public class Loader {
	String[] lines = new String[0];
	private FontRenderer font;
	private int width;

	public Loader(GameScreen screen) {
	}

	public void wrap(FontRenderer font, String text, int width) {
		this.font = font;
		this.width = width;
		Vector result = new Vector();
		int start = 0;
		// The <= test makes a text ending in '\n' end with an empty line; an empty text gives one
		// empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			String paragraph = text.substring(start, end < 0 ? text.length() : end);
			String line = "";
			int wordStart = 0;
			while (wordStart <= paragraph.length()) {
				int space = paragraph.indexOf(' ', wordStart);
				String word = paragraph.substring(wordStart, space < 0 ? paragraph.length() : space);
				String longer = line.length() == 0 ? word : line + " " + word;
				// A word wider than the width still goes on a line of its own, unbroken.
				if (line.length() > 0 && font.stringWidth(longer) > width) {
					result.addElement(line);
					line = word;
				} else {
					line = longer;
				}
				// Moving past the end marks the paragraph as finished.
				wordStart = space < 0 ? paragraph.length() + 1 : space + 1;
			}
			result.addElement(line);
			start = end < 0 ? text.length() + 1 : end + 1;
		}
		lines = new String[result.size()];
		result.copyInto(lines);
	}

	public int lineCount() {
		return lines.length;
	}

	public int getLineHeight() {
		// Only valid after wrap, since font is set there; lines are 2 pixels apart.
		return font.getHeight() + 2;
	}

	/** The width the text was wrapped to. */
	public int getWidth() {
		return width;
	}

	/** Draws the lines downward from y; the anchor places each line within the wrap width from x. */
	public void drawLines(Graphics g, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			// With wrap width 200 and x 10, lines centre on 110.
			x += width >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x += width;
		}
		for (int i = 0; i < lines.length; i++) {
			font.drawString(g, lines[i], x, y + i * getLineHeight(), anchor);
		}
	}
}
