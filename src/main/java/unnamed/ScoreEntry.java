/*
 * One high-score row; an empty name marks the row as unused, and reset restores that state.
 */
package unnamed;

public class ScoreEntry {
	public String name = "";
	public long score;

	public void reset() {
		name = "";
		score = 0L;
	}
}
