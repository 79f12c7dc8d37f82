/*
 * Turns phone digit keys into characters by multi-tap: repeated presses of one digit within 750 ms
 * step through that key's letters, while '*' and '#' have their own roles. handleKey maps each key
 * and stores the result in currentChar. tick, called with the elapsed time, counts the timeout
 * down and moves currentChar into committedChar, so getCommittedChar reports what was typed before
 * the latest tick. Both methods do nothing until setEnabled(true).
 */
package unnamed;

public class T9Input {
    // characters cycled through by repeated presses of each digit key
    private static final String[] KEY_LETTERS = new String[]{"0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    /**
     * volatile, so a change made on one thread is seen by the thread calling tick and handleKey.
     */
    private volatile boolean enabled = false;
    private boolean pending;
    private int lastKey;
    private int letterIndex;
    private int prevKey;
    public int timeout;
    private int caseMode;
    private char currentChar;
    private boolean repeatFlag;
    private int prevCaseMode;
    private char committedChar;
    private boolean committedRepeat;
    public boolean multiTapStarted = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.reset();
    }

    public void reset() {
        this.pending = false;
        this.multiTapStarted = false;
        this.lastKey = 0;
        this.letterIndex = 0;
        this.prevKey = 0;
        this.caseMode = 1;
        this.currentChar = 0;
        this.repeatFlag = false;
        this.prevCaseMode = 1;
        this.committedChar = 0;
        this.committedRepeat = false;
    }

    public char getCommittedChar() {
        return this.committedChar;
    }

    public boolean isCommittedRepeat() {
        return this.committedRepeat;
    }

    public void tick(int deltaMs) {
        if (this.enabled) {
            if (this.timeout > 0) {
                this.timeout -= deltaMs;
            }
            this.prevCaseMode = this.caseMode;
            this.committedChar = this.currentChar;
            this.currentChar = 0;
            this.committedRepeat = this.repeatFlag;
            this.repeatFlag = false;
            this.multiTapStarted = false;
            this.prevKey = this.lastKey;
        }
    }

    /**
     * Returns 0 when the mapped key is printable ASCII, backspace 8 or newline 10, and stores it.
     * Otherwise it returns the mapped key, or the raw key when disabled. With caseMode 1, as after
     * reset, 'a' becomes 'A' by subtracting 32.
     */
    public int handleKey(int key) {
        if (key != 0 && this.enabled && ((key = this.mapKey(key)) >= 32 && key <= 127 || key == 8 || key == 10)) {
            this.currentChar = (char)key;
            if (this.currentChar >= 'a' && this.currentChar <= 'z' && this.caseMode == 1) {
                this.currentChar = (char)(this.currentChar - 32);
            }
            if (this.timeout <= 0) {
                this.pending = false;
            }
            key = 0;
        }
        return key;
    }

    // '*' switches case, '#' types a space, digits cycle through their letters
    private int mapKey(int key) {
        if (key == 42) {
            this.advanceCase();
            key = 0;
            this.letterIndex = 0;
            this.timeout = 0;
        } else if (key == 35) {
            key = 32;
            this.letterIndex = 0;
            this.timeout = 0;
        } else if (key >= 48 && key <= 57) {
            String letters = KEY_LETTERS[key - 48];
            // For example, pressing 2 twice within 750 ms yields 'a' then 'b'; the fourth press
            // yields '2' and the fifth wraps back to 'a'.
            if (key == this.lastKey && this.timeout > 0) {
                ++this.letterIndex;
                if (this.letterIndex >= letters.length()) {
                    this.letterIndex = 0;
                }
                if (this.prevKey == key) {
                    this.repeatFlag = true;
                }
            } else {
                this.lastKey = key;
                this.letterIndex = 0;
                this.multiTapStarted = true;
            }
            key = letters.charAt(this.letterIndex);
            this.timeout = 750;
        } else {
            this.letterIndex = 0;
            this.timeout = 0;
        }
        return key;
    }

    private void advanceCase() {
        ++this.caseMode;
        if (this.caseMode > 0) {
            this.caseMode = 1;
        }
        this.pending = false;
    }
}
