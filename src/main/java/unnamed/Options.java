/*
 * Holds one screen's settings as public fields with defaults; copyFrom overwrites each field with
 * the value from another instance.
 */
package unnamed;

public class Options {
 public long delay = 10;

 public boolean vibrate = false;

 public boolean sound = true;

 public boolean music = true;

 public boolean invertColors = false;

 public boolean keyRepeat = true;

 public boolean consumeKeys = false;

 void copyFrom(Options fromCopy) {
     delay = fromCopy.delay;
     vibrate = fromCopy.vibrate;
     sound = fromCopy.sound;
     music = fromCopy.music;
     invertColors = fromCopy.invertColors;
     keyRepeat = fromCopy.keyRepeat;
     consumeKeys = fromCopy.consumeKeys;
 }
}
