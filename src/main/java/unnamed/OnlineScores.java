package unnamed;

/**
 * The online list. This game has no leaderboard server, so the list stays empty and its status
 * says so; a status of "YES" would mean that the entries came in.
 */
public class OnlineScores {
	public static String status = "Online scores are not available";
	/**
	 * Sized like the local table; each slot stays null until an entry is put there.
	 */
	public ScoreEntry[] entries = new ScoreEntry[HighScoreScreen.maxEntries];
}
