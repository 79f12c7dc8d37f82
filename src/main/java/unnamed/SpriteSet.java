package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A strip image of frames of one size; width and height are a frame's. */
public class SpriteSet {
	public int width;
	public int height;
	private Image image;
	private int frames;

	public SpriteSet(Image image, int frames) {
		this.image = image;
		this.frames = frames;
		// Integer division: a 100-pixel strip of 3 frames gives 33-pixel frames, and the last
		// pixel column is never drawn.
		width = image.getWidth() / frames;
		height = image.getHeight();
	}

	/**
	 * All frames are one size, so the frame number is ignored.
	 */
	public int frameWidth(int frame) {
		return width;
	}

	public int frameHeight(int frame) {
		return height;
	}

	public void paint(Graphics g, int x, int y, int frame) {
		g.drawRegion(image, frame * width, 0, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** A copy whose pixels are at most alpha opaque (0-255). */
	public SpriteSet translucent(int alpha) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			// The lower of the pixel's own alpha and the given one, so transparent pixels stay
			// transparent.
			int a = Math.min(pixels[i] >>> 24, alpha);
			pixels[i] = a << 24 | pixels[i] & 0xFFFFFF;
		}
		// The whole strip is converted at once, so the copy has the same frames.
		return new SpriteSet(Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true), frames);
	}
}
