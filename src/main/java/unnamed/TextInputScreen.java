/*
 * Drives text entry through a T9Input. beginInput opens input, handleKey passes keys on and may
 * close input or check the text against a banned-word list, and updateInput applies committed
 * characters each tick. text is the working string; result is copied from it when input ends.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class TextInputScreen {
	public BaseCanvas host;

    public static final String[] caseModes = new String[] { "abc", "Abc", "ABC" };

	public T9Input textInput;

	private boolean inputActive;

	private String result, text;

	public boolean dirty;

	public boolean keyHeld = false;

	public boolean clearPending = false;

	public int lastKey;
	
	public TextInputScreen(BaseCanvas host) {
		this.host = host;
		textInput = new T9Input();
	}
	
	public void beginInput(String initialText) {
		inputActive = true;
		result = initialText;
		text = initialText;
		textInput.setEnabled(true);
	}

	public void endInput(boolean keepEnabled) {
		inputActive = false;
		textInput.setEnabled(keepEnabled);
		dirty = true;
	}

	public boolean isInputActive() {
		return inputActive;
	}

	public String getResult() {
		return result;
	}

	public String getText() {
		return text;
	}
	
	/**
	 * Once the text has reached minNameLength, input ends when the T9 timeout has run out or a
	 * multi-tap has started. Codes 8 and 27 load the banned list on first use and compare the text
	 * with each entry in upper case; a match empties the text, reopens input and sets
	 * GameState.state to 16.
	 */
	public int handleKey(int keyCode) {
		if (inputActive) {

	        keyCode = textInput.handleKey(keyCode);

	        if(text.length() >= HighScoreScreen.minNameLength) {
	        	if (textInput.timeout <= 0) {

	        		endInput(false);
	        	}
	        	else if (textInput.multiTapStarted) {
	        		textInput.multiTapStarted = false;
	        		endInput(false);
	            }    	
	        }
        } else {

        	// While closed, input reopens with the current text if key 4 is down or keyHeld is
        	// set.
        	if (host.isKeyDown((byte)4) || keyHeld) {
        		 beginInput(text);
            }

        }
       
        lastKey = keyCode;
       
        // the name is checked against the banned word list when it is confirmed
        if(keyCode==8 || keyCode==27){
			if (GameState.bannedWords == null) {
				GameState.bannedWords = new String[Constants.bannedWordCount];
	            loadStrings(1024,GameState.bannedWords);
	        }
			GameState.nameBanned=false;
			 for(int i=0;i<GameState.bannedWords.length;i++){
				 if(text.equals(GameState.bannedWords[i].toUpperCase()))
				 {
				      		GameState.nameBanned=true;break;
				      }
				 }
		       	 if(GameState.nameBanned)
		       	 {
		       		text="";
		       		beginInput(text);

		       		GameState.state=16;
		       		return keyCode;
				 }

	        beginInput(text);
	        return keyCode;
		}
		return keyCode;

    }
	
	// Reads lines up to a '$' terminator; '~' inside a line stands for a line break.
	public void loadStrings(int fileId, String[] strings) {
			
		byte []bytes  = null;

		int s = 0;
		bytes = Assets.loadBytes(fileId);
		ByteArrayInputStream d = new ByteArrayInputStream(bytes);
		char c;
		c = (char)d.read() ;
		// Each pass stores one line, then skips one CR or LF after the line end, so a CRLF ending
		// counts once. strings needs room for every line.
		while(c!='$'){
		   strings[s] = "";
			while(c != '\n' && c != '\r'){
				if(c =='~'){
					strings[s] += '\n';
				} else {
					strings[s] += c;
				}
				c = (char)d.read() ;

			}
        	c = (char)d.read();
        	if(c == '\n' || c == '\r')
        		c = (char)d.read();
			s++;
		}
		bytes = null;
		d = null;
		return ;
	}
	/**
	 * Keys 8 or 27 end input and copy text into result. A committed 8 or 127, key 4 or keyHeld
	 * deletes one character, ending input once the text is empty. Any other printable commit is
	 * appended, replacing the last character first when the commit repeats. Returns true whenever
	 * input was active.
	 */
	public boolean updateInput() {
		boolean updateDirty = false;
		if (inputActive) {
			textInput.tick(host.getElapsed());

			char commit = textInput.getCommittedChar();

			if (lastKey == 8 || lastKey == 27) {

				clearPending = false;
				result = text;
				inputActive = false;
				textInput.setEnabled(false);
			}
			else if (commit == 8
					|| commit == 127||lastKey==4||keyHeld==true) {
				keyHeld=false;
				lastKey=0;

				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
				}
				else
				{
					result = text;
					inputActive = false;
					textInput.setEnabled(false);
				}
			}
			else if (commit != ' ' && commit > 32) {

				if (textInput.isCommittedRepeat() && text.length() > 0) {

					text = text.substring(0, text.length() - 1);
				}
				text += commit;
			}
			
			updateDirty = true;
		}
		return updateDirty;
	}
}
