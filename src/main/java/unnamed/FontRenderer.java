package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font on a sprite pack: frame c - 32 of the first set is the glyph of character c
 * (32 to 126); glyphs stand one pixel apart. Anchors are MIDP's.
 */
public class FontRenderer {
	private SpriteSet glyphs;

	public void setImage(SpriteSet[] sprites) {
		glyphs = sprites[0];
	}

	public int getHeight() {
		return glyphs.height;
	}

	public int charWidth(char c) {
		// The width includes the one-pixel gap. Characters outside 32 to 126 have width 0 and are
		// not drawn.
		return c < 32 || c > 126 ? 0 : glyphs.frameWidth(c - 32) + 1;
	}

	public int charWidth(String s) {
		// Measures only the first character; an empty string throws.
		return charWidth(s.charAt(0));
	}

	public int stringWidth(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += charWidth(s.charAt(i));
		}
		return width;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			// Centring moves left by half the width, for example 20 pixels for a width of 41.
			x -= stringWidth(s) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(s);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= glyphs.height >> 1;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= glyphs.height;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 32 && c <= 126) {
				glyphs.paint(g, x, y, c - 32);
			}
			x += charWidth(c);
		}
	}
}
