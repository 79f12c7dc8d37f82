package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Resources by id (pack << 10 | index): images are /id.png, data /id.txt. A sprite pack's data
 * gives one line per set with its frame count; set i is the strip image id + 1 + i.
 */
public class Assets {
	public static Image getImage(int id) {
		try {
			// A missing image becomes an unchecked exception, so callers need no catch but loading
			// stops.
			return Image.createImage("/" + id + ".png");
		} catch (IOException e) {
			throw new RuntimeException("image " + id + " is missing");
		}
	}

	public static byte[] loadBytes(int id) {
		InputStream in = Assets.class.getResourceAsStream("/" + id + ".txt");
		if (in == null) {
			throw new RuntimeException("resource " + id + " is missing");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// The loop ends when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("resource " + id + " can't be read");
		}
	}

	public static SpriteSet[] loadSprites(int id) {
		// Trimming drops a final newline, so it cannot add an empty last set. The text is decoded
		// with the default encoding.
		String layout = new String(loadBytes(id)).trim();
		// The number of sets is the number of newlines plus one. For example, "4\n6" gives two
		// sets with strips id + 1 and id + 2.
		int sets = 1;
		for (int i = 0; i < layout.length(); i++) {
			if (layout.charAt(i) == '\n') {
				sets++;
			}
		}
		SpriteSet[] result = new SpriteSet[sets];
		int start = 0;
		for (int i = 0; i < sets; i++) {
			int end = layout.indexOf('\n', start);
			if (end < 0) {
				end = layout.length();
			}
			// Each line must hold one integer. trim allows "\r\n" endings, but an empty or
			// non-numeric line throws NumberFormatException.
			result[i] = new SpriteSet(getImage(id + 1 + i), Integer.parseInt(layout.substring(start, end).trim()));
			start = end + 1;
		}
		return result;
	}

	/** Loading ends with a collection, since the loading images are dropped. */
	public static void finishLoading() {
		System.gc();
	}
}
