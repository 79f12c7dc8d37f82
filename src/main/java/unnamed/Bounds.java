package unnamed;

class Bounds extends Rect {
	/**
	 * These fields shadow the inherited ones; setBounds writes them and the Rect fields alike.
	 */
	short left,top, bottom, right;
	 public void setBounds(short X1, short Y1, short width, short height) {
	        super.left=left=(X1);
	        super.top=top=(Y1);
	        super.bottom =bottom=(short)(Y1 + height);
	        super.right=right=(short)(X1 + width);
	    }

}
