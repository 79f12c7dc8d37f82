/*
 * Runs the name-entry screen shown after a game ends, and keeps a local best-scores table saved in
 * record 1 next to saved progress. The constructor sizes the table from the screen height and
 * loads it. start records the score and opens input. update polls the inherited text input; once a
 * non-blank name is confirmed, addScore stores it, sorts the table and saves it. drawInfo paints
 * the entry form and places the on-screen key slots once, and drawResult paints either the local
 * table or the online list, chosen by mode. maxEntries and entryFinished are static, so they are
 * shared by all instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreScreen extends TextInputScreen {
	GameState gameState;
	/**
	 * Set by every constructor, so it holds the size chosen by the most recent one; drawResult
	 * also uses it to cap the online rows.
	 */
	public static int maxEntries=1; 

	int rowGap=2;
	/**
	 * Indexed [game][slot]; only game 0 exists. addScore fills slots from the front, and null
	 * marks an unused slot.
	 */
	private ScoreEntry[][] entries;
	public long score = 0;
	private GameScreen screen;
	public String typedName = "";
	private long startTime;
    /**
     * Length of typedName the last time it went past minNameLength; it is zero otherwise. update
     * uses it to spot deletions below the limit.
     */
    int lastLength=0;
    /**
     * Also read by TextInputScreen.handleKey, which ends input once the text has reached this
     * length.
     */
    public static int minNameLength=5;
    
    public Image wheelImage;
	public Image wheelHighlight;
	Scene stateHandler;
	/**
	 * Set by addScore once a score is stored, and read by drawResult to choose the soft keys;
	 * nothing in these files clears it.
	 */
	public static boolean entryFinished=false;
	public boolean skipIntro;
	int i=0;
    public HighScoreScreen(GameScreen parent,GameState gameState) {
    	super(parent);

        // Screens taller than 250 pixels get a ten-row table; all others get five.
        if(GameState.screenHeight>250)
        {
        	maxEntries=10;        	
        }
        else
        {
        	maxEntries=5;
        }
    	screen = parent;
    	
    	// A single game row; every other loop here touches only index 0.
    	entries = new ScoreEntry[1][maxEntries];
    	
        this.gameState=gameState;
        // Loading needs screen and the sized table, so it must stay after both assignments.
        loadScores();
    }

    /**
     * Must run before a score is added, because addScore switches mode through the Scene created
     * here; a null stateHandler would fail there.
     */
    public void start(long score) {
        startTime = System.currentTimeMillis();
        
		dirty = true;
    	this.score = score;
        beginInput("");
        stateHandler = new Scene(); 
    }

    public void update() {

        // updateInput returns true only while input is active, so the name handling and the cursor
        // blink below run only then.
        if (updateInput()) {

             typedName = getText();

            // With minNameLength 5: typing 6 characters stores lastLength 6. Deleting back to 5
            // finds 6 > 5, so input restarts from the 5 characters and lastLength returns to 0.
            if(typedName.length()>minNameLength)
            {
             lastLength=typedName.length();
            }
            else
            {
             if(lastLength>typedName.length())
             {
            	 lastLength=0;
                 beginInput(typedName);
             }
            }
            // Input closed this frame. A blank result, or one that starts with a space, reopens
            // input empty; otherwise the trimmed name goes into game 0.
            if (!isInputActive()) {

                typedName = getResult();

                if(typedName.equals("")||" ".equals(typedName.charAt(0)+""))
                {
                	beginInput("");
                }
            	else
            	{
                   addScore(typedName.trim(), score, 0);
            	}
            }

            // cursor blink: hidden after 500 ms, shown again after 1000 ms
            if (System.currentTimeMillis() - startTime > 500
                && dirty) {
                dirty = false;
            } else if (System.currentTimeMillis() - startTime > 1000) {
                startTime = System.currentTimeMillis();
                dirty = true;
            }
        }
    }

	public void paint(Graphics g) {
        drawInfo(g);
    }
    
    /**
     * Walks the slots of the given game. The first empty slot takes the new entry and ends the
     * loop. When every slot is full, the last slot is overwritten only if aScore beats it. Either
     * way the menu is set to state 6, index 0 and mode 1, entryFinished is set and the table is
     * saved. Example: five slots holding 50,40,30,20,10 and aScore 25 replace 10, and the sort
     * then gives 50,40,30,25,20.
     */
    public void addScore(String aName, long aScore, int game) {

		boolean saveFile = false;
		for (int i = 0; i < entries[game].length; i++) {
		
			if (entries[game][i] != null) {
			
				if (i == (entries[game].length - 1)) {
					
					if (entries[game][i].score < aScore) {
					
						entries[game][i].name = aName;
						entries[game][i].score = aScore;
					
					}
						GameState.menuState=6;
						GameState.menuIndex=0;
						stateHandler.setMode(1,true);
						entryFinished=true;
					saveFile = true;

                    }
					
				continue;
			
			}
            entries[game][i] = new ScoreEntry();
            entries[game][i].name = aName;
            entries[game][i].score = aScore;
				GameState.menuState=6;
				GameState.menuIndex=0;
				stateHandler.setMode(1,true);
				entryFinished=true;
           	saveFile = true;
			break;
        }

		// Sorting happens before saving, so the record holds the table in descending order.
		this.sortScores(false, game);

			if (saveFile) {
                saveScores();
				}
		}

    /**
     * Modes 6 and 8 show the local table and modes 7 and 9 the online list; each mode counts only
     * with game 1 (modes 6 and 7) or game 2 (modes 8 and 9) from the flow. An empty local table or
     * online list skips the row drawing and falls through to the message paths at the end.
     */
    public void drawResult(Graphics g,int mode) { 
        int centreX = GameState.screenWidth >> 1;
        int centreY = GameState.screenHeight >> 1;
		// The font object is shared, so its sprite image is switched before each height is read
		// and again before each draw.
		GameScreen.font.setImage(GameScreen.uiSprites);
		int uiHeight=GameScreen.font.getHeight();
		GameScreen.font.setImage(GameScreen.hudSprites);
		int hudHeight=GameScreen.font.getHeight();
		
		// widths of the name column, the gap after it and the score column
		int gapWidth = GameScreen.font.stringWidth("               ");
		int nameWidth = GameScreen.font.stringWidth("tobin");
		int scoreWidth = GameScreen.font.stringWidth("99999");
		int tableWidth = gapWidth + nameWidth + scoreWidth ;
        int topY = 15;
		// Rows start one HUD line below the header row, which itself sits one HUD line below the
		// title.
		int startY = topY + uiHeight + (hudHeight<<1);
		// Centres the combined name, gap and score columns; a total width of 300 on a 240-wide
		// screen gives -30, so the table runs off the left edge.
		int leftX = (GameState.screenWidth - tableWidth) >> 1;
		// Stays null for any mode and game pairing that the branches below do not match.
		String title=null;
		
		if((mode==6&&screen.flow.getGame()==1)||(mode==8&&screen.flow.getGame()==2))
		{
			if(mode==6&&screen.flow.getGame()==1)
			{
				title = GameScreen.textTable.get(14);
			}
			else
			{
				title = GameScreen.textTable.get(14);	
			}
		}
		else if ((mode==7&&screen.flow.getGame()==1)||(mode==9&&screen.flow.getGame()==2))
		{
			title = GameScreen.textTable.get(43);	
		}
			
		g.setColor(0x075E7A);
		g.fillRect(0,0,GameState.screenWidth,GameState.screenHeight);

		GameScreen.font.setImage(GameScreen.hudSprites);
		GameScreen.font.drawString(g,title,GameState.screenWidth>>1,topY,Graphics.TOP | Graphics.HCENTER);

		GameScreen.font.setImage(GameScreen.hudSprites);
	
		String nameHeader=GameScreen.textTable.get(31);
		int nameHeaderWidth = GameScreen.font.stringWidth(nameHeader);
	
		String scoreHeader=GameScreen.textTable.get(38);
		int scoreHeaderWidth = GameScreen.font.stringWidth(scoreHeader);
		// Each header is centred over its column. Because >> binds more loosely than -, the width
		// difference is halved: a 40-pixel column with a 30-pixel header starts 5 pixels in.
		int nameHeaderX=leftX+(nameWidth-nameHeaderWidth>>1);
		int scoreHeaderX=leftX+nameWidth+gapWidth+(scoreWidth-scoreHeaderWidth>>1);
		GameScreen.font.drawString(g,nameHeader, nameHeaderX, topY+uiHeight+hudHeight, Graphics.TOP | Graphics.LEFT);
		GameScreen.font.drawString(g,scoreHeader, scoreHeaderX,  topY+uiHeight+hudHeight, Graphics.TOP | Graphics.LEFT);

		// Mode 6 or 8 with an empty first slot, or 7 or 9 with an empty online list, falls through
		// to the message path below.
		if((mode!=6&&mode!=8)||entries[0][0]!=null)
		{
			if((mode!=7&&mode!=9)||gameState.onlineScores.entries[0]!=null)
			{
				int rowY=startY;
				if((mode==6&&screen.flow.getGame()==1)||(mode==8&&screen.flow.getGame()==2))
				{
					for(int i=0;i<entries[0].length;i++)
					{
						if(entries[0][i]!=null)
						{
							GameScreen.font.setImage(GameScreen.hudSprites);
							// Names are centred under the name header. Scores are right-aligned to
							// leftX + tableWidth, and row i sits hudHeight * i below startY.
							GameScreen.font.drawString(g,entries[0][i].name, nameHeaderX+(nameHeaderWidth>>1), rowY+hudHeight*i, Graphics.TOP | Graphics.HCENTER);
							int scoreX=leftX+tableWidth-GameScreen.font.stringWidth(String.valueOf(entries[0][i].score));
							GameScreen.font.drawString(g,String.valueOf(entries[0][i].score), scoreX, rowY+hudHeight*i, Graphics.TOP | Graphics.LEFT);
						}
					}
					// Mode 8, and mode 6 after an entry is finished, show soft key 5; mode 6 while
					// the entry is still open shows key 1.
					if(mode==8)
					{
						gameState.drawSoftKeys(-1, 5, g, false);
						return;
					}
					if(mode==6)
					{
						if(entryFinished)
						{
							gameState.drawSoftKeys(-1, 5, g, false);
							return;
						}
						gameState.drawSoftKeys(-1, 1, g, false);
						return;
					}
					return;
				}
				if((mode==7&&screen.flow.getGame()==1)||(mode==9&&screen.flow.getGame()==2))
				{
					// Rows are drawn only while the online status is "YES"; any other status
					// clears the screen to black and shows the status at its centre.
					if(OnlineScores.status.equals("YES"))
					{
						for(int i=0;i<gameState.onlineScores.entries.length;i++)
						{
							if(gameState.onlineScores.entries[i]!=null)
							{
								// as many online rows as the table has
								if(i<maxEntries)
								{
									GameScreen.font.setImage(GameScreen.hudSprites);
									// Online names are left-aligned at leftX, while local names
									// are centred under the header.
									GameScreen.font.drawString(g,gameState.onlineScores.entries[i].name, leftX, rowY+hudHeight*i, Graphics.TOP | Graphics.LEFT);
									int scoreX=leftX+tableWidth-GameScreen.font.stringWidth(String.valueOf(gameState.onlineScores.entries[i].score));
									GameScreen.font.drawString(g,String.valueOf(gameState.onlineScores.entries[i].score), scoreX, rowY+hudHeight*i, Graphics.TOP | Graphics.LEFT);
								}
							}
						}
						if(mode==9)
						{
							gameState.drawSoftKeys(-1, 5, g, false);
							return;
						}
						if(mode==7)
						{
							gameState.drawSoftKeys(-1, 1, g, false);
							return;
						}
						return;
					}
					g.setColor(0);
					g.fillRect(0,0,GameState.screenWidth,GameState.screenHeight);
					GameScreen.font.setImage(GameScreen.hudSprites);
					GameScreen.font.drawString(g,OnlineScores.status, GameState.screenWidth>>1, GameState.screenHeight>>1, Graphics.TOP | Graphics.HCENTER);
					if(mode==9)
					{
						gameState.drawSoftKeys(-1, 5, g, false);
						return;
					}
					if(mode==7)
					{
						gameState.drawSoftKeys(-1, 1, g, false);
					}
				}
				return;
			}
		}

		// Reached with an empty local or online table: shows the empty-table text, or, for the
		// online list while its status is not "YES", the status.
		if(OnlineScores.status.equals("YES") && (mode == 7 || mode == 9)||(mode==6||mode==8))
		{
			GameScreen.font.setImage(GameScreen.hudSprites);
			int fontHeight=GameScreen.font.getHeight();
			GameScreen.font.drawString(g,GameScreen.textTable.get(35), centreX, centreY-fontHeight, Graphics.TOP | Graphics.HCENTER);
			// Modes 8 and 9 put key 5 in the first soft-key position. Modes 6 and 7 show key 5
			// once an entry is finished, and key 1 otherwise.
			if(mode!=6&&mode!=7)
			{
				gameState.drawSoftKeys(5, -1, g, false);
				return;
			}
			if(entryFinished)
			{
				gameState.drawSoftKeys(-1, 5, g, false);
				return;
			}
			gameState.drawSoftKeys(-1, 1, g, false);
			return;
		}
		// Reached only for mode 7 or 9 when the online list is empty and the status is not "YES".
		g.setColor(0);
		g.fillRect(0,0,GameState.screenWidth,GameState.screenHeight);

		GameScreen.font.setImage(GameScreen.hudSprites);
		
		// Wraps the status to the screen width, then centres the block vertically using line count
		// times line height.
		GameScreen.loader.wrap(GameScreen.font,OnlineScores.status,GameState.screenWidth);
		GameScreen.loader.drawLines(g,(GameState.screenWidth-GameScreen.loader.getWidth())>>1,(GameState.screenHeight-(GameScreen.loader.lineCount()*GameScreen.loader.getLineHeight()))>>1,Graphics.TOP | Graphics.HCENTER);		
		if(mode!=6&&mode!=7)
		{
			gameState.drawSoftKeys(-1, 5, g, false);
			return;
		}
		gameState.drawSoftKeys(-1, 1, g, false);
    }

    /**
     * Fills twelve slot positions from SLOT_6 onward: three rows of four, 55 pixels apart both
     * ways. An odd non-negative top is moved down by one. The third row starts further right by
     * one eleventh of the wheel width plus 7. Example: left 10 and top 101 give rows at 102, 157
     * and 212, and first-row x values of 10, 65, 120 and 175.
     */
    private void layoutButtons(int aButtonLeftX, int aButtonTopY) {
        int left = aButtonLeftX;
        int top  = aButtonTopY + aButtonTopY % 2;

		    byte controlPos=0;

			// 3 rows of 4 keys, 55 pixels apart; the last row is shifted right
			for(int row=0;row<3;row++)
			{
				if(row==2)
				{
					// wheelImage must already be loaded here; drawInfo calls this method only
					// after loading it.
					left=aButtonLeftX + (wheelImage.getWidth()/11) + 7;
				}
				for(int column=0;column<4;column++)
				{
					GameScreen.slotX[GameScreen.SLOT_6+controlPos]=left;

					GameScreen.slotY[GameScreen.SLOT_6+controlPos]=top;

					left+=55;

					controlPos++;
				}

				left=aButtonLeftX;

				top+=55;
			}
	}

    /**
     * Paints the entry form from top to bottom: message, score, prompt, the typed name with its
     * cursor, the hint, the soft keys, then the key wheel. Each y is stacked on the one above
     * using lineHeight and Layout.gap. The first paint loads the wheel images and fills slotX and
     * slotY, so those slots hold positions only after one paint.
     */
    public void drawInfo(Graphics g) {
		int top=70;

        String loseMsg = GameScreen.textTable.get(32);
        String scoreText = String.valueOf(score);
        String promptText = GameScreen.textTable.get(33);
        String name = this.typedName;
    	String hintText = GameScreen.textTable.get(29);

        int titleY = top + Layout.gap;
        int scoreY = titleY + GameState.lineHeight;
        int promptY = scoreY + GameState.lineHeight + (Layout.gap << 1);
        int nameY = promptY + GameState.lineHeight + (Layout.gap << 1);
        int hintY = nameY + GameState.lineHeight + Layout.gap;

        GameScreen.font.setImage(GameScreen.hudSprites);
        // The name is drawn left-aligned from a centred x, so the cursor can sit right after its
        // measured width.
        int nameX = (GameState.screenWidth - GameScreen.font.stringWidth(name)) >> 1;
        GameScreen.font.setImage(GameScreen.hudSprites);
        GameScreen.font.drawString(g, loseMsg, GameState.screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.setImage(GameScreen.hudSprites);
        GameScreen.font.drawString(g, scoreText, GameState.screenWidth >> 1, scoreY, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.setImage(GameScreen.hudSprites);
        GameScreen.font.drawString(g, promptText, GameState.screenWidth >> 1, promptY, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.setImage(GameScreen.hudSprites);
        GameScreen.font.drawString(g, name, nameX, nameY, Graphics.TOP | Graphics.LEFT);
        GameScreen.font.drawString(g, hintText, GameState.screenWidth >> 1, hintY, Graphics.TOP | Graphics.HCENTER);

        // blinking cursor after the typed name
        if (dirty)
        {
        	g.setColor(0xFFFFFF);
        	BaseCanvas.fillRect(g, nameX + GameScreen.font.stringWidth(this.typedName), nameY, 2, GameState.lineHeight);
        }

    	// Soft key 4 appears only once some text has been typed.
    	if(this.typedName.length()>0)
        	gameState.drawSoftKeys(4, 5, g, false);
    	else
            gameState.drawSoftKeys(-1, 5, g, false);

		if(wheelImage==null)
		{
			wheelImage = Assets.getImage(27648);
			wheelHighlight = Assets.getImage(27649);	
			int wheelX = (GameState.screenWidth-wheelImage.getWidth())>>1;
			// hintY cancels out, so the wheel top is screenHeight - 110 - softKeyHeight - wheel
			// height. The VCENTER draw below, half a wheel lower, puts the image's top edge at
			// that same y, within rounding.
			layoutButtons(wheelX + wheelX % 2, hintY - 110 + (GameState.screenHeight - hintY - GameState.softKeyHeight - wheelImage.getHeight()));
		}
		int wheelX = (GameState.screenWidth-wheelImage.getWidth())>>1;
		g.drawImage(wheelImage, wheelX, hintY - 110 + (GameState.screenHeight - hintY - GameState.softKeyHeight - (wheelImage.getHeight() >> 1)), Graphics.VCENTER | Graphics.LEFT);
		if(GameScreen.slotChosen)
		{
			// Centres the highlight on the 45-pixel slot at selectedSlot by backing off half the
			// size difference in each direction.
			g.drawImage(wheelHighlight, GameScreen.slotX[GameScreen.selectedSlot]-((wheelHighlight.getWidth()-45)>>1), GameScreen.slotY[GameScreen.selectedSlot]-((wheelHighlight.getHeight()-45)>>1), Graphics.TOP | Graphics.LEFT);
		}
    }

    /**
     * Exchange sort over one game's slots: for each i, any later entry that should come first is
     * swapped into i. Pairs that include a null slot are skipped, so nulls keep their places.
     */
    public void sortScores(boolean ascending, int game) {
    	if (!ascending) {
    		for (int i = 0; i < entries[game].length; i++) {
    			for (int j = i + 1; j < entries[game].length; j++) {
    				if (entries[game][i] != null && entries[game][j] != null && entries[game][i].score < entries[game][j].score) {
    					ScoreEntry swap = entries[game][i];
    					entries[game][i] = entries[game][j];
    					entries[game][j] = swap;
    				}
    			}
    		}
    		return;
    	}
    	for (int i = 0; i < entries[game].length; i++) {
    		for (int j = i + 1; j < entries[game].length; j++) {
    			if (entries[game][i] != null && entries[game][j] != null && entries[game][i].score > entries[game][j].score) {
    				ScoreEntry swap = entries[game][i];
    				entries[game][i] = entries[game][j];
    				entries[game][j] = swap;
    			}
    		}
    	}
    }

    /**
     * Reads record 1 through BaseCanvas's shared read buffer, in the order saveScores writes it:
     * the settings int, storedTotal and storedScore longs, then one name and score per slot. An
     * empty name leaves its slot alone, and filled slots are not overwritten. Without a record,
     * existing entries are reset in place.
     */
    public void loadScores() {
    	BaseCanvas.readPos = 0;
    	BaseCanvas.readBuffer = screen.loadRecord(1);
    	if (BaseCanvas.readBuffer != null) {
    		GameState.settings = BaseCanvas.readInt();
    		GameState.storedTotal = BaseCanvas.readLong();
    		GameState.storedScore = BaseCanvas.readLong();
    		System.out.println("While Loading the app\t" + GameState.settings);
    		for (int game = 0; game <= 0; game++) {
    			for (int i = 0; i < entries[0].length; i++) {
    				String entryName = BaseCanvas.readString();
    				long entryScore = BaseCanvas.readLong();
    				if (!entryName.equals("") && entries[0][i] == null) {
    					entries[0][i] = new ScoreEntry();
    					entries[0][i].name = entryName;
    					entries[0][i].score = entryScore;
    				}
    			}
    		}
    		return;
    	}
    	System.out.println("Unable to load");
    	for (int game = 0; game <= 0; game++) {
    		for (int i = 0; i < entries[0].length; i++) {
    			if (entries[0][i] != null) {
    				entries[0][i].reset();
    			}
    		}
    	}
    }

    public void clearStoredScore() {
    	GameState.storedScore = 0L;
    }

    /**
     * Keeps the player's progress in record 1 with the table: settings holds the level reached
     * plus one, storedScore the score.
     */
    public void save() {
    	GameState.settings = GameState.levelNumber + 1;
    	GameState.storedScore = GameState.score;
    	saveScores();
    }

    /** Takes the saved progress back when there is a saved game to continue. */
    public void begin() {
    	if (GameState.savedFlag) {
    		GameState.levelNumber = (byte) (GameState.settings - 1);
    		GameState.score = GameState.storedScore;
    	}
    }

    /**
     * Writes into a fresh 512-byte buffer in the order loadScores reads. Each empty slot is
     * written as an empty name with score 0, so every slot keeps its position in the record.
     */
    public void saveScores() {
    	BaseCanvas.writePos = 0;
    	BaseCanvas.writeBuffer = new byte[512];
    	BaseCanvas.writeInt(GameState.settings);
    	BaseCanvas.writeLong(GameState.storedTotal);
    	BaseCanvas.writeLong(GameState.storedScore);
    	for (int game = 0; game <= 0; game++) {
    		for (int i = 0; i < entries[0].length; i++) {
    			if (entries[0][i] != null) {
    				BaseCanvas.writeString(entries[0][i].name);
    				BaseCanvas.writeLong(entries[0][i].score);
    			} else {
    				BaseCanvas.writeString("");
    				BaseCanvas.writeLong(0L);
    			}
    		}
    	}
    	screen.saveRecord(1, BaseCanvas.writeBuffer);
    }
}
