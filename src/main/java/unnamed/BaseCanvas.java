package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas with the frame loop: each frame hands the queued keys to the flow as game
 * codes, then lets the screen read the pointer and draw into an off-screen image that paint
 * shows. Event 1 stops the loop and event 2 starts it; hideNotify and showNotify send them.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
	/**
	 * Read and write cursors are shared statics: set the buffer and position before calling the
	 * read or write methods. Values are big-endian.
	 */
	public static byte[] readBuffer;
	public static int readPos;
	public static byte[] writeBuffer;
	public static int writePos;

	private static final String STORE_NAME = "game";
	private Image frameImage;
	private Thread thread;
	/**
	 * Volatile because hideNotify and pauseApp set it on the event thread while the loop thread
	 * reads it.
	 */
	private volatile boolean running;
	// queued key events: game code, and whether it is a press
	private final int[] queuedCodes = new int[32];
	private final boolean[] queuedPresses = new boolean[32];
	private int queued;
	/**
	 * Indexed by game code, so every code must be below 32.
	 */
	private final boolean[] keysDown = new boolean[32];

	public BaseCanvas(MIDlet midlet) {
		setFullScreenMode(true);
	}

	public abstract void handlePointer();

	public abstract void renderFrame(Graphics g);

	/**
	 * Only events 1 and 2 act here; any other value, such as 5, does nothing in this class.
	 */
	public void onStateEvent(int flags) {
		if (flags == 1) {
			running = false;
		} else if (flags == 2 && !running) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		Thread self = Thread.currentThread();
		// If a stop and a start come before this thread checks again, the newer thread replaces it
		// and this one exits, so only one loop runs.
		while (running && thread == self) {
			synchronized (this) {
				frame();
			}
			// frames that do not pace themselves (loading, the pause text) still leave the CPU
			long wait = 20 - GameState.frameTimer.elapsed();
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One frame of the loop; the loop holds the canvas lock while it runs. */
	void frame() {
		GameState.frameTimer.update();
		int count;
		// Only the count is read under the lock. Events that arrive later are handled in the next
		// frame.
		synchronized (queuedCodes) {
			count = queued;
			queued = 0;
		}
		for (int i = 0; i < count; i++) {
			int code = queuedCodes[i];
			// keysDown is updated before the flow hears of the key, so isKeyDown already shows it.
			keysDown[code] = queuedPresses[i];
			// Every BaseCanvas that receives keys must be a GameScreen, or this cast throws.
			GameFlow flow = ((GameScreen) this).flow;
			if (flow != null) {
				if (queuedPresses[i]) {
					flow.pressKey(code);
				} else {
					flow.releaseKey(code);
				}
			}
		}
		handlePointer();
		// The off-screen image is made on the first frame and remade whenever the canvas size
		// changes.
		if (frameImage == null || frameImage.getWidth() != getWidth() || frameImage.getHeight() != getHeight()) {
			frameImage = Image.createImage(getWidth(), getHeight());
		}
		renderFrame(frameImage.getGraphics());
		repaint();
	}

	protected void paint(Graphics g) {
		if (frameImage != null) {
			g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void hideNotify() {
		onStateEvent(1);
	}

	protected void showNotify() {
		onStateEvent(2);
		onStateEvent(5);
	}

	/** Number keys first (16-25), then '#' 3, clear 4, soft keys 27 and 29, then game actions. */
	private int gameCode(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0 + 16;
		}
		switch (keyCode) {
		case KEY_POUND:
			return 3;
		case -8:
			return 4;
		case -6:
			return 27;
		case -7:
			return 29;
		default:
			try {
				// An invalid key code makes getGameAction throw; 0 means no game code.
				return getGameAction(keyCode);
			} catch (IllegalArgumentException e) {
				return 0;
			}
		}
	}

	private void queueKey(int keyCode, boolean press) {
		int code = gameCode(keyCode);
		synchronized (queuedCodes) {
			// Code 0, an unmapped key, is never queued.
			if (code > 0 && queued < queuedCodes.length) {
				queuedCodes[queued] = code;
				queuedPresses[queued++] = press;
			}
		}
	}

	protected void keyPressed(int keyCode) {
		queueKey(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		queueKey(keyCode, false);
	}

	protected void pointerPressed(int x, int y) {
		PointerInput.add(1, x, y);
	}

	protected void pointerDragged(int x, int y) {
		PointerInput.add(2, x, y);
	}

	protected void pointerReleased(int x, int y) {
		PointerInput.add(3, x, y);
	}

	public void refreshDisplay() {
		repaint();
	}

	public void processPointer() {
		PointerInput.next();
	}

	public void discardPointer() {
		PointerInput.clear();
	}

	public int canvasWidth() {
		return getWidth();
	}

	public int canvasHeight() {
		return getHeight();
	}

	public boolean isKeyDown(byte code) {
		// The code must be 0 to 31, or the array index throws.
		return keysDown[code];
	}

	/** Milliseconds between the starts of the last two frames. */
	public int getElapsed() {
		return GameState.frameTimer.step;
	}

	/** The record, or null when the store has no such record. */
	public byte[] loadRecord(int id) {
		// Record ids start at 1. Any failure, including id 0, returns null. Empty padding records
		// also read back as null.
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			try {
				return id <= store.getNumRecords() ? store.getRecord(id) : null;
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void saveRecord(int id, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			try {
				// setRecord needs an existing id, so empty records are added first. Saving id 3
				// into an empty store adds records 1 to 3, then sets 3.
				while (store.getNumRecords() < id) {
					store.addRecord(null, 0, 0);
				}
				store.setRecord(id, data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			// Failures are only printed; the caller cannot tell the save was lost.
			e.printStackTrace();
		}
	}

	public static int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian. The 0xFF mask stops negative bytes from spreading their sign bits. Bytes
			// 00 00 01 2C give 300.
			value = value << 8 | readBuffer[readPos++] & 0xFF;
		}
		return value;
	}

	public static long readLong() {
		long high = readInt();
		// The low half is masked so its sign bit cannot fill the high 32 bits.
		return high << 32 | readInt() & 0xFFFFFFFFL;
	}

	public static String readString() {
		// A length, then one byte per character; only characters 0 to 255 survive a round trip.
		int length = readInt();
		StringBuffer text = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			text.append((char) (readBuffer[readPos++] & 0xFF));
		}
		return text.toString();
	}

	public static void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			// Nothing checks room. writeBuffer needs 4 bytes per int, 8 per long, and 4 plus the
			// length per string.
			writeBuffer[writePos++] = (byte) (value >> shift);
		}
	}

	public static void writeLong(long value) {
		writeInt((int) (value >> 32));
		writeInt((int) value);
	}

	public static void writeString(String text) {
		writeInt(text.length());
		for (int i = 0; i < text.length(); i++) {
			writeBuffer[writePos++] = (byte) text.charAt(i);
		}
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}
}
