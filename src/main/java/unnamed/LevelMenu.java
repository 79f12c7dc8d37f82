package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu of pages (screens). A page is a list of entries (text ids, which are also their actions),
 * a text page (a title over GameScreen's Stage) or a message (the text in GameScreen.loader).
 * Painting a list fills GameScreen.rowTops with the tops of the visible rows, and the
 * highlight is kept in step with GameScreen.selectedIndex, the highlighted visible row.
 */
public class LevelMenu {
	/**
	 * Static, so every menu shares one padding and one message box.
	 */
	public static int padding;
	public static int boxHeight;
	public static int boxTop;

	public Item[] items;
	public Entry[] entries;
	/** slotOffsets[0] is the entry in the first visible row. */
	public int[] slotOffsets = new int[1];

	/**
	 * Only one page's settings are held: configure and setEntries ignore page, so each call
	 * replaces them.
	 */
	private GameState state;
	private int rows;
	private int rowGap;
	private int[] targets;
	private int title;
	private int count;
	private int back;
	private int leftLabel;
	private int rightLabel;

	public static class Item {
		public byte selected;

		public void reset() {
			selected = 0;
		}
	}

	public static class Entry {
		public int action;
	}

	public LevelMenu(GameState state, int capacity) {
		this.state = state;
		// Entries beyond this capacity cannot be set.
		entries = new Entry[capacity];
	}

	/** At most visibleRows rows show at once; the menu has pages 0 to pages - 1. */
	public void setLayout(int visibleRows, int pages) {
		rows = visibleRows;
		items = new Item[pages];
		for (int i = 0; i < pages; i++) {
			items[i] = new Item();
		}
	}

	/** Pixels between two rows. */
	public void setStyle(int gap) {
		rowGap = gap;
	}

	/** Scrolls the list so that this entry is in the first visible row. */
	public void setFocus(int entry) {
		slotOffsets[0] = entry;
	}

	public void setPadding(int pixels) {
		padding = pixels;
	}

	/**
	 * Sets up a page: its next pages by entry (null: none), title text (-1: none), entry count,
	 * the page that the right soft key goes back to (-1: none) and the soft-key labels. The two
	 * unnamed values are -1 in every page of this game.
	 */
	public void configure(int page, int[] entryIds, int[] nextPages, int titleId, int unusedA, int entryCount,
			int unusedB, int backPage, int leftId, int rightId) {
		targets = nextPages;
		title = titleId;
		count = entryCount;
		back = backPage;
		leftLabel = leftId;
		rightLabel = rightId;
	}

	public void setEntries(int page, int[] entryIds, int entryCount) {
		for (int i = 0; i < entryCount; i++) {
			entries[i] = new Entry();
			entries[i].action = entryIds[i];
		}
	}

	public void moveUp(int page) {
		// Wraps around: with count 3, entry 0 moves up to 2. count must be above zero, or the
		// modulo throws.
		items[page].selected = (byte) ((items[page].selected + count - 1) % count);
		follow(page);
	}

	public void moveDown(int page) {
		// With count 3, entry 2 moves down to 0.
		items[page].selected = (byte) ((items[page].selected + 1) % count);
		follow(page);
	}

	/** Scrolls so the highlight is visible and keeps GameScreen.selectedIndex in step with it. */
	private void follow(int page) {
		int selected = items[page].selected;
		// Keeps the highlight between the first visible row and the last. With 1 row, selecting
		// entry 2 scrolls to 2, and selectedIndex becomes 0.
		if (selected < slotOffsets[0]) {
			slotOffsets[0] = selected;
		} else if (selected >= slotOffsets[0] + rows) {
			slotOffsets[0] = selected - rows + 1;
		}
		GameScreen.selectedIndex = selected - slotOffsets[0];
	}

	public boolean canGoBack(int page) {
		return back != -1;
	}

	public int backTarget(int page) {
		return back;
	}

	public boolean hasNext(int page) {
		// No targets, or -1 for the entry, means it leads nowhere.
		return targets != null && targets[items[page].selected] != -1;
	}

	public int next(int page) {
		return targets[items[page].selected];
	}

	/** Opens at the top; painting scrolls to the highlight. */
	public void open() {
		slotOffsets[0] = 0;
	}

	/** No rows to tap once the menu is closed. */
	public void close() {
		GameScreen.rowTops = new int[0];
	}

	public void paint(Graphics g, int page) {
		int width = GameState.screenWidth;
		int visible = 0;
		if (title != -1) {
			g.setColor(0);
			g.fillRect(0, 0, width, GameState.screenHeight);
			GameScreen.font.setImage(GameScreen.uiSprites);
			GameScreen.font.drawString(g, GameScreen.textTable.get(title), width >> 1, 8, Graphics.TOP | Graphics.HCENTER);
			// A title page draws the stage below the title, 23 pixels plus menuOffset from the
			// top.
			GameScreen.instance.stage.drawStage(g, 23 + GameState.menuOffset, true);
		} else if (count == 0) {
			GameScreen.font.setImage(GameScreen.hudSprites);
			state.drawPanel(g, 0, boxTop - padding, width, boxHeight, 0);
			// x is the left edge of the wrap box, so lines are centred in padding plus half the
			// wrap width.
			GameScreen.loader.drawLines(g, padding, boxTop + padding, Graphics.TOP | Graphics.HCENTER);
		} else {
			follow(page);
			// For example, rows 4, count 6 and offset 3 give 3 visible rows.
			visible = Math.min(rows, count - slotOffsets[0]);
			GameScreen.font.setImage(GameScreen.uiSprites);
			// A row is two font lines plus the gap: font 16 and gap 16 give 48.
			int rowHeight = (GameState.uiFontHeight << 1) + rowGap;
			// Centres the rows: 3 rows of 48 on a 640-pixel screen start at 248.
			int top = GameState.screenHeight - visible * rowHeight >> 1;
			// The array is kept while its size fits, so painting does not allocate each frame.
			if (GameScreen.rowTops == null || GameScreen.rowTops.length != visible) {
				GameScreen.rowTops = new int[visible];
			}
			for (int i = 0; i < visible; i++) {
				int entry = slotOffsets[0] + i;
				int y = top + i * rowHeight;
				GameScreen.rowTops[i] = y;
				if (entry == items[page].selected) {
					// The highlight starts 2 pixels above the text and is the font height plus 4
					// pixels tall.
					state.drawPanel(g, padding, y - 2, width - (padding << 1), GameState.uiFontHeight + 4, 0x075E7A);
				}
				GameScreen.font.drawString(g, GameScreen.textTable.get(entries[entry].action), width >> 1, y, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// Title and message pages leave no rows for taps to find.
		if (visible == 0) {
			GameScreen.rowTops = new int[0];
		}
		state.drawSoftKeys(leftLabel, rightLabel, g, false);
	}
}
