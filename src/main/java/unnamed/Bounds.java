package unnamed;

class Bounds extends Rect {
	/**
	 * These fields shadow the inherited ones; setBounds writes them and the Rect fields alike.
	 */
	short left,top, bottom, right;
	 public void setBounds(short x, short y, short width, short height) {
	        super.left=left=x;
	        super.top=top=y;
	        super.bottom =bottom=(short)(y + height);
	        super.right=right=(short)(x + width);
	    }

}
