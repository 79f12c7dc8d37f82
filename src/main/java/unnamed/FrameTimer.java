package unnamed;

/** Time from a mark: update() moves the mark to now and keeps the step since the last one. */
public class FrameTimer {
	private long mark = System.currentTimeMillis();
	/** Milliseconds between the last two updates. */
	public int step;

	/** Milliseconds since the mark. */
	public int elapsed() {
		// The int cast holds for about 24 days between marks.
		return (int) (System.currentTimeMillis() - mark);
	}

	public void update() {
		long now = System.currentTimeMillis();
		// The first update measures from when the timer was made or last reset.
		step = (int) (now - mark);
		mark = now;
	}

	/** Starts again from now, so the time before does not count in the next step. */
	public void reset() {
		mark = System.currentTimeMillis();
		step = 0;
	}
}
