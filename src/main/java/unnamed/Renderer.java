package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Draws part of an image with a MIDP transform (2 mirrors it); a part past the image's edge is cut off. */
public class Renderer {
	public void drawRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int w, int h, int transform, int anchor) {
		// MIDP drawRegion rejects a region past the image, so the size is clamped; a negative
		// source or empty size draws nothing.
		w = Math.min(w, img.getWidth() - srcX);
		h = Math.min(h, img.getHeight() - srcY);
		if (w > 0 && h > 0 && srcX >= 0 && srcY >= 0) {
			// An anchor of 0 stands for top-left.
			g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}
}
