package unnamed;

/**
 * Pointer events queued by the canvas (type 1 press, 2 drag, 3 release) and taken one at a time:
 * next() makes the oldest one the current event.
 */
public class PointerInput {
	/**
	 * Events that arrive while 16 are still unread are dropped, not queued.
	 */
	private static final int CAPACITY = 16;
	private static final int[] types = new int[CAPACITY];
	private static final int[] xs = new int[CAPACITY];
	private static final int[] ys = new int[CAPACITY];
	private static int count;
	private static boolean pointerEnabled;
	private static boolean dragEnabled;
	private static boolean current;
	private static int currentType;
	private static int currentX;
	private static int currentY;

	public static void setPointerEnabled(boolean enabled) {
		pointerEnabled = enabled;
	}

	public static void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	static synchronized void add(int type, int x, int y) {
		// Drags are kept only while drag is enabled; nothing is kept while the pointer is
		// disabled.
		if (pointerEnabled && (type != 2 || dragEnabled) && count < CAPACITY) {
			types[count] = type;
			xs[count] = x;
			ys[count++] = y;
		}
	}

	/**
	 * Takes the oldest event and shifts the rest down one place; with none queued, hasEvent turns
	 * false.
	 */
	static synchronized void next() {
		current = count > 0;
		if (current) {
			currentType = types[0];
			currentX = xs[0];
			currentY = ys[0];
			count--;
			System.arraycopy(types, 1, types, 0, count);
			System.arraycopy(xs, 1, xs, 0, count);
			System.arraycopy(ys, 1, ys, 0, count);
		}
	}

	/**
	 * Also drops the current event, so hasEvent stays false until next() finds a new one.
	 */
	static synchronized void clear() {
		count = 0;
		current = false;
	}

	public static boolean hasEvent() {
		return current;
	}

	/** The pointer that made the event; MIDP has a single one, 0. */
	public static byte eventKind() {
		return 0;
	}

	public static byte eventType() {
		return (byte) currentType;
	}

	public static int eventX() {
		return currentX;
	}

	public static int eventY() {
		return currentY;
	}
}
