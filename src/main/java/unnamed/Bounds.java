package unnamed;

class Bounds extends Rect {
	/**
	 * These fields shadow the inherited ones; setBounds writes only the Rect fields through super.
	 */
	short left,top, bottom, right;
	 public void setBounds(short X1, short Y1, short width, short height) {
	        super.left=(X1);
	        super.top=(Y1);
	        super.bottom =(Y1 + height);
	        super.right=(X1 + width);
	    }

}
