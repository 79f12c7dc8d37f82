package unnamed;

/** The game's texts by id; the lines of resource 1025, read by TextInputScreen.loadStrings. */
public class TextTable {
	String[] strings = new String[Constants.textCount];

	public String get(int id) {
		// The id must be below Constants.textCount; an id whose line was never set gives null.
		return strings[id];
	}
}
