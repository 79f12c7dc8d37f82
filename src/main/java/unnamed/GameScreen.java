/*
 * Drives a canvas that first builds the game over twenty loading frames and then hands drawing and
 * touch input to a GameFlow. While loading is true, renderFrame calls initialize once per frame
 * with GameState.loadStep, draws a splash with an animated bar, and advances the step. Steps 4 to
 * 10 create state, sprites, font, loader, sounds, options and screens, and each step uses what
 * earlier steps made. Once the step reaches 20, loading stops and each frame goes to the flow,
 * paced to about 80 ms. Taps are hit-tested against the static slot, row and part rectangles and
 * become flow key presses and releases, and lifecycle events pause and resume sound and flow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

/**
 * Holds static touch layout and UI assets that other screens read, plus per-instance loading and
 * sound state; instance refers to the most recently constructed screen.
 */
public class GameScreen
extends BaseCanvas {
    private SoundPlayer soundPlayer;
    /**
     * Row number copied into selectedIndex when row 0 is tapped in the menu branch of handleTap.
     */
    public static byte pressedIndex = 0;
    public static FontRenderer font;
    public GameFlow flow;
    public GameState state;
    /**
     * Set by step 10 of initialize; handlePointer and the flow-drawing branch of renderFrame both
     * wait for it.
     */
    private boolean ready;
    private boolean started;
    private boolean pauseable;
    public static boolean paused;
    public static boolean redrawPending;
    public static SpriteSet[] uiSprites;
    public static SpriteSet[] hudSprites;
    public static SpriteSet[] mapSprites;
    public static TextTable textTable;
    public static Loader loader;
    /**
     * Loading percentage, loadStep * 5, capped at 100.
     */
    int loadProgress;
    int barOffset;
    /**
     * True from construction until progress reaches 100; while set, renderFrame runs the loading
     * stages instead of the flow.
     */
    boolean loading;
    public static GameScreen instance;
    public static boolean soundEnabled;
    public Stage stage;
    public static boolean touchHandled;
    public static boolean keyHandled;
    public Battle battle;
    public Image splashImage;
    public Image barLeftImage;
    public Image barFillImage;
    public Image barCapImage;
    Options options;
    public static byte screenMode;
    /**
     * Last sleep length in ms computed by the frame pacing in renderFrame.
     */
    public static int INTERVAL = 0;
    int elapsedMs;
    /**
     * Number of squares drawn by drawProgressBar, cycling 0 to barSegments.
     */
    int barFilled = 0;
    int barStartX;
    long timerBase = 0L;
    long lastTimeMs = 0L;
    /**
     * Number of squares in the loading animation.
     */
    int barSegments = 3;
    int barSegmentSize;
    int pendingValue;
    public static int marginSize = 90;
    public static int slotOffsetX = 50;
    public static int slotOffsetY = 50;
    public static int rowX = 0;
    /**
     * Top y of each row tested by hitRow; handleTap in mode 2 loops over its full length.
     */
    public static int[] rowTops;
    public static int panelWidth = GameState.screenWidth;
    public static int panelHeight = GameState.uiFontHeight;
    /**
     * Stored point of each touch area, indexed by the SLOT constants; resetSlots sizes both arrays
     * to slotCapacity.
     */
    public static int[] slotX;
    public static int[] slotY;
    public static boolean slotPicked;
    public static int slotCapacity = 19;
    public static byte SLOT_0 = 0;
    public static byte SLOT_1 = 1;
    public static byte SLOT_2 = 2;
    public static byte SLOT_3 = 3;
    public static byte SLOT_4 = 4;
    public static byte SLOT_5 = 5;
    public static byte SLOT_6 = 6;
    public static byte SLOT_7 = 7;
    public static byte SLOT_8 = 8;
    public static byte SLOT_9 = 9;
    public static byte SLOT_10 = 10;
    public static byte SLOT_11 = 11;
    public static byte SLOT_12 = 12;
    public static byte SLOT_13 = 13;
    public static byte SLOT_14 = 14;
    public static byte SLOT_15 = 15;
    public static byte SLOT_16 = 16;
    public static byte SLOT_17 = 17;
    public static byte SLOT_18 = 18;
    public static int slotWidth = 50;
    public static int slotHeight = 50;
    public static byte defaultSlot = 12;
    public static byte selectedSlot;
    public static boolean slotChosen;
    public static int touchX;
    public static int touchY;
    public static int touchAction;
    byte touchKind;
    public static int selectedIndex;

    /**
     * Starts in loading mode with loadStep 0, so the first renderFrame calls begin the staged
     * initialize sequence.
     */
    public GameScreen(MIDlet midlet) {
        super(midlet);
        instance = this;
        this.loading = true;
        redrawPending = false;
        GameState.loadStep = 0;
        screenMode = 1;
    }

    /**
     * Event 1 stops sound and then pauses the flow or raises the paused overlay, depending on
     * loading and play state. Event 2 refreshes the display and resumes the flow unless the
     * overlay, loading or state 10 holds it back. Event 5 re-enables sound. Every event, 0
     * included, still reaches the superclass.
     */
    public void onStateEvent(int flags) {
        if (flags != 0) {
            if (flags == 1) {
                if (this.soundPlayer != null) {
                    this.soundPlayer.stop(-1);
                    this.soundPlayer.setEnabled(false);
                }
                // Outside play the flow is paused directly; during play the paused overlay is used
                // instead, and a tap clears it in handleTap.
                if (!this.loading && !GameState.playing) {
                    this.flow.pause();
                }
                if (!(!this.pauseable || this.loading || !GameState.playing)) {
                    GameScreen.paused = true;
                    // Flow screen 2 never keeps the overlay, so paused is cleared again there.
                    if (this.flow.currentIndex() == 2) {
                        GameScreen.paused = false;
                    }
                }
                // During loading the event only requests a redraw, because the flow and state may
                // not exist yet.
                if (this.loading) {
                    redrawPending = true;
                }
            } else if (flags == 2) {
                refreshDisplay();
                if (!paused && !this.loading && GameState.state != 10) {
                    this.flow.resume();
                }
            } else if (flags == 5) {
                if (this.soundPlayer != null) {
                    this.soundPlayer.setEnabled(true);
                }
            }
        }
        super.onStateEvent(flags);
    }

    /**
     * Touch is processed only after step 10 has set ready, and only on a canvas exactly 360 pixels
     * wide; in state 10 pending events are discarded instead. Type 1 goes to handleTap and type 3
     * to handleTapRelease, with the position kept in touchX and touchY; other types are ignored.
     */
    public void handlePointer() {
        int w = getWidth();
        touchHandled = false;
        keyHandled = false;
        if (this.ready && 360 == w) {
            if (GameState.state != 10) {
                processPointer();
                if (PointerInput.hasEvent()) {
                    this.touchKind = PointerInput.eventKind();
                    switch (PointerInput.eventType()) {
                        case 1: {
                            touchX = PointerInput.eventX();
                            touchY = PointerInput.eventY();
                            this.handleTap(touchX, touchY);
                            touchAction = 0;
                            return;
                        }
                        case 3: {
                            touchX = PointerInput.eventX();
                            touchY = PointerInput.eventY();
                            this.handleTapRelease(touchX, touchY);
                            touchAction = 0;
                            return;
                        }
                    }
                    return;
                }
            } else {
                discardPointer();
            }
        }
    }

    /**
     * Runs one stage per call, chosen by GameState.loadStep, which renderFrame advances after each
     * call; steps outside 4 to 10 only refresh the screen size. Order matters: flow and state from
     * step 4 are used in steps 7, 9 and 10, sprite sets from step 5 feed the font in step 6, and
     * options from step 8 are handed to screen 0 in step 9.
     */
    public void initialize() {
        // The screen size is captured at every step, so resetSlots in step 6 sees the current
        // canvas size.
        GameState.screenWidth = (short) canvasWidth();
        GameState.screenHeight = (short) canvasHeight();
        if (GameState.loadStep == 4) {
            this.pauseable = true;
            paused = false;
            this.state = new GameState();
            this.flow = new GameFlow();
            this.flow.bindState(6, this.state);
        }
        if (GameState.loadStep == 5) {
            hudSprites = Assets.loadSprites(3072);
            uiSprites = Assets.loadSprites(2048);
            mapSprites = Assets.loadSprites(26624);
        }
        if (GameState.loadStep == 6) {
            font = new FontRenderer();
            // One renderer is measured against both sprite sets and is left on uiSprites; the
            // height read there becomes panelHeight in resetSlots.
            font.setImage(hudSprites);
            GameState.hudFontHeight = (byte) font.getHeight();
            font.setImage(uiSprites);
            GameState.uiFontHeight = (byte) font.getHeight();
            PointerInput.setPointerEnabled(true);
            PointerInput.setDragEnabled(false);
            GameScreen.resetSlots();
        }
        if (GameState.loadStep == 7) {
            loader = new Loader(this);
            this.state.prepare();
            this.stage = new Stage(this);
        }
        if (GameState.loadStep == 8) {
            this.initSounds();
            this.options = new Options();
            this.options.vibrate = true;
            this.options.invertColors = true;
            this.options.delay = 70L;
        }
        if (GameState.loadStep == 9) {
            this.battle = new Battle();
            this.flow.addScreen(0, this.battle, this.options);
            this.flow.addScreen(1, new MenuScreen(), null);
            this.flow.addScreen(2, new GameScreen2(), null);
        }
        // Setting ready here lets handlePointer pass taps on, but handleTap still ignores them
        // until loading ends at step 20.
        if (GameState.loadStep == 10) {
            this.flow.showScreen(0, true);
            GameState.currentMode = 0;
            this.started = false;
            this.ready = true;
        }
    }

    /**
     * In play it draws either the white paused overlay with text entry 6, or the current flow
     * screen followed by a sleep that tops each frame up to 80 ms. While loading it calls
     * initialize for the current step, draws the splash and bar, and advances loadStep. Any
     * exception is printed and the rest of that frame is dropped.
     */
    public void renderFrame(Graphics g) {
        try {
            if (!this.loading) {
                if (paused) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                    font.setImage(hudSprites);
                    // Anchor 17 is HCENTER|TOP, so the text is centred on x and its top sits at
                    // (height - uiFontHeight) / 2, because the shift applies after the
                    // subtraction.
                    font.drawString(g, textTable.get(6), GameState.screenWidth >> 1, GameState.screenHeight - GameState.uiFontHeight >> 1, 17);
                } else if (this.ready) {
                    this.flow.render(g);
                    this.elapsedMs = GameState.frameTimer.elapsed();
                    // keep roughly 80 ms per frame
                    if (this.elapsedMs > 0 && this.elapsedMs < 80) {
                        // For example, 30 ms of work gives INTERVAL 50; a reading of 0, or of 80
                        // or more, skips the sleep.
                        GameScreen.INTERVAL = 80 - this.elapsedMs;
                        try {
                            Thread.sleep(INTERVAL);
                        }
                        catch (Exception e) {}
                    }
                }
            } else {
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                // Runs before loadStep is incremented, so initialize sees steps 0 to 19, one per
                // loading frame.
                this.initialize();
                // Each image is fetched once and kept until loading ends.
                if (this.splashImage == null) {
                    this.splashImage = Assets.getImage(19456);
                }
                if (this.barLeftImage == null) {
                    this.barLeftImage = Assets.getImage(19459);
                }
                if (this.barFillImage == null) {
                    this.barFillImage = Assets.getImage(19457);
                }
                if (this.barCapImage == null) {
                    this.barCapImage = Assets.getImage(19458);
                }
                // Anchor 20 is TOP|LEFT.
                g.drawImage(this.splashImage, 0, 0, 20);
                g.drawImage(this.barLeftImage, 10, GameState.screenHeight - this.barLeftImage.getHeight() >> 1, 20);
                if (GameState.loadStep < 100) {
                    GameState.loadStep++;
                }
                // Progress moves 5 percent per frame: step 10 gives 50 and step 20 gives 100.
                this.loadProgress = GameState.loadStep * 100 / 20;
                // barOffset restarts at 0 on steps 10 and 20 and otherwise grows by 5, reaching 45
                // on step 9.
                if (this.loadProgress % 50 == 0) {
                    this.barOffset = 0;
                } else {
                    this.barOffset = this.barOffset + 5;
                }
                if (this.loadProgress >= 100) {
                    this.loadProgress = 100;
                }
                g.setColor(0xFFFFFF);
                // On a 360-pixel screen this is 304, so each barOffset unit moves the fill image 3
                // pixels right of the cap and left pieces.
                int trackWidth = (GameState.screenWidth / 100) * 100 + 4;
                g.drawImage(this.barFillImage, this.barCapImage.getWidth() + this.barLeftImage.getWidth() + this.barOffset * (trackWidth / 100), (GameState.screenHeight - this.barLeftImage.getHeight() >> 1) + (this.barFillImage.getHeight() >> 1), 20);
                // The cap is drawn only while barOffset is at most 10, that is, for the first
                // steps after each restart.
                if (this.barOffset >= 0 && this.barOffset <= 10) {
                    g.drawImage(this.barCapImage, (this.barCapImage.getWidth() >> 1) + this.barLeftImage.getWidth() - 2, (GameState.screenHeight - this.barLeftImage.getHeight() >> 1) - 3, 20);
                }
                this.drawProgressBar(g);
                // Resetting loadStep and dropping the images once progress hits 100 releases the
                // splash and sends later frames to the play branch.
                if (this.loadProgress >= 100) {
                    this.loading = false;
                    GameState.loadStep = 0;
                    this.splashImage = null;
                    this.barLeftImage = null;
                    this.barFillImage = null;
                    this.barCapImage = null;
                }
            }
            g.drawString(String.valueOf(GameMIDlet.versionInfo), 0, -100, 20);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws barFilled white squares of side barSegmentSize near the bottom, spaced two sizes apart
     * and centred as a group of barSegments, then advances barFilled through 0 to 3 and back to 0.
     * On a 360-wide screen the size is 14, the group starts at x = (360 - 84) / 2 = 138, and
     * square i sits at x 152 + 28 i, 56 pixels above the bottom.
     */
    public void drawProgressBar(Graphics g) {
        this.lastTimeMs = System.currentTimeMillis();
        // Computed on first use and then kept, so a later change of screen width does not resize
        // the squares.
        if (this.barSegmentSize == 0) {
            this.barSegmentSize = GameState.screenWidth * 4 / 100;
        }
        this.barStartX = GameState.screenWidth - (this.barSegmentSize << 1) * this.barSegments >> 1;
        for (int i = 0; i < this.barFilled; ++i) {
            g.setColor(0xFFFFFF);
            g.fillRect(this.barStartX + this.barSegmentSize + (this.barSegmentSize << 1) * i, GameState.screenHeight - (this.barSegmentSize << 2), this.barSegmentSize, this.barSegmentSize);
        }
        while (this.lastTimeMs - 0L < 200L) {
            this.lastTimeMs = System.currentTimeMillis();
        }
        ++this.barFilled;
        if (this.barFilled == this.barSegments + 1) {
            this.barFilled = 0;
        }
    }

    /**
     * Asks the MIDlet to destroy itself, passing false for the unconditional flag.
     */
    public static void destroy() {
        GameMIDlet.getInstance().destroyApp(false);
    }

    /**
     * Creates the player with 7 channels on the first call and loads each of sound indices 0 to 4
     * only if it is not yet loaded, so repeat calls from playSoundEffect skip sounds already
     * present. Assets.finishLoading runs after every call.
     */
    public void initSounds() {
        if (this.soundPlayer == null) {
            this.soundPlayer = new ChannelSoundPlayer(this, 7);
        }
        if (!this.soundPlayer.isLoaded(0)) {
            this.soundPlayer.load(0, 7171, 1, 1);
        }
        if (!this.soundPlayer.isLoaded(1)) {
            this.soundPlayer.load(1, 7168, 1, 1);
        }
        if (!this.soundPlayer.isLoaded(2)) {
            this.soundPlayer.load(2, 7169, 1, 1);
        }
        if (!this.soundPlayer.isLoaded(3)) {
            this.soundPlayer.load(3, 7172, 1, 1);
        }
        if (!this.soundPlayer.isLoaded(4)) {
            this.soundPlayer.load(4, 7170, 1, 1);
        }
        if (!this.soundPlayer.isLoaded(1)) {
            this.soundPlayer.load(1, 7168, 1, 1);
        }
        Assets.finishLoading();
    }

    /**
     * Plays only when sound is on and channel 0 is idle, so a request made while that channel is
     * busy is dropped rather than queued; pendingValue keeps the last sound started.
     */
    public void playSoundEffect(byte action) {
        if (soundEnabled) {
            if (this.soundPlayer == null) {
                this.initSounds();
            }
            if (!this.soundPlayer.isPlaying(0)) {
                this.soundPlayer.setEnabled(true);
                this.soundPlayer.play(0, action);
                this.pendingValue = action;
                return;
            }
        }
    }

    /**
     * Same stop-and-disable step as event 1 in onStateEvent; does nothing before initSounds has
     * run.
     */
    public void stopSounds() {
        if (this.soundPlayer != null) {
            this.soundPlayer.stop(-1);
            this.soundPlayer.setEnabled(false);
        }
    }

    /**
     * Called after a tap ends the pause, to restart sound 0 on flow screen 0 in battle phase 3 or
     * on flow screen 1 at menu entry 0.
     */
    private void updateSoundTriggers() {
        if (soundEnabled && !paused) {
            if (this.flow.currentIndex() == 0 && Battle.phase == 3) {
                this.playSoundEffect((byte) 0);
            }
            if (this.flow.currentIndex() == 1 && GameState.menuIndex == 0) {
                this.playSoundEffect((byte) 0);
            }
        }
    }

    /**
     * Allocates fresh slotX and slotY arrays, so every slot not set here starts at 0. Slot 0 goes
     * to the bottom-left and slot 1 to the bottom-right, each inset by slotOffsetX and
     * slotOffsetY; on a 360 by 640 screen slot 0 is at (0, 590) and slot 1 at (310, 590). Screen
     * size and uiFontHeight must be set first, as step 6 arranges.
     */
    public static void resetSlots() {
        slotX = new int[slotCapacity];
        slotY = new int[slotCapacity];
        slotX[SLOT_2] = 0;
        slotY[SLOT_2] = 0;
        slotX[SLOT_3] = 0;
        slotY[SLOT_3] = 0;
        slotX[SLOT_0] = 0;
        slotY[SLOT_0] = GameState.screenHeight - slotOffsetY;
        slotX[SLOT_1] = GameState.screenWidth - slotOffsetX;
        slotY[SLOT_1] = GameState.screenHeight - slotOffsetY;
        slotX[SLOT_4] = 0;
        slotY[SLOT_4] = 0;
        slotX[SLOT_5] = 0;
        slotY[SLOT_5] = 0;
        // Panel size is copied again here because the static initialisers ran at class load,
        // before step 6 measured the font.
        panelWidth = GameState.screenWidth;
        panelHeight = GameState.uiFontHeight;
    }

    /**
     * Rows begin at rowX, with their y taken from rowTops[index]. In mode 2 a row is
     * full width and one font line high, and in other modes it is two lines high.
     */
    private boolean hitRow(int x, int y, int index) {
        if (GameState.currentMode == 2) {
            if (GameScreen.inRect(x, y, rowX, rowTops[index], GameState.screenWidth, panelHeight)) {
                return true;
            }
            return false;
        }
        if (GameScreen.inRect(x, y, rowX, rowTops[index], panelWidth, panelHeight << 1)) {
            return true;
        }
        return false;
    }

    /**
     * Edges are inclusive, so a rectangle at x 0 with width 50 accepts x from 0 to 50, one pixel
     * more than its width.
     */
    public static boolean inRect(int px, int py, int rx, int ry, int rw, int rh) {
        if (px >= rx && px <= rx + rw && py >= ry && py <= ry + rh) {
            return true;
        }
        return false;
    }

    /**
     * Pads the part by 40 pixels on every side. Part 4 uses its own size and every other part uses
     * the size of spriteParts[0].
     */
    private boolean hitPart(int x, int y, int index) {
        if (index == 4) {
            if (GameScreen.inRect(x, y, GameScreen2.partX[index] - 40, GameScreen2.partY[index] - 40, GameScreen2.sizeW + 80, GameScreen2.sizeH + 80)) {
                return true;
            }
            return false;
        }
        if (GameScreen.inRect(x, y, GameScreen2.partX[index] - 40, GameScreen2.partY[index] - 40, GameScreen2.spriteParts[0].width + 80, GameScreen2.spriteParts[0].height + 80)) {
            return true;
        }
        return false;
    }

    /**
     * Grows the slot's slotWidth by slotHeight box by padding on every side; slot 0 at (0, 590)
     * with padding 30 accepts x from -30 to 80 and y from 560 to 670.
     */
    private boolean hitSlotArea(int x, int y, int index, int padding) {
        if (GameScreen.inRect(x, y, GameScreen.slotX[index] - padding, GameScreen.slotY[index] - padding, GameScreen.slotWidth + padding * 2, GameScreen.slotHeight + padding * 2)) {
            return true;
        }
        return false;
    }

    /**
     * Tests a square of side 2 * radius centred on the slot's stored point, not a circle; with
     * radius 25 from slotHeight >> 1, the square reaches 25 pixels each way.
     */
    private boolean hitSlotCircle(int x, int y, int index, int radius) {
        if (GameScreen.inRect(x, y, GameScreen.slotX[index] - radius, GameScreen.slotY[index] - radius, radius * 2, radius * 2)) {
            return true;
        }
        return false;
    }

    /**
     * Tests areas in a fixed order and, in most branches, returns on the first hit after one flow
     * key press, so earlier areas win where they overlap. Nothing is tested while loading or
     * paused; a tap during the pause instead clears it, resumes the flow and restarts the sound
     * triggers.
     */
    public void handleTap(int x, int y) {
        int action = 0;
        if (!this.loading && !paused) {
            // Battle phase 3 takes any tap: it sends key 21 and moves the phase to 10, so the next
            // tap reaches the normal areas.
            if (Battle.phase == 3) {
                flow.pressKey(21);
                Battle.phase = 10;
                return;
            }
            // Each soft-key area is live only when its label is not -1; swapSoftKeys exchanges 27
            // and 29 between the two corners.
            if (GameState.leftSoftKey != -1 && this.hitSlotArea(x, y, SLOT_0, 30)) {
                action = 27;
                if (GameMIDlet.swapSoftKeys) {
                    action = 29;
                }
                this.flow.pressKey(action);
                return;
            }
            if (GameState.rightSoftKey != -1 && this.hitSlotArea(x, y, SLOT_1, 30)) {
                action = 29;
                if (GameMIDlet.swapSoftKeys) {
                    action = 27;
                }
                this.flow.pressKey(action);
                return;
            }
            // Row 0 and the squares of slots 17 and 18 count only in menu states 0, 5 and 8 or in
            // battle phase 0; the slot 2 and 3 areas count in states 2 and 3, and the slot 4 and 5
            // areas in state 6.
            if (GameState.currentMode == 1 || Battle.phase == 0) {
                if (GameState.menuState == 0 || GameState.menuState == 5 || GameState.menuState == 8 || Battle.phase == 0) {
                    if (this.hitRow(x, y, 0)) {
                        // Only row 0 is tested here, and selectedIndex takes pressedIndex rather
                        // than a row number.
                        GameScreen.selectedIndex = pressedIndex;
                        this.flow.pressKey(27);
                        return;
                    }
                    if (this.hitSlotCircle(x, y, SLOT_17, GameScreen.slotHeight >> 1)) {
                        this.flow.pressKey(5);
                        return;
                    }
                    if (this.hitSlotCircle(x, y, SLOT_18, GameScreen.slotHeight >> 1)) {
                        this.flow.pressKey(2);
                        return;
                    }
                }
                if (GameState.menuState == 2 || GameState.menuState == 3) {
                    if (this.hitSlotArea(x, y, SLOT_2, 20)) {
                        this.flow.pressKey(1);
                        return;
                    }
                    if (this.hitSlotArea(x, y, SLOT_3, 20)) {
                        this.flow.pressKey(6);
                        return;
                    }
                }
                if (GameState.menuState == 6) {
                    if (this.hitSlotArea(x, y, SLOT_4, 10)) {
                        this.flow.pressKey(2);
                        return;
                    }
                    if (this.hitSlotArea(x, y, GameScreen.SLOT_5, 10)) {
                        this.flow.pressKey(5);
                        return;
                    }
                }
            }
            // In state 4 the padded part areas are tried in the order 5, 0, 1, 2, 3, 4; each
            // presses its own key and selects that part, and slotPicked stays true until
            // handleTapRelease clears it.
            if (GameState.currentMode == 2) {
                if (GameState.state == 4) {
                    if (this.hitPart(x, y, 5)) {
                        this.flow.pressKey(27);
                        GameScreen2.selectPart(5);
                        GameScreen.slotPicked = true;
                        return;
                    }
                    if (this.hitPart(x, y, 0)) {
                        this.flow.pressKey(1);
                        GameScreen2.selectPart(0);
                        GameScreen.slotPicked = true;
                        return;
                    }
                    if (this.hitPart(x, y, 1)) {
                        this.flow.pressKey(6);
                        GameScreen2.selectPart(1);
                        GameScreen.slotPicked = true;
                        return;
                    }
                    if (this.hitPart(x, y, 2)) {
                        this.flow.pressKey(2);
                        GameScreen2.selectPart(2);
                        GameScreen.slotPicked = true;
                        return;
                    }
                    if (this.hitPart(x, y, 3)) {
                        this.flow.pressKey(5);
                        GameScreen2.selectPart(3);
                        GameScreen.slotPicked = true;
                        return;
                    }
                    if (this.hitPart(x, y, 4)) {
                        this.flow.pressKey(21);
                        GameScreen2.selectPart(4);
                        GameScreen.slotPicked = true;
                        return;
                    }
                }
                if (GameState.state == 2) {
                    // rowTops must be set before mode 2 reaches screen 2, because resetSlots
                    // never fills it.
                    for (int i = 0; i < GameScreen.rowTops.length; ++i) {
                        // Rows are tested in order, and the first hit sets selectedIndex to its
                        // row number.
                        if (!this.hitRow(x, y, i)) continue;
                        GameScreen.selectedIndex = i;
                        this.flow.pressKey(27);
                        return;
                    }
                    if (GameScreen2.menuPage == 2) {
                        if (this.hitSlotArea(x, y, SLOT_2, 0)) {
                            this.flow.pressKey(1);
                            return;
                        }
                        if (this.hitSlotArea(x, y, SLOT_3, 0)) {
                            this.flow.pressKey(6);
                            return;
                        }
                    }
                }
            }
            // State 3 uses slots 2 and 3 with no padding, as menu page 2 does above.
            if (GameState.state == 3) {
                if (this.hitSlotArea(x, y, SLOT_2, 0)) {
                    this.flow.pressKey(1);
                    return;
                }
                if (this.hitSlotArea(x, y, SLOT_3, 0)) {
                    this.flow.pressKey(6);
                    return;
                }
            }
            // Unlike the branches above, these tests do not return, so a tap inside several
            // overlapping slots presses each of their keys, and selectedSlot ends as the last one
            // hit.
            if (GameState.state == 7) {
                if (this.hitSlotArea(x, y, SLOT_15, 0)) {
                    this.flow.pressKey(16);
                    GameScreen.selectedSlot = SLOT_15;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_6, 0)) {
                    this.flow.pressKey(17);
                    GameScreen.selectedSlot = SLOT_6;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_7, 0)) {
                    this.flow.pressKey(18);
                    GameScreen.selectedSlot = SLOT_7;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_8, 0)) {
                    this.flow.pressKey(19);
                    GameScreen.selectedSlot = SLOT_8;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_9, 0)) {
                    this.flow.pressKey(20);
                    GameScreen.selectedSlot = SLOT_9;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_10, 0)) {
                    this.flow.pressKey(21);
                    GameScreen.selectedSlot = SLOT_10;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_11, 0)) {
                    this.flow.pressKey(22);
                    GameScreen.selectedSlot = SLOT_11;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_12, 0)) {
                    this.flow.pressKey(23);
                    GameScreen.selectedSlot = SLOT_12;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_13, 0)) {
                    this.flow.pressKey(24);
                    GameScreen.selectedSlot = SLOT_13;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_14, 0)) {
                    this.flow.pressKey(25);
                    GameScreen.selectedSlot = SLOT_14;
                    GameScreen.slotChosen = true;
                }
                if (this.hitSlotArea(x, y, SLOT_16, 0)) {
                    this.flow.pressKey(3);
                    GameScreen.selectedSlot = SLOT_16;
                    GameScreen.slotChosen = true;
                }
            }
        }
        if (paused) {
            paused = false;
            this.flow.resume();
            this.updateSoundTriggers();
        }
    }

    /**
     * Clears both selection flags and releases the soft-key code for each corner area hit, with
     * padding 30 and the same swap as handleTap. Unlike handleTap, it runs while loading or
     * paused.
     */
    public void handleTapRelease(int x, int y) {
        int action = 0;
        GameScreen.slotPicked = false;
        GameScreen.slotChosen = false;
        if (this.hitSlotArea(x, y, SLOT_0, 30)) {
            action = 27;
            if (GameMIDlet.swapSoftKeys) {
                action = 29;
            }
            this.flow.releaseKey(action);
        }
        if (this.hitSlotArea(x, y, SLOT_1, 30)) {
            action = 29;
            if (GameMIDlet.swapSoftKeys) {
                action = 27;
            }
            this.flow.releaseKey(action);
        }
        // Here action holds the code from the last corner hit, or 0 when neither corner was hit,
        // and it is released once more.
        if (GameState.currentMode == 1 || Battle.phase == 0) {
            this.flow.releaseKey(action);
        }
        // Only parts 0 to 3 are released here, each with the key it pressed in handleTap.
        if (GameState.currentMode == 2 && GameState.state == 4) {
            if (this.hitPart(x, y, 0)) {
                this.flow.releaseKey(1);
                return;
            }
            if (this.hitPart(x, y, 1)) {
                this.flow.releaseKey(6);
                return;
            }
            if (this.hitPart(x, y, 2)) {
                this.flow.releaseKey(2);
                return;
            }
            if (this.hitPart(x, y, 3)) {
                this.flow.releaseKey(5);
                return;
            }
        }
    }
}
