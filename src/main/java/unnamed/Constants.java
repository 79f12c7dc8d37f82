package unnamed;

public class Constants {
	/** Lines in resource 1024, the banned names. */
	public static final int bannedWordCount = 8;
	/** Lines in resource 1025, the text table. */
	public static final int textCount = 70;
}
