package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene  {


 protected Options options;
 static ModeListener listener;


 public static Object sharedData;
 
 public Scene() {
     options = new Options();
 }
 




 protected void onHide() {
 }

 protected void keyReleased(int keyCode) {
     // do nothing
 }

 protected void keyPressed(int keyCode) {
     // do nothing
 }




 protected void onPause(boolean pause) {
     // do nothing
 }

 protected void paintBody(Graphics g) {
     // do nothing
 }

 protected void paintOverlay(Graphics g) {
     // do nothing
 }

 public void destroy() {
     // do nothing
 }

 protected void onFocus(boolean hasFocus) {
     // do nothing
 }

 /** Called by the flow when the screen is shown: anew, or resumed after a pause. */
 protected void activate(boolean resume) {
 }

 /** Called by the flow when the screen is left, or only paused when keep is set. */
 protected void deactivate(boolean keep) {
 }


 protected int lastState = 0;

 protected int pendingState = -1;

 protected boolean active = true;

 protected int ticks = 0;


 /**
  * Notifies the shared static listener first, then stores the mode as a byte, so values above 127
  * wrap to negative.
  */
 public void setMode(int s, boolean force) {
         if (listener != null) {
             listener.onModeChange(s, force);
         }
         GameState.currentMode = (byte) s;
 }

	protected Object getSharedData() {
		return sharedData;
	}

}
