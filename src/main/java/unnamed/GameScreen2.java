/*
 * Runs one scene of a MIDP game: a stepped loading splash, a paged menu, play, and the
 * level-complete, game-over, ending and name-entry screens, chosen by GameState.state. paintBody
 * is the per-frame entry. While loading it advances GameState.loadStep and loads image groups;
 * otherwise it draws through paintOverlay and drawState and then runs updateGame, so drawing and
 * logic share one frame and the many public fields of this class. In play the player moves left
 * and right below a line from the top centre. Objects dropped by spawnEnemies on a distance timer
 * hurt, heal or refill, and an obstacle chosen by placeObstacle falls and can be hit by a thrown
 * ball. Distance grows each step; checkLevelEnd turns it into level changes and score, and zero
 * energy leads through the death animation to a save.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * Most fields are public and are changed by several methods within one frame. Reset them through
 * initLevelState and initLevel rather than one by one, because restartLevel runs both in a fixed
 * order and later steps read what earlier ones set.
 */
public class GameScreen2 extends Scene {

	GameScreen canvas; // the game's canvas

	/**
	 * Static, so the menu keeps its pages between uses; activate builds it on a fresh start and
	 * deactivate drops it unless asked to keep it.
	 */
	public static LevelMenu levelMenu;

	/**
	 * changeScreen records the outgoing page here before switching.
	 */
	int previousPage;
	GameState gameState;

	/**
	 * Index of the menu page shown. Pages 0, 2 and 3 are the ones changeScreen builds;
	 * handleMenuKey and menuAction dispatch on it.
	 */
	public static int menuPage;
	public static int levelCounter;
	/**
	 * Guard for saveGame: a save only happens while this is false, and saveGame sets it. Callers
	 * clear it just before calling to force one more save.
	 */
	public boolean introPlayed;
	public boolean paused;

	Image imgBackdrop; // background image
	Image imgBarrel;
	Image imgBird;
	Image imgSnake;
	Image imgPlayer;
	Image imgPlayerAlt; // player frames used while throwing
	Image imgTitle;
	Image imgEnd;

	/**
	 * Starts one screen height to the left; initLevelState restores this value and the death
	 * branch of updateTimers sets it to 0.
	 */
	int offsetX = -GameState.screenHeight;
	int offsetY = 0;
	public short animSpeed = 2;

	// sprite objects used for bounds and collision
	PlayerSprite playerSprite = new PlayerSprite();
	BarrelSprite barrelSprite = new BarrelSprite();
	PipeSprite pipeSprite = new PipeSprite();
	ActorSprite birdSprite = new ActorSprite();
	ActorSprite snakeSprite = new ActorSprite();
	MineSprite mineSprite = new MineSprite();

	Random random;

	/**
	 * Horizontal clamp set in initLevel: 10 px from the left edge, and one player frame plus 10 px
	 * from the right edge. Both drawPlayer and drawState clamp the player to it.
	 */
	public short minX;
	public short maxX;

	/**
	 * Cycles 1..animFrames in updateTimers while energy is above zero.
	 */
	public short tick = 1;
	public boolean jumpPressed;

	/**
	 * Progress that carries across levels. initLevelState starts it at levelIndex *
	 * Layout.levelDistance, updateTimers adds scrollSpeed, bird, snake and mine hits subtract from
	 * it, and checkLevelEnd compares it with the next level boundary.
	 */
	public int distance = 1;

	/**
	 * Kept within 0..Tuning.maxEnergy: damage is floored at zero, and heals and the per-step
	 * clamps cap it at the maximum. At zero the movement keys stop working and the death path
	 * starts.
	 */
	public short lifeEnergy = Tuning.maxEnergy;
	/**
	 * Counts spawn attempts in a level; its parity picks bird or barrel when early levels replace
	 * the snake and mine lanes.
	 */
	public short spawnCount;

	public short animFrames = 8;
	public boolean upPressed;
	public boolean downPressed;
	public boolean rightPressed;
	public boolean leftPressed;

	/**
	 * Counts steps since the jump key; updateTimers clears jumpPressed once it passes 5, so a jump
	 * lasts 6 steps.
	 */
	public short jumpTimer = 0;

	/**
	 * True for the frame right after a restart. drawState skips updateLogic for that frame and
	 * then clears it.
	 */
	public boolean levelStarted = false;
	/**
	 * Set when the player dies, when the last level ends, and by the game-over screen. It stops up
	 * and down input, movement, collisions and the normal play drawing.
	 */
	public boolean levelOver = false;

	/**
	 * Set by handleCollisions on any contact and cleared by updateTimers after 7 steps. hitKind
	 * records which object: 1 barrel, 2 bird, 3 snake, 4 pipe, 5 mine.
	 */
	public boolean hitActive;
	public short hitKind;
	public short hitTimer;

	public boolean introDone = true;

	public boolean resumeFlag;
	public short scoreBase;
	public short levelScore;
	public short stepCount;
	public short multiplier = 1;

	// collision and falling flags of the falling objects
	public boolean snakeHittable;
	/**
	 * Each Hittable flag lets one drop of that object hurt or help only once; spawnEnemies sets it
	 * again when it drops the object anew.
	 */
	public boolean birdHittable;
	public boolean barrelHittable;
	public boolean pipeHittable;
	public boolean mineHittable;
	public boolean hitNow;
	/**
	 * The Falling flags are true while an object drops. spawnEnemies moves only falling objects
	 * and parks the others just above floorY.
	 */
	public boolean birdFalling;
	public boolean barrelFalling;
	public boolean snakeFalling;
	public boolean pipeFalling;
	public boolean mineFalling;
	public boolean flag4 = false;
	public boolean flag5 = false;

	/**
	 * Set when a level is completed (state 18). updateGame and updateLogic skip player logic while
	 * it is true, and addScore stops counting.
	 */
	public boolean transitioning;
	/**
	 * Set once energy reaches zero; together with gameOverFlag it sends drawState into the death
	 * animation.
	 */
	public boolean dying;

	public short levelIndex; // global level counter

	public short extraScore;
	public short savedEnergy;
	public short phase;

	/**
	 * Sum of level-end bonuses for this run; initLevelState zeroes it on every restart.
	 */
	public int totalScore;
	public boolean gameDone;

	public boolean pendingSave;

	public boolean deathShown = false;
	public boolean playing = false;

	public boolean lost = false;

	public short roundStep = 0;
	public short roundStepSize = 1;
	public short hitCount;
	public short auxCounter1;
	public short auxCounter2;

	public boolean musicOn = true;
	public short stepSize = 1;
	/**
	 * updateLogic only runs its timers while this is true; releasing down or a throw key sets it
	 * again.
	 */
	public boolean inputEnabled = true;
	public int timerA;
	/**
	 * Distance gained per updateTimers step, chosen by setSpeeds from the level number.
	 */
	public short scrollSpeed;
	public int groundY; // target y value for the player
	public int centerX; // starting x value for player
	public boolean fadeIn;
	/**
	 * Points from ball hits plus level-end or death bonuses. checkLevelEnd adds it to
	 * GameState.score for good, while the death and game-over paths add it only around a save and
	 * then subtract it.
	 */
	public int bonusPoints;

	public short maxLives = 5;
	/**
	 * Grows by scrollSpeed each play update and wraps to 0 on reaching 10000, which stays inside
	 * the short range.
	 */
	public short scoreRoll;

	public short dropStep = 0;
	public short dropLimit = 15;
	/**
	 * Distance between spawn attempts. spawnEnemies spawns when distance crosses a multiple of it,
	 * and checkLevelEnd lowers it by two per level number.
	 */
	public short dropInterval = 50;
	public short dropMax = 90;

	public boolean deathHandled;
	public boolean spawnFlag;
	public boolean spawnLatch; // avoids spawning twice in the same interval
	public int spawnLane; // kind of object to spawn, 5 means none
	/**
	 * When false, updateGame and updateLogic skip timers and movement; initLevelState sets it
	 * true.
	 */
	public boolean canAct = true;
	public int hudLimit = 20;

	int scoreTick = 0;
	public boolean hudFlag = false;

	Image bannerImage;
	Image bannerLeft;
	Image bannerMid;
	Image bannerRight;
	Image bannerFooter;
	int bannerFrame = 0;
	int bannerTick = 0;
	int stepCounter = 0; // player animation frame
	int faceDirection; // transform used to draw the player
	/**
	 * Cycles 0, 1, 2, changing every two updateTimers steps. drawPlayer uses it to pick the banner
	 * image and the step or marker frame.
	 */
	public int animPhase = 0;

	Image imgStep;
	Image imgIcon; // level meter icon
	Image imgPipe;
	Image imgBallIcon;
	Image imgHazard;
	Image imgSpike;
	Image imgMarker;
	Image imgBall;
	Image imgGoal;
	Image imgKickHit;
	Image imgKickGround;

	/**
	 * Set to 8 by activate. levelIndex MAX_LEVELS - 1 is the final level, whose completion leads
	 * to state 20.
	 */
	int MAX_LEVELS;
	int spawnLimit;
	/**
	 * Each Count and Limit pair caps how many of that object spawnEnemies drops per level.
	 * initLevelState and checkLevelEnd reset the counts and scale the limits with the level
	 * number.
	 */
	int pipeCount;
	int pipeLimit;
	int barrelCount;
	int barrelLimit;
	int birdCount;
	int birdLimit;
	int snakeCount;
	int snakeLimit;
	int mineCount;
	int mineLimit;

	/**
	 * Frame index of the energy icon. It is kept apart from pipeFrame, so the icon and the falling
	 * pipe animate separately from the same strip.
	 */
	int iconScroll;
	int iconTick;
	/**
	 * Throws remaining, 0..Layout.maxBalls. A throw spends one and touching the barrel refills
	 * them.
	 */
	int ballsLeft;
	/**
	 * Line that spawned objects rest above; set from Layout.spawnY in initLevel and in
	 * spawnEnemies.
	 */
	int floorY;
	int birdSpeed;
	int snakeSpeed;
	int barrelSpeed;
	int pipeSpeed;

	/**
	 * Set by checkLevelEnd at zero energy. It hides the step markers, falling objects and
	 * obstacle, and lets drawState run the death animation.
	 */
	boolean gameOverFlag;
	int pipeFrame;
	int pipeTick;
	boolean hurtActive;

	Box ballBox; // thrown ball
	/**
	 * Hazard box of obstacle types 0 and 1, falling with hazardRect. drawState tests it against
	 * the thrown ball and against the player's height to detect a landing.
	 */
	Box hazardHitRect;
	/**
	 * Position and size of the spike of obstacle types 4 and 5.
	 */
	Box spikeBox;
	Box hazardRect;
	/**
	 * Follows bonusX and bonusY while the obstacle is visible; touching the player with it costs
	 * energy.
	 */
	Box bonusBox;
	Box playerBox;
	/**
	 * Bounds of the kick animation, set while drawKick draws it and zeroed when it ends.
	 */
	Box kickBox;

	/**
	 * Set by placeObstacle to 0..5: 0 and 1 are the hazard starting left and right, 2 and 3 a lone
	 * goal image near the right and left edge, 4 and 5 a spike on the left and right.
	 */
	int obstacleType;
	/**
	 * Start x of the type 0 and type 1 hazards, computed in initLevel from the ball image width.
	 */
	int leftStartX;
	int rightStartX;
	int bonusX;
	int bonusY;
	int goalX;
	int goalY;

	/**
	 * True while a type 0 or 1 hazard is in play. It is cleared when its bonus leaves the screen
	 * or touches the player, which lets drawKick end the kick after its last frame instead of 50
	 * frames later.
	 */
	boolean obstacleActive;
	/**
	 * True while the kick animation runs; drawKick ends it and calls placeObstacle.
	 */
	boolean kickActive;
	/**
	 * Cleared once the current spike or hazard has reached the player's height, so its landing is
	 * handled only once.
	 */
	boolean obstacleLanded;
	boolean obstacleVisible;
	boolean obstacleFalling;
	boolean kickLatch;
	/**
	 * 0 for no kick, 1 when the thrown ball hit the obstacle, -1 when the obstacle reached the
	 * ground. Any nonzero value stops moveObstacle from moving a hazard.
	 */
	int kickState;
	/**
	 * -1 thrown left, 1 thrown right, 0 no ball in flight. handleKey accepts a new throw only at
	 * 0.
	 */
	int ballDirection;
	/**
	 * Chooses the player frame: 0 walking, -1 or 1 throwing, mirrored for 1.
	 */
	int kickDirection;
	Image imgThrownBall;
	boolean hitFlag;
	/**
	 * Makes updateLogic skip its first call after initLevel.
	 */
	boolean firstTick;
	Image imgBonus;
	int kickX;
	int kickY;

	int kickFrame;
	int kickTick;
	int kickWidth;
	/**
	 * Type drawn most recently; drawKick reads it to decide which side the ground kick is drawn
	 * on.
	 */
	int lastObstacle;
	Image imgHurt;
	int hurtFrame = 0;
	int hurtTick = 0;
	Image imgFlash;
	int flashFrame = 0;
	int flashTick = 0;
	boolean flashActive = false;
	Image imgDeath;
	int deathFrame = 0;
	int deathTick = 0;
	/**
	 * Set by drawDeath once its strip has played. drawState then saves the score and opens state
	 * 19.
	 */
	boolean deathDone = false;

	int spikeTick;
	int spikeFrame;
	int birdTick;
	int birdFrame;
	int snakeTick;
	int snakeFrame;
	int spinTick;
	int spinFrame;

	/**
	 * Becomes 1 after a hurt has vibrated the device. placeObstacle and spawnEnemies set it back
	 * to 0, so a later hurt can vibrate again.
	 */
	int vibrated;
	int vibrateMs;

	/**
	 * Loading progress, loadStep * 5, capped at 100.
	 */
	int progressPct;
	/**
	 * Set to 1 when loading finishes. paintBody then calls restartLevel, and initLevel sets it
	 * back to 0.
	 */
	int restartPending;
	int progressOffset;

	// splash images
	public Image splashImage;
	public Image barLeftImage;
	public Image barFillImage;
	public Image barCapImage;

	// loading screen values
	int loadingStep = 0;
	int barX;
	long loadingStart = 0L;
	long loadingTime = 0L;

	int loadingSteps = 3;
	/**
	 * Size of one loading square and of the gap after it: 4% of the screen width, computed on
	 * first use.
	 */
	int barStep;

	/**
	 * Shared generator behind randomRange. spawnEnemies uses the separate java.util.Random made in
	 * activate.
	 */
	public static FastRandom randomSource = new FastRandom();

	/**
	 * Steps since a type 0 or 1 hazard passed Layout.fallThresholdY; values 2..15 show the spin
	 * animation.
	 */
	int hitFrames;
	int markerX;
	int mirroredMarkerX;
	int walkTick = 0;
	int phaseTick = 0;

	/**
	 * Screen positions of the overlay parts, filled by layoutParts; slots 2 to 5 are used.
	 */
	public static int[] partX = new int[6];
	public static int[] partY = new int[6];

	public static int leftEdge;
	public static int rightEdge;
	public static int leftSpan;
	public static int rightSpan;

	/**
	 * Part chosen through selectPart. drawSprites draws the opaque set selectedFrame at that
	 * part's position.
	 */
	public static int selectedPart;
	public static int selectedFrame;
	public static int hpMax = 10;
	public static int hpStart = 50;
	/**
	 * Loaded once, on the first level-image load. spriteFrames holds translucent(170) of each set,
	 * and drawSprites draws from both arrays.
	 */
	public static SpriteSet[] spriteParts;
	public static SpriteSet[] spriteFrames;
	public static int sizeW;
	public static int sizeH;

	static int halfDeltaX;
	static int halfDeltaY;

	/**
	 * Takes the shared GameState, asks the scene options to consume keys, sets the state to 4 and
	 * keeps the canvas singleton, which is used for text scrolling and sound.
	 */
	public GameScreen2() {
		gameState = (GameState) getSharedData();
		options.consumeKeys = true;
		GameState.state = 4;
		canvas = GameScreen.instance;
	}

	/**
	 * Clears the score and the separate pause time, which state 19 adds to the score at name
	 * entry.
	 */
	public void resetScoreTimers() {
		GameState.score = 0L;
		GameState.pauseMs = 0L;
	}

	public void resetPauseMs() {
		GameState.pauseMs = 0L;
	}

	/**
	 * Loads the image group for a screen. For screen 4 the group is the current loading step, so
	 * only steps 1, 5, 10 and 15 load anything and the other splash steps load nothing. Screen 2
	 * opens the menu; screens 19 and 20 load the single image of the game-over and ending screens.
	 */
	public void loadImages(int group, int screen) {
		switch (screen) {
		case 2:
			levelMenu.open();
			break;
		case 4:
			if (group == 1) {
				bannerImage = Assets.getImage(35840);
				bannerLeft = Assets.getImage(33792);
				bannerMid = Assets.getImage(33793);
				bannerRight = Assets.getImage(33794);
				bannerFooter = Assets.getImage(34816);
				return;
			}
			if (group == 5) { // gameplay images
				imgPlayer = Assets.getImage(18432);
				imgPlayerAlt = Assets.getImage(20480);
				imgBall = Assets.getImage(43009);
				imgGoal = Assets.getImage(43008);
				imgHurt = Assets.getImage(11264);
				imgFlash = Assets.getImage(11265);
				imgDeath = Assets.getImage(9216);
				return;
			}
			if (group == 10) {
				imgKickHit = Assets.getImage(13312);
				imgKickGround = Assets.getImage(14336);
				return;
			}
			if (group == 15) { // level images
				imgBackdrop = Assets.getImage(16384);
				imgBarrel = Assets.getImage(38913);
				imgBird = Assets.getImage(39936);
				imgSnake = Assets.getImage(40961);
				imgStep = Assets.getImage(36864);
				imgMarker = Assets.getImage(21504);
				imgIcon = Assets.getImage(36865);
				imgPipe = Assets.getImage(37888);
				imgBallIcon = Assets.getImage(37889);
				imgHazard = Assets.getImage(38912);
				imgSpike = Assets.getImage(41984);
				imgThrownBall = Assets.getImage(40960);
				imgBonus = Assets.getImage(12288);
				// The sprite sets are static, so only the first level load reads them; later loads
				// keep the existing sets.
				if (spriteParts == null) {
					spriteParts = Assets.loadSprites(28672);
					spriteFrames = new SpriteSet[spriteParts.length];
					for (int i = 0; i < spriteParts.length; i++) {
						spriteFrames[i] = spriteParts[i].translucent(170);
					}
					return;
				}
			}
			break;
		case 19:
			imgTitle = Assets.getImage(4096);
			return;
		case 20:
			imgEnd = Assets.getImage(25600);
			return;
		default:
			break;
		}
	}

	/**
	 * Drops image references so the garbage collector can reclaim them. Screen 4 clears every
	 * gameplay and banner image, so the loading steps must run again before initLevel or drawing
	 * reads them.
	 */
	public void unloadImages(int screen) {
		switch (screen) {
		case 2:
			levelMenu.close();
			break;
		case 4:
			if (imgStep != null) {
				imgStep = null;
			}
			if (imgMarker != null) {
				imgMarker = null;
			}
			if (imgIcon != null) {
				imgIcon = null;
			}
			if (imgPipe != null) {
				imgPipe = null;
			}
			if (imgBallIcon != null) {
				imgBallIcon = null;
			}
			if (imgBarrel != null) {
				imgBarrel = null;
			}
			if (imgSnake != null) {
				imgSnake = null;
			}
			if (imgBird != null) {
				imgBird = null;
			}
			if (imgHazard != null) {
				imgHazard = null;
			}
			if (imgSpike != null) {
				imgSpike = null;
			}
			if (imgBall != null) {
				imgBall = null;
			}
			if (imgGoal != null) {
				imgGoal = null;
			}
			if (imgThrownBall != null) {
				imgThrownBall = null;
			}
			if (imgHurt != null) {
				imgHurt = null;
			}
			if (imgFlash != null) {
				imgFlash = null;
			}
			if (imgDeath != null) {
				imgDeath = null;
			}
			if (imgBonus != null) {
				imgBonus = null;
			}
			if (imgKickHit != null) {
				imgKickHit = null;
			}
			if (imgKickGround != null) {
				imgKickGround = null;
			}
			if (bannerImage != null) {
				bannerImage = null;
			}
			if (bannerLeft != null) {
				bannerLeft = null;
			}
			if (bannerMid != null) {
				bannerMid = null;
			}
			if (bannerRight != null) {
				bannerRight = null;
			}
			if (imgPlayer != null) {
				imgPlayer = null;
			}
			if (imgPlayerAlt != null) {
				imgPlayerAlt = null;
			}
			if (imgBackdrop != null) {
				imgBackdrop = null;
			}
			if (bannerFooter != null) {
				bannerFooter = null;
				return;
			}
			break;
		case 19:
			if (imgTitle != null) {
				imgTitle = null;
				return;
			}
			break;
		case 20:
			if (imgEnd != null) {
				imgEnd = null;
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one frame. Outside loading it restarts the level if loading just finished, draws
	 * through paintOverlay and then runs updateGame, so each logic step sees positions that
	 * drawing already changed. During loading, drawSplash advances GameState.loadStep and the
	 * group for the new step is loaded: at loadStep 0 the splash moves it to 1 and loadImages(1,
	 * 4) loads the banners.
	 */
	public void paintBody(Graphics gg) {
		if (!GameState.loading) {
			GameState.gameTimer.update();
			if (restartPending == 1) {
				restartLevel();
			}
			paintOverlay(gg);
			updateGame();
			return;
		}
		drawSplash(gg);
		loadImages(GameState.loadStep, 4);
		// The saved progress is taken back and saved once, at load step 10, guarded by introPlayed.
		if (GameState.loadStep == 10 && !introPlayed) {
			GameState.highScoreScreen.begin();
			saveGame();
			introPlayed = true;
		}
		// Recomputed on every loading frame; the meter sits a quarter of the way down the screen.
		Layout.meterY = GameState.screenHeight >> 2;
	}

	/**
	 * Draws a centred row of loadingSteps slots and fills loadingStep of them. Example: a 240 px
	 * width gives barStep 9 and barX (240 - 54) >> 1 = 93, so the squares start at x 102, 120 and
	 * 138, with their tops 36 px above the bottom edge.
	 */
	public void drawProgressBar(Graphics gg) {
		loadingTime = System.currentTimeMillis();
		if (barStep == 0) {
			barStep = GameState.screenWidth * 4 / 100;
		}
		barX = GameState.screenWidth - (barStep << 1) * loadingSteps >> 1;
		for (int i = 0; i < loadingStep; i++) {
			gg.setColor(16777215);
			gg.fillRect(barX + barStep + (barStep << 1) * i, GameState.screenHeight - (barStep << 2), barStep, barStep);
		}
		while (loadingTime - 0L < 200L) {
			loadingTime = System.currentTimeMillis();
		}
		// Advance the filled count and wrap from loadingSteps + 1 back to 0, so 0 to 3 squares
		// show in turn.
		loadingStep++;
		if (loadingStep == loadingSteps + 1) {
			loadingStep = 0;
		}
	}

	/**
	 * Lazily loads the four splash images, draws them and advances loading by one step per call.
	 * Reaching 100% ends loading: the state becomes 4, loadStep resets and restartPending makes
	 * the next paintBody set up the level.
	 */
	public void drawSplash(Graphics gg) {
		if (splashImage == null) {
			splashImage = Assets.getImage(19456);
		}
		if (barLeftImage == null) {
			barLeftImage = Assets.getImage(19459);
		}
		if (barFillImage == null) {
			barFillImage = Assets.getImage(19457);
		}
		if (barCapImage == null) {
			barCapImage = Assets.getImage(19458);
		}
		gg.drawImage(splashImage, 0, 0, 20);
		// Shift binds looser than minus, so y is (screenHeight - height) / 2, which centres the
		// bar vertically.
		gg.drawImage(barLeftImage, 10, GameState.screenHeight - barLeftImage.getHeight() >> 1, 20);
		// Twenty steps make 100%; loadStep 7 gives 35.
		progressPct = GameState.loadStep * 100 / 20;
		// The fill offset climbs 5 per step and resets at 0, 50 and 100 percent, so it equals 5 *
		// (loadStep mod 10); loadStep 13 gives 15.
		if (progressPct % 50 == 0) {
			progressOffset = 0;
		} else {
			progressOffset += 5;
		}
		if (progressPct >= 100) {
			progressPct = 100;
		}
		gg.setColor(16777215);
		// Screen width rounded down to a multiple of 100, plus 4. A 240 px screen gives 204, so
		// each offset unit moves the fill 2 px.
		int trackWidth = GameState.screenWidth / 100 * 100 + 4;
		gg.drawImage(barFillImage, barCapImage.getWidth() + barLeftImage.getWidth() + progressOffset * (trackWidth / 100),
				(GameState.screenHeight - barLeftImage.getHeight() >> 1) + (barFillImage.getHeight() >> 1), 20);
		// The cap shows only while the offset is 0..10, that is, for the first three steps after
		// each reset.
		if (progressOffset >= 0 && progressOffset <= 10) {
			gg.drawImage(barCapImage, (barCapImage.getWidth() >> 1) + barLeftImage.getWidth() - 2,
					(GameState.screenHeight - barLeftImage.getHeight() >> 1) - 3, 20);
		}
		drawProgressBar(gg);
		if (progressPct < 100) {
			GameState.loadStep++;
			return;
		}
		// Loading is done: hand over to play and drop the splash images.
		GameState.state = 4;
		GameState.loading = false;
		GameState.loadStep = 0;
		restartPending = 1;
		splashImage = null;
		barLeftImage = null;
		barFillImage = null;
		barCapImage = null;
	}

	/**
	 * restarts the level and returns to the main game loop
	 */
	public void restartLevel() {
		// initLevelState must run first. It copies GameState.levelNumber into levelIndex, which
		// initLevel (through placeObstacle) and setSpeeds read.
		initLevelState();
		levelStarted = true;
		initLevel();
		gameOverFlag = false;
		setSpeeds();
		GameState.state = 4;
	}

	/**
	 * Lays out one level from the loaded image sizes and resets animation counters, boxes and
	 * sprite positions. It reads imgPlayer, imgHazard, imgSpike and other images, so the gameplay
	 * groups must be loaded first or it throws a NullPointerException.
	 */
	public void initLevel() {
		vibrated = 0;
		vibrateMs = 100;
		stepCounter = 0;
		faceDirection = 0;
		spikeTick = 0;
		spikeFrame = 0;
		birdTick = 0;
		birdFrame = 0;
		snakeTick = 0;
		snakeFrame = 0;
		spinTick = 0;
		spinFrame = 0;
		hitFrames = 0;
		markerX = 0;
		mirroredMarkerX = 0;
		restartPending = 0;
		leftPressed = false;
		rightPressed = false;
		floorY = Layout.spawnY;
		lifeEnergy = Tuning.maxEnergy;
		// Right clamp is the screen width minus one player frame minus 10; a 240 px screen with 40
		// px frames gives 190.
		maxX = (short) (GameState.screenWidth - imgPlayer.getWidth() / Tuning.playerFrames - 10);
		minX = 10;
		kickWidth = imgKickGround.getWidth() / Tuning.kickFrames;
		groundY = GameState.screenHeight - imgPlayer.getHeight();
		// Centred start x; with the same numbers, (240 - 40) >> 1 = 100.
		centerX = GameState.screenWidth - imgPlayer.getWidth() / Tuning.playerFrames >> 1;
		ballBox = new Box();
		hazardHitRect = new Box();
		spikeBox = new Box();
		hazardRect = new Box();
		bonusBox = new Box();
		playerBox = new Box();
		kickBox = new Box();
		firstTick = true;
		hazardHitRect.w = imgHazard.getWidth() / Layout.hazardFrames;
		hazardRect.w = imgHazard.getWidth() / Layout.hazardFrames;
		// Parks the thrown ball one hazard frame left of the screen until a throw positions it.
		ballBox.x = -(imgHazard.getWidth() / Layout.hazardFrames);
		hazardHitRect.h = imgHazard.getHeight();
		hazardRect.h = imgHazard.getHeight();
		kickX = 0;
		kickY = 0;
		spikeBox.w = imgSpike.getWidth() / Layout.spikeFrames;
		spikeBox.h = imgSpike.getHeight();
		kickState = 0;
		hurtActive = false;
		bonusBox.w = imgBonus.getWidth();
		bonusBox.h = imgBonus.getHeight();
		kickLatch = false;
		stepSize = 1;
		roundStep = 0;
		dropInterval = Tuning.baseDropInterval;
		roundStepSize = 1;
		inputEnabled = true;
		levelStarted = true;
		barrelSprite.height = (short) imgBarrel.getHeight();
		barrelSprite.width = (short) imgBarrel.getWidth();
		PlayerSprite.width = (short) (imgPlayer.getWidth() / Tuning.playerFrames);
		PlayerSprite.height = (short) imgPlayer.getHeight();
		pipeSprite.width = (short) (imgPipe.getWidth() / Tuning.pipeFrames);
		pipeSprite.height = (short) imgPipe.getHeight();
		PlayerSprite.x = (short) centerX;
		timerA = 300;
		birdSprite.width = (short) (imgBird.getWidth() / Layout.birdFrames);
		birdSprite.height = (short) imgBird.getHeight();
		snakeSprite.width = (short) (imgSnake.getWidth() / Layout.snakeFrames);
		snakeSprite.height = (short) imgSnake.getHeight();
		// Start x of the type 0 hazard; a 20 px ball gives -10 + 50 = 40.
		leftStartX = -(imgBall.getWidth() >> 1) + 50;
		// Start x of the type 1 hazard, (width + ball width) / 2 - 40; 240 and 20 give 90.
		rightStartX = (GameState.screenWidth + imgBall.getWidth() >> 1) - 40;
		ballDirection = 0;
		kickDirection = 0;
		animPhase = 0;
		flashTick = 0;
		flashFrame = 0;
		iconScroll = 0;
		iconTick = 0;
		pipeFrame = 0;
		pipeTick = 0;
		hurtFrame = 0;
		hurtTick = 0;
		hurtActive = false;
		obstacleActive = false;
		hitFlag = false;
		bonusX = 0;
		bonusY = 0;
		kickFrame = 0;
		kickTick = 0;
		kickActive = false;
		obstacleLanded = true;
		obstacleVisible = true;
		obstacleFalling = true;
		flashActive = false;
		deathTick = 0;
		deathFrame = 0;
		deathDone = false;
		ballsLeft = Layout.maxBalls;
		// Objects start resting just above floorY and fall from there when spawned.
		birdSprite.y = (short) (floorY - imgBird.getHeight());
		snakeSprite.y = (short) (floorY - imgSnake.getHeight());
		barrelSprite.y = (short) (floorY - imgBarrel.getHeight());
		pipeSprite.y = (short) (floorY - imgPipe.getHeight());
		bannerFrame = 0;
		bannerTick = 0;
		placeObstacle(); // set up the first obstacle
	}

	/**
	 * A fresh start builds the menu and resets per-run values, but loads no gameplay images. A
	 * resume during play opens the menu as state 2 with the movement keys released.
	 */
	public void activate(boolean resume) {
		if (!resume) {
			levelMenu = new LevelMenu(gameState, GameMIDlet.menuLabels.length);
			levelMenu.setLayout(8, 4);
			changeScreen(0, true);
			levelCounter = 0;
			GameState.loadStep = 0;
			random = new Random();
			spawnLimit = Tuning.baseSpawnLimit;
			MAX_LEVELS = 8;
			iconTick = 0;
			ballsLeft = Layout.maxBalls;
			return;
		}
		if (GameState.state == 4) {
			leftPressed = false;
			rightPressed = false;
			levelMenu.open();
			GameState.state = 2;
		}
	}

	/**
	 * Releases left and right, and drops the static menu unless keep is set.
	 */
	public void deactivate(boolean keep) {
		leftPressed = false;
		rightPressed = false;
		if (!keep && levelMenu != null) {
			levelMenu = null;
		}
	}

	/**
	 * Switches the menu to a page and configures it, with -1 meaning the root page with a reset.
	 * Page 0 lists three entries with their target pages, page 2 loads a scrolling text into the
	 * canvas stage, and page 3 sizes a centred message box.
	 */
	public void changeScreen(int screen, boolean reset) {
		GameScreen.font.setImage(GameScreen.hudSprites);
		if (screen == -1) {
			previousPage = 0;
			screen = 0;
			menuPage = 0;
			reset = true;
		}
		previousPage = menuPage;
		menuPage = screen;
		levelMenu.setStyle(4);
		levelMenu.setFocus(0);
		if (reset) {
			// The page is reset only when entered anew; menuAction passes false when the next page
			// is the same one, which keeps its focus.
			levelMenu.items[screen].reset();
		}
		levelMenu.setPadding(5);
		switch (screen) {
		case 0: {
			int[] entries = {19, 12, 20};
			int[] targets = {-1, 2, 3};
			int length = entries.length;
			levelMenu.configure(screen, entries, targets, -1, -1, length, -1, -1, -1, -1);
			levelMenu.setEntries(screen, entries, length);
			return;
		}
		case 2: {
			// Lines that fit below the title: (height - lineHeight - 60) / lineHeight, so 320 and
			// 20 give 12.
			int lines = (GameState.screenHeight - GameState.lineHeight - 60) / GameState.lineHeight;
			String text = GameScreen.textTable.get(44);
			canvas.stage.setContent(text, lines, false);
			levelMenu.configure(screen, null, null, 12, -1, 0, -1, 0, -1, 1);
			break;
		}
		case 3: {
			GameScreen.loader.wrap(GameScreen.font, GameScreen.textTable.get(39),
					GameState.screenWidth - (LevelMenu.padding << 2));
			GameScreen.font.setImage(GameScreen.hudSprites);
			// Box height is two char widths per wrapped line plus padding on both sides. Three
			// lines, width 8 and padding 5 give 58; on a 320 px screen boxTop is 131.
			LevelMenu.boxHeight = (GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() << 1)
					+ (LevelMenu.padding << 1);
			LevelMenu.boxTop = GameState.screenHeight - LevelMenu.boxHeight >> 1;
			levelMenu.configure(screen, null, null, -1, -1, 0, -1, 0, 2, 3);
			return;
		}
		default:
			break;
		}
	}

	/**
	 * Keys are ignored while loading; the menu state has its own handler.
	 */
	public void keyPressed(int key) {
		if (GameState.loading) {
			return;
		}
		switch (GameState.state) {
		case 2:
			handleMenuKey(key);
			return;
		default:
			handleKey(key);
			return;
		}
	}

	/**
	 * Dispatches a key by state. Name entry (7) takes every key. In play (4) the first switch only
	 * sets held-key flags, and the second handles scrolling, throws, confirmations and screen
	 * exits. Key 21 appears in both, so in play it sets jumpPressed and also throws.
	 */
	public void handleKey(int key) {
		if (GameState.state == 7) {
			switch (key) {
			// Key 29 leaves name entry for mode 1 and drops every image of this scene.
			case 29:
				MenuScreen.menuChoice = 0;
				GameState.savedTick = 0;
				unloadImages(4);
				unloadImages(19);
				unloadImages(20);
				setMode(1, true);
				return;
			default: {
				int entryKey = key;
				// Remaps key codes 16..25 onto 48..57 and key code 3 onto 35 before passing them
				// to name entry. Key code 3 also sets its skipIntro flag.
				if (entryKey == 16) { entryKey = 48; }
				if (entryKey == 17) { entryKey = 49; }
				if (entryKey == 18) { entryKey = 50; }
				if (entryKey == 19) { entryKey = 51; }
				if (entryKey == 20) { entryKey = 52; }
				if (entryKey == 21) { entryKey = 53; }
				if (entryKey == 22) { entryKey = 54; }
				if (entryKey == 23) { entryKey = 55; }
				if (entryKey == 24) { entryKey = 56; }
				if (entryKey == 25) { entryKey = 57; }
				if (entryKey == 3) {
					entryKey = 35;
					GameState.highScoreScreen.skipIntro = true;
				}
				GameState.highScoreScreen.handleKey(entryKey);
				return;
			}
			}
		}

		switch (GameState.state) {
		case 4:
			switch (key) {
			case 1:
				// Movement keys do nothing at zero energy; up and down also stop once the level is
				// over.
				if (lifeEnergy > 0 && !levelOver) { upPressed = true; }
				break;
			case 2:
			case 20:
				if (lifeEnergy > 0) { leftPressed = true; }
				break;
			case 5:
			case 22:
				if (lifeEnergy > 0) { rightPressed = true; }
				break;
			case 6:
				if (lifeEnergy > 0 && !levelOver) { downPressed = true; }
				break;
			case 21:
				if (lifeEnergy > 0) { jumpPressed = true; }
				break;
			case 25:
				if (GameMIDlet.cheatsEnabled) {
					// Puts distance exactly on the level boundary. checkLevelEnd needs distance to
					// be strictly past it, so the level ends after the next distance step.
					distance = (levelIndex + 1) * Layout.levelDistance;
					checkLevelEnd();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		switch (key) {
		case 1:
		case 18:
			if (GameState.state == 3) {
				canvas.stage.scroll(true);
				return;
			}
			break;
		case 6:
		case 24:
			if (GameState.state == 3) {
				canvas.stage.scroll(false);
			}
			break;
		case 8:
		case 21:
		case 27:
			switch (GameState.state) {
			case 3:
				// Leaving the pause text returns straight to play.
				GameState.state = 4;
				GameState.selectedLevel = -1;
				paused = false;
				return;
			case 4:
				if (key == 27) {
					changeScreen(0, true);
					GameState.state = 2;
					loadImages(0, GameState.state);
				}
				// A throw needs the throw key, no ball in flight and between 1 and Layout.maxBalls
				// balls left.
				if (key != 21 && key != 8 || ballDirection != 0 || ballsLeft > Layout.maxBalls || ballsLeft <= 0) {
					return;
				}
				if (obstacleType == 4 || obstacleType == 0 || obstacleType == 3) { // hazard on the left
					kickDirection = -1;
					ballDirection = -1;
				} else if (obstacleType == 5 || obstacleType == 1 || obstacleType == 2) { // hazard on the right
					kickDirection = 1;
					ballDirection = 1;
				} else {
					kickDirection = 0;
					ballDirection = 0;
				}
				// hitFlag makes drawState draw the ball while it flies; a hit clears it again.
				hitFlag = true;
				ballsLeft--;
				positionBall(); // get ball ready
				return;
			case 15:
				// In state 15 only key 27 starts loading; 8 and 21 do nothing here.
				if (key != 21 && key != 8) {
					GameState.loading = true;
					GameState.loadStep = 0;
					return;
				}
				return;
			case 16:
				GameState.stopFlag = false;
				GameState.state = 7;
				return;
			case 17:
				return;
			case 18:
				rightPressed = false;
				leftPressed = false;
				GameState.state = 4;
				// Continue from the level-complete screen: restartLevel builds the level whose
				// number checkLevelEnd already stored.
				restartLevel();
				return;
			case 19:
				if (key != 21 && key != 8) {
					// Same pattern as the death save: the bonus is briefly added to the score so
					// name entry receives it, then removed again.
					GameState.score += bonusPoints;
					GameState.highScoreScreen.start(GameState.score + GameState.pauseMs);
					GameState.state = 7;
					GameState.score -= bonusPoints;
					return;
				}
				return;
			case 20:
				rightPressed = false;
				leftPressed = false;
				if (levelIndex == MAX_LEVELS - 1) {
					levelOver = true;
					gameDone = true;
					levelIndex = 0;
					GameState.levelNumber = 0;
					levelScore = 0;
				}
				// Name entry only follows when there is a score to record.
				if (GameState.score > 0L) {
					GameState.highScoreScreen.start(GameState.score);
					GameState.state = 7;
				}
				unloadImages(20);
				return;
			default:
				return;
			}
		case 29:
			switch (GameState.state) {
			case 3:
				return;
			case 15:
				// New game from state 15 clears progress to level 0 and reloads. saveGame runs
				// with introPlayed as it stands; clearing introPlayed afterwards lets the save at
				// loading step 10 run.
				unloadImages(4);
				GameState.savedFlag = false;
				resetScoreTimers();
				levelIndex = 0;
				GameState.score = 0L;
				GameState.levelNumber = 0;
				saveGame();
				introPlayed = false;
				GameState.loading = true;
				GameState.loadStep = 0;
				return;
			case 17:
				MenuScreen.menuChoice = 0;
				GameState.savedTick = 0;
				resetPauseMs();
				unloadImages(4);
				setMode(1, true);
				return;
			case 19:
				// Retry after game over: reload the four gameplay groups at once, since they were
				// unloaded on death, and restart at the same level number.
				loadImages(1, 4);
				loadImages(5, 4);
				loadImages(10, 4);
				loadImages(15, 4);
				unloadImages(19);
				resetPauseMs();
				restartLevel();
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	/**
	 * On page 2, up and down scroll the text; on other pages they move the focus. Keys 21 and 27
	 * act on the focused entry and 29 goes back.
	 */
	public void handleMenuKey(int key) {
		switch (key) {
		case 1:
		case 18:
			if (menuPage == 2) {
				canvas.stage.scroll(true);
				return;
			}
			levelMenu.moveUp(menuPage);
			return;
		case 6:
		case 24:
			if (menuPage == 2) {
				canvas.stage.scroll(false);
				return;
			}
			levelMenu.moveDown(menuPage);
			break;
		case 21:
		case 27:
			menuAction(key);
			return;
		case 29:
			selectMenuItem();
			return;
		default:
			break;
		}
	}

	/**
	 * Goes to the page's back target, if it has one, without resetting that page.
	 */
	void selectMenuItem() {
		if (levelMenu.canGoBack(menuPage)) {
			changeScreen(levelMenu.backTarget(menuPage), false);
		}
	}

	/**
	 * Stores the focused slot as the page's selection and runs the entry's action on page 0 or the
	 * exit on page 3. It then follows the entry's target page unless a game was started.
	 */
	public void menuAction(int menuEvent) {
		boolean gameStarted = false;
		// The focused index counts visible slots; adding the first slot offset gives the entry
		// index.
		levelMenu.items[menuPage].selected = (byte) (GameScreen.selectedIndex + levelMenu.slotOffsets[0]);
		switch (menuPage) {
		case 0:
			if (levelMenu.entries[levelMenu.items[menuPage].selected].action != -1
					&& levelMenu.entries[levelMenu.items[menuPage].selected].action != -2) {
				// Action 8 turns sound off and 9 turns it on, each stopping current sounds first;
				// action 19 starts play.
				switch (levelMenu.entries[levelMenu.items[menuPage].selected].action) {
				case 8:
					GameState.soundMode = 9;
					GameScreen.soundEnabled = false;
					canvas.stopSounds();
					break;
				case 9:
					GameState.soundMode = 8;
					GameScreen.soundEnabled = true;
					canvas.stopSounds();
					canvas.playSoundEffect((byte) 3);
					break;
				case 19:
					gameStarted = true;
					GameState.gameTimer.reset();
					levelMenu.close();
					GameState.state = 4;
					GameState.selectedLevel = -1;
					break;
				default:
					break;
				}
			}
			break;
		case 3:
			// On page 3, key 27 from handleMenuKey exits to mode 1 and drops this scene's images;
			// 21 returns without changing page.
			if (menuEvent != 8 && menuEvent != 21) {
				MenuScreen.menuChoice = 0;
				GameState.savedTick = 0;
				setMode(1, true);
				unloadImages(4);
				unloadImages(2);
				unloadImages(19);
				unloadImages(20);
				break;
			}
			return;
		default:
			break;
		}
		if (!gameStarted && levelMenu.hasNext(menuPage)) {
			int next = levelMenu.next(menuPage);
			// A different page is reset on entry; staying on the same page keeps its state.
			boolean create = next != menuPage;
			changeScreen(next, create);
		}
	}

	/**
	 * Any release stops left and right movement in every state. In play, releasing down or a throw
	 * key also re-enables updateLogic and sets the walking frame back.
	 */
	public void keyReleased(int key) {
		leftPressed = false;
		rightPressed = false;
		switch (GameState.state) {
		case 4:
			switch (key) {
			case 1:
				if (upPressed) {
					upPressed = false;
					return;
				}
				return;
			case 2:
			case 20:
				leftPressed = false;
				return;
			case 5:
			case 22:
				rightPressed = false;
				return;
			case 6:
				if (downPressed) {
					downPressed = false;
				}
				break;
			case 8:
			case 21:
				break;
			default:
				return;
			}
			inputEnabled = true;
			kickDirection = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * draws the pause screen with its title and the scrolling text
	 */
	public void drawCenteredText(Graphics gg) {
		int top = 8;
		gg.setColor(0);
		gg.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		String pauseText = GameScreen.textTable.get(12);
		GameScreen.font.setImage(GameScreen.uiSprites);
		GameScreen.font.drawString(gg, pauseText, GameState.screenWidth >> 1, top, 17);
		// The stage text starts 15 px below the title, plus the menu offset.
		canvas.stage.drawStage(gg, 15 + GameState.menuOffset + top, true);
		gg.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	}

	/**
	 * Draws the frame for the current state. States 1, 4, 17, 18 and 19 draw through drawState;
	 * the menu shows the game behind it only on pages 1 and 3; name entry updates and paints the
	 * high score screen each frame; states 15, 16 and 20 draw text over black.
	 */
	protected void paintOverlay(Graphics gg) {
		switch (GameState.state) {
		case 1:
			drawState(gg);
			return;
		case 2:
			if (menuPage == 1 || menuPage == 3) {
				drawState(gg);
			}
			gg.drawImage(bannerImage, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
			levelMenu.paint(gg, menuPage);
			return;
		case 3:
			drawCenteredText(gg);
			return;
		case 4:
			drawState(gg);
			GameState.selectedLevel = -1;
			return;
		case 7:
			gg.setColor(0);
			gg.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameState.highScoreScreen.update();
			GameState.highScoreScreen.paint(gg);
			return;
		case 15:
			gg.setColor(0);
			gg.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			drawMessage(gg, GameScreen.textTable.get(10));
			return;
		case 16: {
			gg.setColor(0);
			gg.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			GameScreen.font.setImage(GameScreen.hudSprites);
			GameScreen.loader.wrap(GameScreen.font, GameScreen.textTable.get(49),
					GameState.screenWidth - LevelMenu.padding - 10);
			int lines = GameScreen.loader.lineCount();
			// Two char widths a line, as the other message boxes are sized.
			int boxHeight = GameScreen.font.charWidth("A") * lines << 1;
			// Centre the box vertically: 4 lines of width 8 make 64 px, so the top is at 128 on a
			// 320 px screen.
			int actualY = (GameState.screenHeight >> 1) - (boxHeight >> 1);
			gameState.drawPanel(gg, 0, actualY, GameState.screenWidth, boxHeight, 285824);
			GameScreen.loader.drawLines(gg, LevelMenu.padding, actualY + (GameScreen.font.charWidth('R') >> 1), 17);
			gameState.drawSoftKeys(50, -1, gg, false);
			break;
		}
		case 17:
			drawState(gg);
			return;
		case 18:
			drawState(gg);
			gameState.drawSoftKeys(34, -1, gg, false);
			return;
		case 19:
			drawState(gg);
			gameState.drawSoftKeys(34, 42, gg, false);
			return;
		case 20: {
			gg.setColor(0);
			gg.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			gg.drawImage(imgEnd, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
			GameScreen.font.setImage(GameScreen.mapSprites);
			GameScreen.loader.wrap(GameScreen.font, GameScreen.textTable.get(67),
					GameState.screenWidth - (LevelMenu.padding << 2));
			LevelMenu.boxHeight = (GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() << 1)
					+ (LevelMenu.padding << 1);
			// Placed two font heights below the centre, below the ending image.
			LevelMenu.boxTop = (GameState.screenHeight - LevelMenu.boxHeight >> 1) + (GameScreen.font.getHeight() << 1);
			GameScreen.loader.drawLines(gg, LevelMenu.padding, LevelMenu.boxTop
					+ (LevelMenu.boxHeight - GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() >> 2), 17);
			gameState.drawSoftKeys(34, -1, gg, false);
			return;
		}
		default:
			break;
		}
	}

	/**
	 * draws a wrapped message in a panel
	 *
	 * @param gg - graphics object
	 * @param text - text to be drawn, will wrap
	 */
	public void drawMessage(Graphics gg, String text) {
		GameScreen.loader.wrap(GameScreen.font, text, GameState.screenWidth - (LevelMenu.padding << 1));
		GameScreen.font.setImage(GameScreen.hudSprites);
		LevelMenu.boxHeight = (GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() << 1)
				+ (LevelMenu.padding << 1);
		LevelMenu.boxTop = GameState.screenHeight - LevelMenu.boxHeight >> 1;
		gameState.drawPanel(gg, 0, LevelMenu.boxTop - LevelMenu.padding, GameState.screenWidth, LevelMenu.boxHeight, 0);
		// The text starts a quarter of the spare box height down: a 42 px box holding 16 px of
		// text gives (42 - 16) >> 2 = 6.
		GameScreen.loader.drawLines(gg, LevelMenu.padding, LevelMenu.boxTop
				+ (LevelMenu.boxHeight - GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() >> 2), 17);
		gameState.drawSoftKeys(2, 3, gg, false);
	}

	/**
	 * Returns a value in min..max inclusive and needs max >= min, since a span of zero would
	 * divide by zero. Example randomRange(2, 5): the remainder mod 4 lies in -3..3, its absolute
	 * value in 0..3, and adding 2 gives 2..5.
	 */
	public static int randomRange(int min, int max) {
		return Math.abs(randomSource.nextInt() % (max + 1 - min)) + min;
	}

	// place a new obstacle for drawing
	public void placeObstacle() {
		// Later levels widen the pool: level indexes 0 to 2 pick 2..5, 3 and 4 pick 0..3, 5 to 7
		// pick 0..5. Any other index keeps the previous type.
		switch (levelIndex) {
		case 0:
		case 1:
		case 2:
			obstacleType = randomRange(2, 5);
			break;
		case 3:
		case 4:
			obstacleType = randomRange(0, 3);
			break;
		case 5:
		case 6:
		case 7:
			obstacleType = randomRange(0, 5);
			break;
		default:
			break;
		}
		switch (obstacleType) {
		case 0: {
			hazardRect.x = leftStartX;
			if (obstacleType == 4) {
				hazardRect.x = GameState.screenWidth - imgSpike.getWidth() / Layout.spikeFrames;
			}
			hazardHitRect.x = hazardRect.x + (hazardHitRect.w >> 1);
			bonusX = Layout.leftBonusX;
			bonusY = Layout.leftBonusY + 0;
			// Unary minus binds before the shift, so this is -height >> 1, which rounds down. Case
			// 1 divides by 2 and rounds toward zero, so a 15 px ball gives -8 here and -7 there.
			hazardRect.y = -imgBall.getHeight() >> 1;
			// The hazard starts further up: with y -10 and a 30 px hazard it is at -(-5 + 30) =
			// -25.
			hazardHitRect.y = -(hazardRect.y / 2 + imgHazard.getHeight());
			// The type 0 goal starts above the top edge, hanging 5 px past the right edge.
			goalX = GameState.screenWidth - imgGoal.getWidth() + 5;
			goalY = -imgGoal.getHeight();
			obstacleActive = true;
			break;
		}
		case 1: {
			hazardRect.x = rightStartX;
			hazardHitRect.x = hazardRect.x;
			bonusX = Layout.rightBonusX;
			bonusY = Layout.rightBonusY + 0;
			hazardRect.y = -imgBall.getHeight() / 2;
			hazardHitRect.y = -(hazardRect.y / 2 + imgHazard.getHeight());
			goalX = 0;
			goalY = -imgGoal.getHeight();
			obstacleActive = true;
			break;
		}
		case 2:
			goalX = GameState.screenWidth - imgGoal.getWidth() - (imgGoal.getWidth() >> 1);
			goalY = -imgGoal.getHeight();
			break;
		case 3:
			goalX = imgGoal.getWidth() >> 1;
			goalY = -imgGoal.getHeight();
			break;
		case 4:
			spikeBox.x = imgSpike.getWidth() / Layout.spikeFrames;
			spikeBox.y = -imgSpike.getHeight();
			break;
		case 5:
			spikeBox.x = GameState.screenWidth - (imgSpike.getWidth() / Layout.spikeFrames << 1);
			spikeBox.y = -imgSpike.getHeight();
			break;
		default:
			break;
		}
		if (obstacleType == 0 || obstacleType == 1 || obstacleType == 4 || obstacleType == 5) {
			vibrated = 0; // ready to vibrate again
		}
		// Each new obstacle starts with no kick and not yet landed.
		kickActive = false;
		obstacleLanded = true;
		obstacleVisible = true;
		obstacleFalling = true;
	}

	/**
	 * Moves the current obstacle one step. Hazards (0, 1) fall and drift until they reach the
	 * player's mid-height, after which their bonus keeps moving off the screen. Goals (2, 3) fall
	 * and are replaced once below the screen. Spikes (4, 5) fall diagonally until drawState sees
	 * them land.
	 */
	public void moveObstacle() {
		switch (obstacleType) {
		case 0:
			if (hazardRect.y < PlayerSprite.y + (PlayerSprite.height >> 1)) {
				// A running kick holds the hazard in place.
				if (kickState == 0) {
					goalY += Layout.fallSpeed;
					hazardRect.y += Layout.fallSpeed;
					hazardHitRect.y += Layout.fallSpeed;
					hazardRect.x -= Layout.hazardDriftX;
					hazardHitRect.x -= Layout.hazardDriftX;
					goalX++;
				}
				// Past the threshold the spin counter runs and the bonus flies off; obstacleActive
				// is cleared once the bonus is below the screen.
				if (hazardRect.y >= Layout.fallThresholdY) {
					hitFrames++;
					bonusY += Layout.leftBonusSpeedY;
					bonusX += Layout.leftBonusSpeedX;
					if (bonusY > GameState.screenHeight) {
						obstacleActive = false;
						return;
					}
					break;
				}
				// Above the threshold the spin counter stays at 0.
				hitFrames = 0;
				return;
			}
			break;
		case 1:
			if (hazardRect.y < PlayerSprite.y + (PlayerSprite.height >> 1)) {
				if (kickState == 0) {
					goalY += Layout.rightFallSpeed;
					hazardRect.y += Layout.rightFallSpeed;
					hazardHitRect.y += Layout.rightFallSpeed;
					hazardRect.x += Layout.hazardDriftX;
					hazardHitRect.x += Layout.hazardDriftX;
					goalX--;
				}
				if (hazardRect.y >= Layout.fallThresholdY) {
					hitFrames++;
					bonusY += Layout.rightBonusSpeedY;
					bonusX -= Layout.rightBonusSpeedX;
					if (bonusY > GameState.screenHeight) {
						obstacleActive = false;
						return;
					}
					break;
				}
				hitFrames = 0;
				return;
			}
			break;
		case 2:
			// Goal-only obstacles need no kick; the next obstacle is placed as soon as this one
			// leaves the bottom.
			if (goalY > GameState.screenHeight) {
				placeObstacle();
				return;
			}
			goalY += Layout.fallSpeed;
			goalX++;
			return;
		case 3:
			if (goalY > GameState.screenHeight) {
				placeObstacle();
				return;
			}
			goalY += Layout.fallSpeed;
			goalX--;
			return;
		case 4:
			spikeBox.y += Layout.fallSpeed;
			spikeBox.x--;
			return;
		case 5:
			spikeBox.y += Layout.fallSpeed;
			spikeBox.x++;
			break;
		default:
			break;
		}
	}

	public void drawBonus(Graphics g) {
		// The bonus appears once the hazard is 4 px past the fall threshold.
		if ((obstacleType == 0 || obstacleType == 1) && hazardRect.y - 4 > Layout.fallThresholdY) {
			if (obstacleType == 0) {
				GameState.renderer.drawRegion(g, imgBonus, bonusBox.x, bonusBox.y, 0, 0, imgBonus.getWidth(),
						imgBonus.getHeight(), 2, 0);
				return;
			}
			GameState.renderer.drawRegion(g, imgBonus, bonusBox.x, bonusBox.y, 0, 0, imgBonus.getWidth(),
					imgBonus.getHeight(), 2, 0);
		}
	}

	/**
	 * places the thrown ball next to the player
	 */
	public void positionBall() {
		// Size comes from the thrown-ball image. The ball starts at the player's left edge for a
		// left throw or at the right edge for a right throw, with its bottom at the player's top.
		ballBox.w = imgThrownBall.getWidth();
		ballBox.h = imgThrownBall.getHeight();
		if (ballDirection == -1) {
			ballBox.x = PlayerSprite.x;
		} else if (ballDirection == 1) {
			ballBox.x = PlayerSprite.x + imgPlayer.getWidth() / Tuning.playerFrames;
		}
		ballBox.y = PlayerSprite.y - ballBox.h;
	}

	/**
	 * moves the thrown ball diagonally upwards
	 */
	public void moveBall() {
		// Each step moves 7 px sideways and 5 px up; ten steps to the left take a ball from x 100
		// to x 30 and 50 px higher.
		int stepX = 7;
		int stepY = 5;
		if (ballDirection == -1) {
			// The comparison binds after the shift, so a left throw continues until the ball's
			// right edge is at or left of -(ball width) >> 1.
			if (ballBox.x + ballBox.w > -imgBall.getWidth() >> 1) {
				ballBox.x -= stepX;
				ballBox.y -= stepY;
				return;
			}
			ballDirection = 0;
			return;
		}
		if (ballDirection == 1) {
			if (ballBox.x + ballBox.w < GameState.screenWidth) {
				ballBox.x += stepX;
				ballBox.y -= stepY;
				return;
			}
			// A right throw ends at the right edge and parks the ball off-screen.
			ballDirection = 0;
			resetBall();
		}
	}

	/**
	 * draws the current obstacle
	 */
	public void drawObstacle(Graphics g) {
		switch (obstacleType) {
		case 0:
			if (obstacleVisible) {
				g.drawImage(imgGoal, goalX, goalY, 20);
				GameState.renderer.drawRegion(g, imgBall, hazardRect.x, hazardRect.y, 0, 0, imgBall.getWidth(),
						imgBall.getHeight(), 2, 0);
				// During steps 2..15 after the threshold the hazard spins; otherwise a still frame
				// is drawn.
				if (hitFrames > 1 && hitFrames <= 15) {
					drawSpin(g);
				} else {
					GameState.renderer.drawRegion(g, imgHazard,
							hazardHitRect.x - (imgBall.getWidth() >> 1) + imgHazard.getWidth() / Layout.hazardFrames,
							hazardHitRect.y, 0, 0, imgHazard.getWidth() / Layout.hazardFrames, imgHazard.getHeight(), 2, 0);
				}
				bonusBox.x = bonusX;
				bonusBox.y = bonusY;
			}
			// Recorded for drawKick, which picks the ground kick side from it.
			lastObstacle = obstacleType;
			return;
		case 1:
			if (obstacleVisible) {
				GameState.renderer.drawRegion(g, imgGoal, goalX, goalY, 0, 0, imgGoal.getWidth(), imgGoal.getHeight(), 2, 0);
				g.drawImage(imgBall, hazardRect.x, hazardRect.y, 20);
				if (hitFrames > 1 && hitFrames <= 15) {
					drawSpin(g);
				} else {
					drawImageRegion(g, imgHazard, hazardHitRect.x, hazardHitRect.y,
							imgHazard.getWidth() / Layout.hazardFrames * spinFrame, 0,
							imgHazard.getWidth() / Layout.hazardFrames, imgHazard.getHeight());
				}
				bonusBox.x = bonusX;
				bonusBox.y = bonusY;
			}
			lastObstacle = obstacleType;
			return;
		case 2:
			g.drawImage(imgGoal, goalX, goalY, 20);
			return;
		case 3:
			GameState.renderer.drawRegion(g, imgGoal, goalX, goalY, 0, 0, imgGoal.getWidth(), imgGoal.getHeight(), 2, 0);
			return;
		case 4:
			// kickLatch hides the spike once it has been hit or has landed.
			if (!kickLatch) {
				drawSpike(g);
			}
			lastObstacle = obstacleType;
			return;
		case 5:
			if (!kickLatch) {
				drawSpike(g);
			}
			lastObstacle = obstacleType;
			break;
		default:
			break;
		}
	}

	/**
	 * draws the thrown ball while it flies
	 */
	public void drawBall(Graphics g) {
		// Left throws draw the image as is; right throws go through the renderer with transform 2.
		if (ballDirection != 0) {
			if (ballDirection == -1) {
				g.drawImage(imgThrownBall, ballBox.x, ballBox.y, 20);
				return;
			}
			GameState.renderer.drawRegion(g, imgThrownBall, ballBox.x, ballBox.y, 0, 0, imgThrownBall.getWidth(),
					imgThrownBall.getHeight(), 2, 0);
		}
	}

	/**
	 * updates the game logic for one frame
	 */
	public void updateGame() {
		// One logic step in play. It runs nothing on the frame right after a restart, and player
		// movement and collisions stop once the level is over.
		switch (GameState.state) {
		case 4:
			if (!levelStarted) {
				moveObstacle();
				if (ballDirection != 0) {
					moveBall();
				}
				if (!transitioning && canAct) {
					GameState.playing = true;
					updateTimers();
					if (!levelOver) {
						// Left moves the player only while the frame counter is above 0, by half a
						// frame width (20 px for 40 px frames). Right of centre it steps the frame
						// back toward 1 with transform 0; at or left of centre it steps the frame
						// up to the last one with transform 2.
						if (leftPressed) {
							if (stepCounter > 0) {
								PlayerSprite.x -= imgPlayer.getWidth() / Tuning.playerFrames >> 1;
							}
							if (stepCounter > 1 && PlayerSprite.x >= centerX) {
								stepCounter--;
								faceDirection = 0;
							} else if (PlayerSprite.x <= centerX) {
								if (stepCounter < Tuning.playerFrames - 1) {
									stepCounter++;
								}
								faceDirection = 2;
							}
						} else if (rightPressed) {
							if (stepCounter > 0) {
								PlayerSprite.x += imgPlayer.getWidth() / Tuning.playerFrames >> 1;
							}
							if (PlayerSprite.x >= centerX) {
								if (stepCounter < Tuning.playerFrames - 1) {
									stepCounter++;
								}
								faceDirection = 0;
							} else if (stepCounter > 1 && PlayerSprite.x <= centerX) {
								stepCounter--;
								faceDirection = 2;
							}
						}
						// Copy the current positions into the collision bounds before testing; the
						// mine gets zero size.
						playerSprite.setBounds(PlayerSprite.x, PlayerSprite.y, PlayerSprite.width, PlayerSprite.height);
						birdSprite.setBounds(birdSprite.x, birdSprite.y, birdSprite.width, birdSprite.height);
						snakeSprite.setBounds(snakeSprite.x, snakeSprite.y, snakeSprite.width, snakeSprite.height);
						barrelSprite.setBounds(barrelSprite.x, barrelSprite.y, barrelSprite.width, barrelSprite.height);
						pipeSprite.setBounds(pipeSprite.x, pipeSprite.y, pipeSprite.width, pipeSprite.height);
						mineSprite.setBounds(mineSprite.x, mineSprite.y, (short) 0, (short) 0);
						handleCollisions();
					}
					if (lifeEnergy > Tuning.maxEnergy) {
						lifeEnergy = Tuning.maxEnergy;
					}
					addScore();
				}
				if (scoreRoll >= 10000) {
					scoreRoll = 0;
					return;
				}
				scoreRoll += scrollSpeed;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * saves the score record once
	 */
	public void saveGame() {
		// Saves only while introPlayed is false; each path that must save clears that flag right
		// before calling.
		if (!introPlayed) {
			GameState.savedFlag = true;
			GameState.highScoreScreen.save();
			introPlayed = true;
		}
	}

	void drawScene(Graphics g) {
		g.drawImage(imgBackdrop, 0, 0, 20);
		drawEnergy(g);
		GameScreen.font.setImage(GameScreen.hudSprites);
		// Shows the level number from 1: levelIndex 0 prints 1.
		GameScreen.font.drawString(g, GameScreen.textTable.get(48) + (levelIndex + 1),
				GameState.screenWidth >> 1, Layout.hudTextY, 17);
		drawBalls(g);
	}

	/**
	 * The frame advances on every call, since pipeTick is 1 after each increment, and wraps only
	 * after passing Tuning.pipeFrames.
	 */
	public void drawPipe(Graphics g) {
		drawImageRegion(g, imgPipe, pipeSprite.x, pipeSprite.y, imgPipe.getWidth() / Tuning.pipeFrames * pipeFrame, 0,
				imgPipe.getWidth() / Tuning.pipeFrames, imgPipe.getHeight());
		pipeTick++;
		if (pipeTick > 0) {
			pipeFrame++;
			pipeTick = 0;
		}
		if (pipeFrame > Tuning.pipeFrames) {
			pipeFrame = 0;
		}
	}

	/**
	 * Uses the pipe strip as the energy icon with its own frame counter, then draws a bar scaled
	 * to energy: a 60 px bar at 50 of 100 energy is 30 px wide.
	 */
	public void drawEnergy(Graphics g) {
		drawImageRegion(g, imgPipe, Layout.energyIconX, Layout.energyIconY, imgPipe.getWidth() / Tuning.pipeFrames * iconScroll, 0,
				imgPipe.getWidth() / Tuning.pipeFrames, imgPipe.getHeight());
		iconTick++;
		if (iconTick > 0) {
			iconScroll++;
			iconTick = 0;
		}
		if (iconScroll > Tuning.pipeFrames) {
			iconScroll = 0;
		}
		g.setColor(255, 255, 0);
		g.fillRect(Layout.energyBarX, Layout.energyBarY, Layout.energyBarWidth * lifeEnergy / Tuning.maxEnergy,
				Layout.energyBarHeight);
	}

	public void drawBalls(Graphics g) {
		for (int i = 0; i < ballsLeft; i++) {
			// Icons are two icon widths apart, leaving a gap of one width between them.
			g.drawImage(imgBallIcon, Layout.ballIconX + imgBallIcon.getWidth() * (i * 2), Layout.ballIconY, 20);
		}
		// Draws "left/max" in three pieces, each placed after the measured width of the pieces
		// before it.
		GameScreen.font.drawString(g, String.valueOf(ballsLeft), Layout.ballTextX, Layout.hudTextY, 20);
		GameScreen.font.drawString(g, "/", Layout.ballTextX + GameScreen.font.stringWidth(String.valueOf(ballsLeft)),
				Layout.hudTextY, 20);
		GameScreen.font.drawString(g, String.valueOf(Layout.maxBalls),
				Layout.ballTextX + GameScreen.font.stringWidth(String.valueOf(ballsLeft))
						+ GameScreen.font.stringWidth("/"), Layout.hudTextY, 20);
	}

	/**
	 * Clears the screen, draws the centred banner, clamps the player's x, then draws the banner
	 * piece for animPhase and the step or marker image under the player. After that come the
	 * falling objects and obstacle through drawMisc, and the animated footer; the player sprite
	 * itself is drawn later by drawState.
	 */
	public void drawPlayer(Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.drawImage(bannerImage, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
		if (PlayerSprite.x >= maxX) {
			PlayerSprite.x = maxX;
		}
		if (PlayerSprite.x <= minX) {
			PlayerSprite.x = minX;
		}
		if (animPhase == 0) {
			g.drawImage(bannerLeft, GameState.screenWidth - bannerLeft.getWidth() >> 1,
					bannerFooter.getHeight() + Layout.bannerY - Layout.bannerOverlap, 20);
			if (!gameOverFlag) {
				// Frames 0 and 1 use the step strip at frame animPhase. Higher frames use the
				// marker strip, shifted 4 px per frame for transform 0 and mirrored for the other
				// facing.
				if (stepCounter <= 1) {
					drawImageRegion(g, imgStep,
							PlayerSprite.x + (imgPlayer.getWidth() / Tuning.playerFrames - imgStep.getWidth() / Tuning.stepFrames >> 1),
							PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10, 0, 0, imgStep.getWidth() / Tuning.stepFrames,
							imgStep.getHeight());
				} else if (faceDirection == 0) {
					// Example: stepCounter 3 shifts the marker 12 px.
					markerX = PlayerSprite.x + (imgPlayer.getWidth() / Tuning.playerFrames - imgMarker.getWidth() / Tuning.stepFrames >> 1)
							+ stepCounter * 4;
					GameState.renderer.drawRegion(g, imgMarker, markerX, PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10,
							imgMarker.getWidth() / Tuning.stepFrames * animPhase, 0, imgMarker.getWidth() / Tuning.stepFrames,
							imgMarker.getHeight(), 0, 0);
				} else {
					mirroredMarkerX = PlayerSprite.x - (imgPlayer.getWidth() / Tuning.playerFrames + imgMarker.getWidth() / Tuning.stepFrames >> 1)
							+ (imgPlayer.getWidth() / Tuning.playerFrames >> 1) + 3;
					GameState.renderer.drawRegion(g, imgMarker, mirroredMarkerX, PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10,
							imgMarker.getWidth() / Tuning.stepFrames * animPhase, 0, imgMarker.getWidth() / Tuning.stepFrames,
							imgMarker.getHeight(), 2, 0);
				}
			}
		} else if (animPhase == 1) {
			g.drawImage(bannerMid, GameState.screenWidth - bannerMid.getWidth() >> 1,
					bannerFooter.getHeight() + Layout.bannerY - Layout.bannerOverlap, 20);
			if (!gameOverFlag) {
				if (stepCounter <= 1) {
					drawImageRegion(g, imgStep,
							PlayerSprite.x + (imgPlayer.getWidth() / Tuning.playerFrames - imgStep.getWidth() / Tuning.stepFrames >> 1),
							PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10, imgStep.getWidth() / Tuning.stepFrames, 0,
							imgStep.getWidth() / Tuning.stepFrames, imgStep.getHeight());
				} else if (faceDirection == 0) {
					markerX = PlayerSprite.x + (imgPlayer.getWidth() / Tuning.playerFrames - imgMarker.getWidth() / Tuning.stepFrames >> 1)
							+ stepCounter * 4;
					GameState.renderer.drawRegion(g, imgMarker, markerX, PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10,
							imgMarker.getWidth() / Tuning.stepFrames * animPhase, 0, imgMarker.getWidth() / Tuning.stepFrames,
							imgMarker.getHeight(), 0, 0);
				} else {
					mirroredMarkerX = PlayerSprite.x - (imgPlayer.getWidth() / Tuning.playerFrames + imgMarker.getWidth() / Tuning.stepFrames >> 1)
							+ (imgPlayer.getWidth() / Tuning.playerFrames >> 1) + 3;
					GameState.renderer.drawRegion(g, imgMarker, mirroredMarkerX, PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10,
							imgMarker.getWidth() / Tuning.stepFrames * animPhase, 0, imgMarker.getWidth() / Tuning.stepFrames,
							imgMarker.getHeight(), 2, 0);
				}
			}
		} else if (animPhase == 2) {
			g.drawImage(bannerRight, GameState.screenWidth - bannerRight.getWidth() >> 1,
					bannerFooter.getHeight() + Layout.bannerY - Layout.bannerOverlap, 20);
			if (!gameOverFlag) {
				if (stepCounter <= 1) {
					drawImageRegion(g, imgStep,
							PlayerSprite.x + (imgPlayer.getWidth() / Tuning.playerFrames - imgStep.getWidth() / Tuning.stepFrames >> 1),
							PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10, imgStep.getWidth() / Tuning.stepFrames * 2, 0,
							imgStep.getWidth() / Tuning.stepFrames, imgStep.getHeight());
				} else if (faceDirection == 0) {
					markerX = PlayerSprite.x + (imgPlayer.getWidth() / Tuning.playerFrames - imgMarker.getWidth() / Tuning.stepFrames >> 1)
							+ stepCounter * 4;
					GameState.renderer.drawRegion(g, imgMarker, markerX, PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10,
							imgMarker.getWidth() / Tuning.stepFrames * animPhase, 0, imgMarker.getWidth() / Tuning.stepFrames,
							imgMarker.getHeight(), 0, 0);
				} else {
					mirroredMarkerX = PlayerSprite.x - (imgPlayer.getWidth() / Tuning.playerFrames + imgMarker.getWidth() / Tuning.stepFrames >> 1)
							+ (imgPlayer.getWidth() / Tuning.playerFrames >> 1) + 3;
					GameState.renderer.drawRegion(g, imgMarker, mirroredMarkerX, PlayerSprite.y + (imgPlayer.getHeight() >> 1) + 10,
							imgMarker.getWidth() / Tuning.stepFrames * animPhase, 0, imgMarker.getWidth() / Tuning.stepFrames,
							imgMarker.getHeight(), 2, 0);
				}
			}
		}
		drawMisc(g);
		drawBanner(g);
	}

	/**
	 * Plays the death strip one frame width left of the player. The frame advances every
	 * Tuning.deathDelay + 1 calls, and after passing the last frame deathDone is set for
	 * drawState.
	 */
	public void drawDeath(Graphics g) {
		drawImageRegion(g, imgDeath, PlayerSprite.x - imgPlayer.getWidth() / Tuning.playerFrames, PlayerSprite.y,
				imgDeath.getWidth() / Tuning.deathFrames * deathFrame, 0, imgDeath.getWidth() / Tuning.deathFrames,
				imgDeath.getHeight());
		deathTick++;
		if (deathTick > Tuning.deathDelay) {
			deathFrame++;
			deathTick = 0;
		}
		if (deathFrame > Tuning.deathFrames) {
			deathFrame = 0;
			deathDone = true;
		}
	}

	/**
	 * Advances every call. Once past Tuning.hurtLastFrame it clears hurtActive, which lets the
	 * next hit hurt and the normal player frame draw again.
	 */
	public void drawHurt(Graphics g) {
		if (hurtActive) {
			drawImageRegion(g, imgHurt, PlayerSprite.x, PlayerSprite.y, imgHurt.getWidth() / Tuning.hurtFrameCount * hurtFrame, 0,
					imgHurt.getWidth() / Tuning.hurtFrameCount, imgHurt.getHeight());
		}
		hurtTick++;
		if (hurtTick > 0) {
			hurtFrame++;
			hurtTick = 0;
		}
		if (hurtFrame > Tuning.hurtLastFrame) {
			hurtFrame = 0;
			hurtActive = false;
		}
	}

	/**
	 * Footer strip centred on screen. Its frame advances every second call and wraps at
	 * bannerFrames, so the index stays on the strip.
	 */
	public void drawBanner(Graphics g) {
		int x = GameState.screenWidth - bannerFooter.getWidth() / Tuning.bannerFrames >> 1;
		drawImageRegion(g, bannerFooter, x, Layout.bannerY, bannerFooter.getWidth() / Tuning.bannerFrames * bannerFrame, 0,
				bannerFooter.getWidth() / Tuning.bannerFrames, bannerFooter.getHeight());
		bannerTick++;
		if (bannerTick > 1) {
			bannerFrame++;
			bannerTick = 0;
		}
		if (bannerFrame >= Tuning.bannerFrames) {
			bannerFrame = 0;
		}
	}

	/**
	 * The frame advances every third call. Type 4 goes through the renderer with transform 2 and
	 * type 5 is drawn as is.
	 */
	public void drawSpike(Graphics g) {
		spikeTick++;
		if (spikeTick > 2) {
			spikeFrame++;
			spikeTick = 0;
		}
		if (spikeFrame >= Layout.spikeFrames) {
			spikeFrame = 0;
		}
		if (obstacleType == 4) {
			GameState.renderer.drawRegion(g, imgSpike, spikeBox.x, spikeBox.y, imgSpike.getWidth() / Layout.spikeFrames * spikeFrame, 0,
					imgSpike.getWidth() / Layout.spikeFrames, imgSpike.getHeight(), 2, 0);
			return;
		}
		drawImageRegion(g, imgSpike, spikeBox.x, spikeBox.y, imgSpike.getWidth() / Layout.spikeFrames * spikeFrame, 0,
				imgSpike.getWidth() / Layout.spikeFrames, imgSpike.getHeight());
	}

	/**
	 * Same cadence as the spike: type 0 through the renderer with transform 2, type 1 as is.
	 */
	public void drawSpin(Graphics g) {
		spinTick++;
		if (spinTick > 2) {
			spinFrame++;
			spinTick = 0;
		}
		if (spinFrame >= Layout.hazardFrames) {
			spinFrame = 0;
		}
		if (obstacleType == 0) {
			GameState.renderer.drawRegion(g, imgHazard,
					hazardHitRect.x - (imgBall.getWidth() >> 1) + imgHazard.getWidth() / Layout.hazardFrames, hazardHitRect.y,
					imgHazard.getWidth() / Layout.hazardFrames * spinFrame, 0, imgHazard.getWidth() / Layout.hazardFrames,
					imgHazard.getHeight(), 2, 0);
			return;
		}
		if (obstacleType == 1) {
			drawImageRegion(g, imgHazard, hazardHitRect.x, hazardHitRect.y, imgHazard.getWidth() / Layout.hazardFrames * spinFrame, 0,
					imgHazard.getWidth() / Layout.hazardFrames, imgHazard.getHeight());
		}
	}

	/**
	 * draws the player; type 0 is walking, any other type is throwing
	 */
	public void drawFrame(Graphics g, int x, int y, int type) {
		try {
			// While the frame counter is 0 or 1 it flips between them every third call, giving an
			// idle two-frame cycle; higher frames set by movement are left alone.
			if (stepCounter == 0) {
				walkTick++;
				if (walkTick > 2) {
					stepCounter = 1;
					walkTick = 0;
				}
			} else if (stepCounter == 1) {
				walkTick++;
				if (walkTick > 2) {
					stepCounter = 0;
					walkTick = 0;
				}
			}
			// Type 0 draws the walking strip with faceDirection as the transform. Other types draw
			// the throw strip by kickDirection and draw nothing when it is 0.
			if (type == 0) {
				GameState.renderer.drawRegion(g, imgPlayer, x, y, imgPlayer.getWidth() / Tuning.playerFrames * stepCounter, 0,
						imgPlayer.getWidth() / Tuning.playerFrames, imgPlayer.getHeight(), faceDirection, 0);
				return;
			}
			if (kickDirection == -1) {
				GameState.renderer.drawRegion(g, imgPlayerAlt, x, y, imgPlayerAlt.getWidth() / Tuning.playerFrames * stepCounter, 0,
						imgPlayerAlt.getWidth() / Tuning.playerFrames, imgPlayerAlt.getHeight(), 0, 0);
				return;
			}
			if (kickDirection != 1) {
				return;
			}
			GameState.renderer.drawRegion(g, imgPlayerAlt, x, y, imgPlayerAlt.getWidth() / Tuning.playerFrames * stepCounter, 0,
					imgPlayerAlt.getWidth() / Tuning.playerFrames, imgPlayerAlt.getHeight(), 2, 0);
		} catch (Exception ex) {
			// Errors while drawing are printed and swallowed, so the rest of the frame still
			// paints.
			ex.printStackTrace();
			System.out.println("11111111111");
		}
	}

	public void drawFlash(Graphics g) {
		// Aligns the flash's right and bottom edges with the player's: x plus the flash frame
		// width equals the player's x plus its width.
		int x = PlayerSprite.x - (imgFlash.getWidth() / Tuning.flashFrames - PlayerSprite.width);
		int y = PlayerSprite.y - (imgFlash.getHeight() - PlayerSprite.height);
		if (flashActive) {
			drawImageRegion(g, imgFlash, x, y, imgFlash.getWidth() / Tuning.flashFrames * flashFrame, 0,
					imgFlash.getWidth() / Tuning.flashFrames, imgFlash.getHeight());
		}
		flashTick++;
		// Advances every call and ends the flash after frame Tuning.flashFrames.
		if (flashTick > 0) {
			flashFrame++;
			flashTick = 0;
		}
		if (flashFrame > Tuning.flashFrames) {
			flashFrame = 0;
			flashActive = false;
		}
	}

	public void drawMeter(Graphics g) {
		// Progress is measured within the current level. If knockback pushes distance below the
		// level start, the meter shows no progress instead of a negative value.
		int distanceWalked = distance - levelIndex * Layout.levelDistance;
		if (distanceWalked < 0) {
			distanceWalked = 0;
		}
		g.setColor(0);
		g.drawRect(Layout.meterX, Layout.meterY, Layout.meterWidth, Layout.meterHeight);
		// The icon rises with progress, centred across the meter.
		g.drawImage(imgIcon, Layout.meterX + 1 + (Layout.meterWidth - imgIcon.getWidth() >> 1),
				Layout.meterY + Layout.meterHeight - imgIcon.getHeight()
						- Layout.meterHeight * distanceWalked / (Layout.levelDistance - imgIcon.getHeight()), 20);
		g.setColor(7, 60, 77);
		// The filled part grows from the bottom: a 100 px meter at 250 of 1000 distance fills 25
		// px.
		g.fillRect(Layout.meterX, Layout.meterY + Layout.meterHeight - Layout.meterHeight * distanceWalked / Layout.levelDistance,
				Layout.meterWidth, Layout.meterHeight * distanceWalked / Layout.levelDistance);
	}

	/**
	 * Second path to updateTimers, reached from drawState. After skipping its first call it runs
	 * the timers while input is enabled, no restart frame is pending and no level transition runs.
	 * During a transition it only clears fadeIn.
	 */
	public void updateLogic() {
		if (firstTick) {
			firstTick = false;
			return;
		}
		if (inputEnabled && !levelStarted) {
			if (!transitioning) {
				if (canAct) {
					updateTimers();
					if (lifeEnergy > Tuning.maxEnergy) {
						lifeEnergy = Tuning.maxEnergy;
					}
					onTick();
					return;
				}
			} else {
				if (fadeIn && !levelOver) {
					fadeIn = false;
					return;
				}
				if (levelOver) {
					fadeIn = false;
				}
			}
		}
	}

	/**
	 * Keeps the bonus drifting, draws the kick animation that matches kickState, and ends the kick
	 * by placing the next obstacle.
	 */
	public void drawKick(Graphics g) {
		if (obstacleType == 1) {
			bonusBox.x -= Layout.hazardDriftX + 3;
			bonusBox.y += Layout.fallSpeed + 1;
		} else if (obstacleType == 0) {
			bonusBox.y += Layout.leftBonusSpeedY + 1;
			bonusBox.x += Layout.leftBonusSpeedX + 3;
		}
		if (kickActive) {
			if (kickState == 1) { // ball hit the obstacle
				kickBox.x = kickX;
				kickBox.y = kickY;
				kickBox.w = imgKickHit.getWidth() / Tuning.kickFrames;
				kickBox.h = imgKickHit.getHeight();
				drawImageRegion(g, imgKickHit, kickX, kickY, imgKickHit.getWidth() / Tuning.kickFrames * kickFrame, 0,
						imgKickHit.getWidth() / Tuning.kickFrames, imgKickHit.getHeight());
			} else if (kickState == -1) { // obstacle reached the ground
				kickBox.x = kickX;
				kickBox.y = kickY;
				kickBox.w = imgKickGround.getWidth() / Tuning.kickFrames;
				kickBox.h = imgKickGround.getHeight();
				// The ground kick shows only on the side its obstacle came from: through the
				// renderer with transform 2 on the left half for types 4 and 0, as is on the right
				// half for 5 and 1.
				if (lastObstacle != 4 && lastObstacle != 0) {
					if ((lastObstacle == 5 || lastObstacle == 1) && kickX > GameState.screenWidth >> 1) {
						drawImageRegion(g, imgKickGround, kickX, kickY, imgKickGround.getWidth() / Tuning.kickFrames * kickFrame, 0,
								imgKickGround.getWidth() / Tuning.kickFrames, imgKickGround.getHeight());
					}
				} else if (kickX < GameState.screenWidth >> 1) {
					GameState.renderer.drawRegion(g, imgKickGround, kickX, kickY, imgKickGround.getWidth() / Tuning.kickFrames * kickFrame, 0,
							imgKickGround.getWidth() / Tuning.kickFrames, imgKickGround.getHeight(), 2, 0);
				}
			}
			// The frame advances every second call.
			kickTick++;
			if (kickTick > 1) {
				kickFrame++;
				kickTick = 0;
			}
			// With the hazard gone the kick ends after its last frame; otherwise it ends after 50
			// more frames, about 100 more calls.
			if (!obstacleActive && kickFrame > Tuning.kickFrames) {
				kickFrame = 0;
				kickBox.x = 0;
				kickBox.y = 0;
				kickActive = false;
				kickLatch = false;
				kickState = 0;
				placeObstacle();
				return;
			}
			if (kickFrame > Tuning.kickFrames + 50) {
				kickFrame = 0;
				kickBox.x = 0;
				kickBox.y = 0;
				kickActive = false;
				kickLatch = false;
				kickState = 0;
				placeObstacle();
			}
		}
	}

	/**
	 * checks if the bounds of box a intersect the bounds of box b
	 */
	public boolean overlaps(Box a, Box b) {
		// Edges are inclusive, so boxes that only touch count: a at x 0 with width 10 and b at x
		// 10 overlap.
		if (a.y <= b.y + b.h && a.y + a.h >= b.y && a.x <= b.x + b.w && a.x + a.w >= b.x) {
			return true;
		}
		return false;
	}

	public void drawBird(Graphics g) {
		// The frame advances every third call and wraps at birdFrames; the snake below works the
		// same way.
		birdTick++;
		if (birdTick > 2) {
			birdFrame++;
			birdTick = 0;
		}
		if (birdFrame >= Layout.birdFrames) {
			birdFrame = 0;
		}
		drawImageRegion(g, imgBird, birdSprite.x, birdSprite.y, imgBird.getWidth() / Layout.birdFrames * birdFrame, 0,
				imgBird.getWidth() / Layout.birdFrames, imgBird.getHeight());
	}

	public void drawSnake(Graphics g) {
		snakeTick++;
		if (snakeTick > 2) {
			snakeFrame++;
			snakeTick = 0;
		}
		if (snakeFrame >= Layout.snakeFrames) {
			snakeFrame = 0;
		}
		drawImageRegion(g, imgSnake, snakeSprite.x, snakeSprite.y, imgSnake.getWidth() / Layout.snakeFrames * snakeFrame, 0,
				imgSnake.getWidth() / Layout.snakeFrames, imgSnake.getHeight());
	}

	/**
	 * Moves the ball off-screen to (-50, -50).
	 */
	public void resetBall() {
		ballBox.x = -50;
		ballBox.y = -50;
	}

	/**
	 * Draws each falling object whose x is not 0, then the obstacle; after game over nothing here
	 * is drawn. An x of 0 is read as not placed.
	 */
	public void drawMisc(Graphics g) {
		if (!gameOverFlag) {
			if (birdSprite.x != 0) {
				drawBird(g);
			}
			if (snakeSprite.x != 0) {
				drawSnake(g);
			}
			if (mineSprite.x != 0) {
				drawSnake(g);
			}
			if (barrelSprite.x != 0) {
				g.drawImage(imgBarrel, barrelSprite.x, barrelSprite.y, 20);
			}
			if (pipeSprite.x != 0) {
				drawPipe(g);
			}
			drawObstacle(g);
		}
	}

	/**
	 * Draws one frame for states 4, 19 and 18. In play it first runs updateLogic, then resolves
	 * obstacle landings, ball hits, damage and vibration, and draws the HUD, meter, effects and
	 * player, or the death sequence once the player died.
	 */
	void drawState(Graphics gg) {
		if (GameState.state == 4) {
			if (!levelStarted) {
				updateLogic();
			}
			if (levelStarted) {
				levelStarted = false;
			}
			if (!levelOver) {
				drawPlayer(gg);
				if (PlayerSprite.x >= maxX) {
					PlayerSprite.x = maxX;
				}
				if (PlayerSprite.x <= minX) {
					PlayerSprite.x = minX;
				}
				// Once the ball has risen 10 px above its start, three 5 px steps after the throw,
				// the player returns to the walking frame.
				if (ballBox.y < PlayerSprite.y - ballBox.h - 10) {
					kickDirection = 0;
				}
				if (!gameOverFlag) {
					playerBox.x = PlayerSprite.x;
					playerBox.y = PlayerSprite.y + imgPlayer.getHeight() >> 1;
					playerBox.w = imgPlayer.getWidth() / Tuning.playerFrames;
					playerBox.h = imgPlayer.getHeight() >> 1;
					// A spike lands when its top is between a quarter of the player's height and
					// the player's bottom; the ground kick then goes to the bottom left or right
					// corner.
					if (kickState == 0 && obstacleLanded && (obstacleType == 4 || obstacleType == 5)
							&& spikeBox.y > PlayerSprite.y + (PlayerSprite.height >> 2)
							&& spikeBox.y < PlayerSprite.y + PlayerSprite.height) {
						kickX = obstacleType == 4 ? 0 : GameState.screenWidth - imgKickGround.getWidth() / Tuning.kickFrames;
						kickY = GameState.screenHeight - imgKickGround.getHeight();
						obstacleLanded = false;
						kickActive = true;
						// Damage applies only if no hurt is running and the player stands in that
						// corner: left of kickX + kickWidth on the left side, right of kickX on
						// the right side.
						if (!hurtActive && (kickX < GameState.screenWidth >> 1 && PlayerSprite.x < kickX + kickWidth
								|| kickX > GameState.screenWidth >> 1 && PlayerSprite.x > kickX)) {
							hurtActive = true;
							// Energy is floored at zero: 15 energy with 20 damage gives 0.
							if (lifeEnergy > Tuning.hazardDamage) {
								lifeEnergy -= Tuning.hazardDamage;
							} else {
								lifeEnergy = 0;
							}
						}
						kickState = -1;
						kickLatch = true;
						obstacleFalling = false;
					} else if (kickState == 0 && (obstacleType == 0 || obstacleType == 1)
							&& hazardHitRect.y > PlayerSprite.y + (PlayerSprite.height >> 2)
							&& hazardHitRect.y < PlayerSprite.y + PlayerSprite.height) {
						kickX = obstacleType == 0 ? 0 : GameState.screenWidth - imgKickGround.getWidth() / Tuning.kickFrames;
						kickY = GameState.screenHeight - imgKickGround.getHeight();
						kickState = -1;
						obstacleLanded = false;
						obstacleVisible = false;
						kickActive = true;
						if (!hurtActive && (kickX < GameState.screenWidth >> 1 && PlayerSprite.x < kickX + kickWidth
								|| kickX > GameState.screenWidth >> 1 && PlayerSprite.x > kickX)) {
							hurtActive = true;
							if (lifeEnergy > Tuning.hazardDamage) {
								lifeEnergy -= Tuning.hazardDamage;
							} else {
								lifeEnergy = 0;
							}
						}
						obstacleFalling = false;
					}
					if (obstacleType == 0 || obstacleType == 1) {
						if (overlaps(hazardHitRect, ballBox)) {
							// Hit points count only if no kick is already running, so one obstacle
							// scores once.
							if (!kickActive) {
								bonusPoints += Tuning.hazardHitPoints;
							}
							hitFlag = false;
							if (obstacleType == 0) {
								kickX = hazardHitRect.x + imgKickHit.getWidth() / Tuning.kickFrames;
							} else if (obstacleType == 1) {
								kickX = hazardHitRect.x;
							}
							kickY = hazardRect.y + (imgKickHit.getHeight() >> 1);
							kickActive = true;
							kickState = 1;
							obstacleLanded = false;
							obstacleVisible = false;
							obstacleFalling = false;
							resetBall();
						}
						// Full player rectangle, rebuilt each frame, for the bonus test.
						Box playerRect = new Box();
						playerRect.x = PlayerSprite.x;
						playerRect.y = PlayerSprite.y;
						playerRect.w = PlayerSprite.width;
						playerRect.h = PlayerSprite.height;
						// Touching the bonus costs energy and ends the hazard, which lets drawKick
						// place the next obstacle after its last frame.
						if (obstacleActive && !hurtActive && overlaps(bonusBox, playerRect)) {
							obstacleActive = false;
							hurtActive = true;
							obstacleLanded = false;
							obstacleFalling = false;
							if (lifeEnergy > Tuning.hazardDamage) {
								lifeEnergy -= Tuning.hazardDamage;
							} else {
								lifeEnergy = 0;
							}
						}
					}
					if (obstacleType == 4 || obstacleType == 5) {
						Box spikeRect = new Box();
						spikeRect.x = spikeBox.x;
						spikeRect.w = spikeBox.w;
						// Only the lower half of the spike counts for a ball hit.
						spikeRect.y = spikeBox.y + (imgSpike.getHeight() >> 1);
						spikeRect.h = imgSpike.getHeight() >> 1;
						if (overlaps(spikeRect, ballBox)) {
							if (!kickActive) {
								bonusPoints += Tuning.spikeHitPoints;
							}
							hitFlag = false;
							kickLatch = true;
							kickX = spikeBox.x + 10;
							kickY = spikeBox.y + 10;
							kickActive = true;
							kickState = 1;
							obstacleLanded = false;
							obstacleFalling = false;
							resetBall();
						}
					}
					if (hitFlag) {
						drawBall(gg);
					}
					// Vibrates once per hurt until vibrated is reset.
					if (hurtActive && vibrated == 0) {
						vibrate(vibrateMs);
						vibrated = 1;
					}
					drawScene(gg);
					drawMeter(gg);
					if (obstacleActive && obstacleType <= 1) {
						drawBonus(gg);
					}
					gg.setColor(179, 148, 87);
					if (lifeEnergy > 0) {
						// Line from the top centre to the player, ending 10 px to one side of its
						// centre depending on facing; it is not drawn at zero energy.
						if (faceDirection == 0) {
							gg.drawLine(GameState.screenWidth >> 1, 10 + bannerFooter.getHeight(),
									PlayerSprite.x + (PlayerSprite.width >> 1) - 10, PlayerSprite.y + 20);
						} else {
							gg.drawLine(GameState.screenWidth >> 1, 10 + bannerFooter.getHeight(),
									PlayerSprite.x + (PlayerSprite.width >> 1) + 10, PlayerSprite.y + 20);
						}
					}
					if (flashActive) {
						drawFlash(gg);
					}
					if (hurtActive) {
						drawHurt(gg);
					}
					if (kickActive) {
						drawKick(gg);
					}
					// The flash and hurt animations replace the player sprite while they run.
					if (!hurtActive && !flashActive) {
						if (kickDirection == 0) {
							drawFrame(gg, PlayerSprite.x, PlayerSprite.y, 0);
						} else if (kickDirection == -1) {
							drawFrame(gg, PlayerSprite.x, PlayerSprite.y, 1);
						} else if (kickDirection == 1) {
							drawFrame(gg, PlayerSprite.x, PlayerSprite.y, 1);
						}
					}
				}
			} else if (dying && !gameDone) { // level is over
				if (!deathShown) {
					GameState.playing = false;
					deathShown = true;
				}
				lost = false;
				// After drawDeath finishes, the score is saved with the death bonus and the
				// game-over screen (state 19) takes over, with its image loaded and the gameplay
				// images dropped.
				if (gameOverFlag) {
					if (!deathDone) {
						drawPlayer(gg);
						drawDeath(gg);
					} else {
						// After the death animation the final bonus is distance plus twice
						// maxEnergy. It is added to the score only long enough for saveGame to
						// record it, then taken back off.
						bonusPoints = distance + Tuning.maxEnergy * 2;
						GameState.score += bonusPoints;
						introPlayed = false;
						saveGame();
						GameState.score -= bonusPoints;
						unloadImages(4);
						loadImages(0, 19);
						GameState.state = 19;
					}
				}
			}
			// The overlay parts are drawn on every play frame, death frames included.
			drawSprites(gg);
			return;
		}
		if (GameState.state == 19) {
			gg.setColor(0);
			gg.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
			gg.drawImage(imgTitle, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
			GameScreen.font.setImage(GameScreen.mapSprites);
			GameScreen.loader.wrap(GameScreen.font, GameScreen.textTable.get(68), GameState.screenWidth - (LevelMenu.padding << 2));
			LevelMenu.boxHeight = (GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() << 1) + (LevelMenu.padding << 1);
			LevelMenu.boxTop = (GameState.screenHeight - LevelMenu.boxHeight >> 1) - (GameScreen.font.getHeight() << 1)
					- (GameScreen.font.getHeight() >> 1);
			GameScreen.loader.drawLines(gg, LevelMenu.padding, LevelMenu.boxTop
					+ (LevelMenu.boxHeight - GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() >> 2), 17);
			// Keeps the level marked over while the game-over screen shows.
			levelOver = true;
			return;
		}
		if (GameState.state == 18) {
			gg.drawImage(bannerImage, GameState.screenWidth >> 1, GameState.screenHeight >> 1, 3);
			GameScreen.font.setImage(GameScreen.hudSprites);
			GameScreen.loader.wrap(GameScreen.font,
					GameScreen.textTable.get(66) + GameState.score,
					GameState.screenWidth - (LevelMenu.padding << 2));
			LevelMenu.boxHeight = (GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() << 1) + (LevelMenu.padding << 1);
			LevelMenu.boxTop = GameState.screenHeight - LevelMenu.boxHeight >> 1;
			gameState.drawPanel(gg, 0, LevelMenu.boxTop - LevelMenu.padding, GameState.screenWidth, LevelMenu.boxHeight, 0);
			GameScreen.loader.drawLines(gg, LevelMenu.padding, LevelMenu.boxTop
					+ (LevelMenu.boxHeight - GameScreen.font.charWidth("A") * GameScreen.loader.lineCount() >> 2), 17);
		}
	}

	/**
	 * Resets per-level counters and flags and derives this level's limits from
	 * GameState.levelNumber. Example for level 6: pipes get base - 6, barrels base - 3, and birds,
	 * snakes and mines base + 8.
	 */
	public void initLevelState() {
		resumeFlag = false;
		inputEnabled = true;
		roundStep = 0;
		pendingSave = false;
		offsetX = -GameState.screenHeight;
		offsetY = 0;
		scoreRoll = 1;
		snakeHittable = true;
		birdHittable = true;
		barrelHittable = true;
		pipeHittable = true;
		mineHittable = true;
		tick = 1;
		lifeEnergy = Tuning.maxEnergy;
		levelIndex = GameState.levelNumber;
		distance = levelIndex * Layout.levelDistance;
		fadeIn = true;
		levelOver = false;
		scoreBase = 0;
		levelScore = 0;
		scoreTick = 0;
		spawnLimit = 6;
		jumpTimer = 0;
		mineFalling = false;
		pipeFalling = false;
		snakeFalling = false;
		barrelFalling = false;
		birdFalling = false;
		scoreTick = 0;
		stepCount = 0;
		dying = false;
		transitioning = false;
		gameDone = false;
		pipeCount = 0;
		// Pipes become scarcer faster from level 5 on: level 3 loses 1 and level 6 loses 6.
		if (GameState.levelNumber < 5) {
			pipeLimit = Tuning.basePipeLimit - GameState.levelNumber / 2;
		} else {
			pipeLimit = Tuning.basePipeLimit - GameState.levelNumber;
		}
		barrelCount = 0;
		barrelLimit = Tuning.baseBarrelLimit - GameState.levelNumber / 2;
		birdCount = 0;
		birdLimit = Tuning.baseBirdLimit + (GameState.levelNumber + 2);
		snakeCount = 0;
		snakeLimit = Tuning.baseSnakeLimit + (GameState.levelNumber + 2);
		mineCount = 0;
		mineLimit = Tuning.baseMineLimit + (GameState.levelNumber + 2);
		canAct = true;
		hitCount = 0;
		bonusPoints = 0;
		deathHandled = false;
		savedEnergy = lifeEnergy;
		timerA = 0;
		spawnCount = 0;
		dropInterval = Tuning.baseDropInterval;
		extraScore = 0;
		scrollSpeed = 1;
		totalScore = 0;
		spawnFlag = false;
		auxCounter1 = 0;
		auxCounter2 = 0;
		spawnLatch = false;
		phase = 4;
		stepSize = 1;
		hitKind = 8;
	}

	/**
	 * Tests the player against each falling object. Birds, snakes and mines knock distance back by
	 * 15, 15 and 25 and cost energy; the barrel refills the balls and the pipe heals, each with a
	 * flash. The Hittable flag limits each effect to once per drop, while hitActive and hitKind
	 * are set on every overlapping step.
	 */
	private void handleCollisions() {
		if (playerSprite.collidesWith(birdSprite)) {
			if (birdHittable) {
				birdHittable = false;
				birdFalling = false;
				hurtActive = true;
				distance -= 15;
				if (lifeEnergy > Tuning.birdDamage) {
					lifeEnergy -= Tuning.birdDamage;
				} else {
					lifeEnergy = 0;
				}
			}
			hitNow = true;
			hitActive = true;
			hitKind = 2;
		}
		if (playerSprite.collidesWith(snakeSprite)) {
			if (snakeHittable) {
				snakeHittable = false;
				snakeFalling = false;
				hurtActive = true;
				distance -= 15;
				if (lifeEnergy > Tuning.snakeDamage) {
					lifeEnergy -= Tuning.snakeDamage;
				} else {
					lifeEnergy = 0;
				}
			}
			hitNow = true;
			hitActive = true;
			hitKind = 3;
		}
		if (playerSprite.collidesWith(barrelSprite)) {
			if (barrelHittable) {
				flashActive = true;
				barrelHittable = false;
				ballsLeft = Layout.maxBalls;
				barrelFalling = false;
			}
			hitNow = true;
			hitActive = true;
			hitKind = 1;
		}
		if (playerSprite.collidesWith(pipeSprite)) {
			if (pipeHittable) {
				flashActive = true;
				pipeHittable = false;
				// Moves the pipe above the screen so it stops touching the player.
				pipeSprite.y = -11;
				pipeFalling = false;
				// Heals without passing the maximum: with a 100 maximum and 30 heal, 80 becomes
				// 100 and 60 becomes 90.
				if (lifeEnergy < Tuning.maxEnergy - Tuning.pipeHeal) {
					lifeEnergy += Tuning.pipeHeal;
				} else {
					lifeEnergy = Tuning.maxEnergy;
				}
			}
			hitActive = true;
			hitKind = 4;
		}
		if (playerSprite.collidesWith(mineSprite)) {
			if (mineHittable) {
				mineHittable = false;
				hurtActive = true;
				distance -= 25;
				if (lifeEnergy > Tuning.mineDamage) {
					lifeEnergy -= Tuning.mineDamage;
				} else {
					lifeEnergy = 0;
				}
			}
			if (lifeEnergy > Tuning.maxEnergy) {
				lifeEnergy = Tuning.maxEnergy;
			}
			hitNow = true;
			hitActive = true;
			hitKind = 5;
		}
	}

	public void vibrate(int ms) {
		if (GameMIDlet.vibrationEnabled) {
			GameMIDlet.display.vibrate(ms);
		}
	}

	/**
	 * Marks game over at zero energy. Otherwise, once distance passes the end of the current
	 * level, it clamps distance to that end and pays distance plus remaining energy as bonus;
	 * since distance is cumulative, level index 2 with 1000 per level and 40 energy pays 3040. The
	 * last level leads to the ending (state 20), the others to the level-complete screen (state
	 * 18).
	 */
	public void checkLevelEnd() {
		if (lifeEnergy == 0) {
			gameOverFlag = true;
		}
		if (lifeEnergy > 0 && distance > Layout.levelDistance * (levelIndex + 1)) {
			distance = Layout.levelDistance * (levelIndex + 1);
			savedEnergy = lifeEnergy;
			if (distance < 0) {
				distance = 0;
			}
			bonusPoints += distance + lifeEnergy;
			GameState.score += bonusPoints;
			totalScore += bonusPoints;
			clampScore();
			if (levelIndex == MAX_LEVELS - 1) { // game is over
				unloadImages(4);
				loadImages(0, 20);
				GameState.state = 20;
				levelOver = true;
				gameDone = true;
				levelScore = 0;
				introPlayed = false;
				levelIndex = 0;
				GameState.levelNumber = 0;
				saveGame();
			} else {
				GameState.state = 18;
				transitioning = true;
				levelIndex++;
				GameState.levelNumber = (byte) levelIndex;
				lifeEnergy = Tuning.maxEnergy;
				// restartLevel, run when leaving state 18, recomputes these limits through
				// initLevelState.
				spawnLimit = Tuning.baseSpawnLimit + GameState.levelNumber / 2;
				scoreRoll = 0;
				pipeCount = 0;
				pipeLimit = Tuning.basePipeLimit - GameState.levelNumber / 2;
				barrelCount = 0;
				barrelLimit = Tuning.baseBarrelLimit - GameState.levelNumber / 2;
				birdCount = 0;
				birdLimit = Tuning.baseBirdLimit + (GameState.levelNumber + 2);
				snakeCount = 0;
				snakeLimit = Tuning.baseSnakeLimit + (GameState.levelNumber + 2);
				mineCount = 0;
				mineLimit = Tuning.baseMineLimit + (GameState.levelNumber + 2);
				// Spawns come closer together, by two distance units per level number.
				dropInterval = (short) (Tuning.baseDropInterval - (GameState.levelNumber << 1));
				introPlayed = false;
				saveGame();
			}
			birdFalling = false;
			barrelFalling = false;
			snakeFalling = false;
			pipeFalling = false;
			mineFalling = false;
		}
	}

	/**
	 * Advances one play step: the jump or hit timer, distance, the player's settle toward groundY,
	 * the level-end check, the tick and animPhase cycles, and spawning. At zero energy it instead
	 * sets up the death state.
	 */
	private void updateTimers() {
		// A held jump takes precedence; the hit timer waits until the jump ends.
		if (jumpPressed) {
			jumpTimer++;
			if (jumpTimer > 5) {
				jumpTimer = 0;
				jumpPressed = false;
			}
		} else if (hitActive) {
			hitTimer++;
			if (hitTimer > 6) {
				hitTimer = 0;
				hitActive = false;
				hitNow = false;
			}
		}
		if (lifeEnergy > 0) {
			distance += scrollSpeed;
			// The player eases toward groundY by 1 px per step.
			if (PlayerSprite.y > groundY) {
				PlayerSprite.y--;
			}
			if (PlayerSprite.y < groundY) {
				PlayerSprite.y++;
			}
		}
		checkLevelEnd();
		if (lifeEnergy > 0) {
			if (tick >= animFrames) {
				tick = 1;
			} else {
				tick++;
			}
		}
		if (lifeEnergy > 0) {
			phaseTick++;
			if (animPhase == 0 && phaseTick >= 2) {
				animPhase = 1;
				phaseTick = 0;
			} else if (animPhase == 1 && phaseTick >= 2) {
				animPhase = 2;
				phaseTick = 0;
			} else if (animPhase == 2 && phaseTick >= 2) {
				animPhase = 0;
				phaseTick = 0;
			}
		} else {
			// The death setup runs once; the rest of this branch repeats on each call, moving the
			// objects and holding the player at groundY.
			if (!deathHandled) {
				offsetX = 0;
				offsetY = GameState.screenHeight;
				clampScore();
				deathHandled = true;
			}
			if (barrelSprite.y > -13) {
				barrelSprite.y -= barrelSpeed;
			}
			if (pipeSprite.y > -11) {
				pipeSprite.y -= pipeSpeed;
			}
			if (birdSprite.y > -13) {
				birdSprite.y += birdSpeed;
			}
			if (snakeSprite.y > -18) {
				snakeSprite.y += snakeSpeed;
			}
			if (mineSprite.y > -13) {
				mineSprite.y += 0;
			}
			lost = false;
			dying = true;
			PlayerSprite.y = (short) groundY;
			offsetX = 0;
			offsetY = 0;
			stepCount = 0;
			GameState.playing = false;
			levelOver = true;
		}
		if (lifeEnergy > 0 && GameState.state != 20) {
			spawnEnemies();
		}
	}

	/**
	 * Chooses at most one object kind per spawn interval, then moves each object that is falling
	 * and parks the others above floorY.
	 */
	public void spawnEnemies() {
		if (lifeEnergy > 0) {
			// Spawns once each time distance crosses a multiple of dropInterval. With interval 50
			// and speed 3, distance 150 leaves remainder 0 and spawns; 153 leaves 3, which neither
			// spawns nor releases the latch; 156 leaves 6 and releases it.
			if (distance % dropInterval < scrollSpeed && !spawnLatch) {
				spawnLatch = true;
				spawnCount++;
				spawnLane = random.nextInt(5);
				if (spawnLane < 0) {
					spawnLane *= -1;
				}
				// Before level index 3 the snake and mine lanes become bird or barrel, alternating
				// by spawnCount.
				if ((spawnLane == 2 || spawnLane == 3) && levelIndex < 3) {
					spawnLane = spawnCount % 2 == 0 ? 0 : 1;
				}
				// A lane whose object is still on screen becomes 5, meaning none.
				if (pipeSprite.y > 0 && pipeSprite.y < GameState.screenHeight && spawnLane == 4) {
					spawnLane = 5;
				}
				if (barrelSprite.y > 0 && barrelSprite.y < GameState.screenHeight && spawnLane == 1) {
					spawnLane = 5;
				}
				if (birdSprite.y > 0 && birdSprite.y < GameState.screenHeight) {
					if (spawnLane == 0) {
						spawnLane = 5;
					}
					vibrated = 0;
				}
				if (snakeSprite.y > 0 && snakeSprite.y < GameState.screenHeight) {
					if (spawnLane == 2) {
						spawnLane = 5;
					}
					vibrated = 0;
				}
				if (mineSprite.y > 0 && mineSprite.y < GameState.screenHeight) {
					if (spawnLane == 3) {
						spawnLane = 5;
					}
					vibrated = 0;
				}
				// Each kind stops spawning once its per-level count reaches its limit.
				switch (spawnLane) {
				case 0:
					if (birdCount < birdLimit) {
						birdCount++;
						break;
					}
					spawnLane = 5;
					break;
				case 1:
					if (barrelCount < barrelLimit) {
						barrelCount++;
						break;
					}
					spawnLane = 5;
					break;
				case 2:
					if (snakeCount < snakeLimit) {
						snakeCount++;
						break;
					}
					spawnLane = 5;
					break;
				case 3:
					if (mineCount < mineLimit) {
						mineCount++;
						break;
					}
					spawnLane = 5;
					break;
				case 4:
					if (pipeCount < pipeLimit) {
						pipeCount++;
						break;
					}
					spawnLane = 5;
					break;
				default:
					break;
				}
			} else { // wait until the next spawn interval
				spawnLane = 5;
				if (distance % dropInterval > scrollSpeed) {
					spawnLatch = false;
				}
			}
			floorY = Layout.spawnY;
			// A bird drops at the player's centre x.
			if (spawnLane == 0 && birdSprite.y <= floorY) {
				birdSprite.x = (short) (PlayerSprite.x + (imgPlayer.getWidth() / Tuning.playerFrames >> 1));
				birdHittable = true;
				birdFalling = true;
			}
			// A falling object moves down until it is within 10 px of the bottom, then returns to
			// rest above floorY and stops falling.
			if (birdSprite.y <= GameState.screenHeight - 10 && birdFalling) {
				birdSprite.y += birdSpeed;
			} else {
				birdSprite.y = (short) (floorY - imgBird.getHeight());
				birdFalling = false;
			}
			if (spawnLane == 2 && snakeSprite.y <= floorY) {
				// The snake drops on the player's half of the screen, at 2/3 or 1/3 of the width;
				// the barrel and pipe drop on the other half.
				snakeSprite.x = (short) (PlayerSprite.x > GameState.screenWidth >> 1 ? GameState.screenWidth * 2 / 3
						: GameState.screenWidth * 1 / 3);
				snakeHittable = true;
				snakeFalling = true;
			}
			if (snakeSprite.y <= GameState.screenHeight - 10 && snakeFalling) {
				snakeSprite.y += snakeSpeed;
			} else {
				snakeSprite.y = (short) (floorY - 18);
				snakeFalling = false;
			}
			if (spawnLane == 1 && barrelSprite.y <= floorY) {
				barrelSprite.x = (short) (PlayerSprite.x < GameState.screenWidth >> 1 ? GameState.screenWidth * 2 / 3
						: GameState.screenWidth * 1 / 3);
				barrelHittable = true;
				barrelFalling = true;
			}
			if (barrelSprite.y <= GameState.screenHeight - 10 && barrelFalling) {
				barrelSprite.y += barrelSpeed;
			} else {
				barrelSprite.y = (short) (floorY - 13);
				barrelFalling = false;
			}
			if (spawnLane == 4 && pipeSprite.y <= floorY) {
				pipeSprite.x = (short) (PlayerSprite.x < GameState.screenWidth >> 1 ? GameState.screenWidth * 2 / 3
						: GameState.screenWidth * 1 / 3);
				pipeHittable = true;
				pipeFalling = true;
			}
			if (pipeSprite.y <= GameState.screenHeight - 10 && pipeFalling) {
				pipeSprite.y += pipeSpeed;
			} else {
				pipeSprite.y = (short) (floorY - 11);
				pipeFalling = false;
			}
			if (spawnLane == 3 && barrelSprite.y <= floorY) {
				mineSprite.x = (short) (PlayerSprite.x > GameState.screenWidth >> 1 ? GameState.screenWidth * 2 / 3
						: GameState.screenWidth * 1 / 3);
				mineHittable = true;
				mineFalling = true;
			}
			if (mineSprite.y <= GameState.screenHeight - 10 && mineFalling) {
				mineSprite.y += 0;
				return;
			}
			mineSprite.y = (short) (floorY - 13);
			mineFalling = false;
		}
	}

	private void clampScore() {
		if (bonusPoints < 0) {
			bonusPoints = 0;
		}
	}

	/**
	 * Object speeds rise by one per level. Scroll speed is basePipeSpeed + 2 for level numbers 0
	 * and 1, basePipeSpeed for 2 to 4, and pipeSpeed (basePipeSpeed + levelIndex) from 5 on, so
	 * level 6 scrolls at base + 6.
	 */
	private void setSpeeds() {
		birdSpeed = Layout.baseBirdSpeed + (levelIndex - 1);
		snakeSpeed = Tuning.baseSnakeSpeed + (levelIndex - 1);
		barrelSpeed = Tuning.baseBarrelSpeed + levelIndex;
		pipeSpeed = Tuning.basePipeSpeed + levelIndex;
		animSpeed = (short) (2 + (levelIndex >> 1));
		animFrames = 8;
		if (GameState.levelNumber <= 1) {
			scrollSpeed = (short) (Tuning.basePipeSpeed + 2);
			return;
		}
		if (GameState.levelNumber > 1 && GameState.levelNumber < 5) {
			scrollSpeed = (short) Tuning.basePipeSpeed;
			return;
		}
		scrollSpeed = (short) pipeSpeed;
	}

	/**
	 * Adds 100 per call and derives levelScore as scoreTick / 1000, one point per 10 calls.
	 */
	private void addScore() {
		if (lifeEnergy > 0 && !transitioning) {
			scoreTick += 100;
			levelScore = (short) (scoreTick / 1000);
		}
	}

	private void onTick() {
	}

	/**
	 * Draws the sub-rectangle (srcX, srcY, width, height) of img at screen position (x, y) by
	 * clipping to the target rectangle and shifting the whole image so the source corner lands on
	 * (x, y). The full-screen clip is restored afterwards, so callers never inherit the narrow clip.
	 */
	public void drawImageRegion(Graphics g, Image img, int x, int y, int srcX, int srcY, int width, int height) {
		// Negative source offsets are clamped to 0.
		if (srcX < 0) {
			srcX = 0;
		}
		if (srcY < 0) {
			srcY = 0;
		}
		// When the requested region runs past the right edge, its width is shortened. Example: a
		// 40 px wide strip with srcX = 32 and width = 10 draws only 8 px. A frame index past the
		// last frame therefore gives zero or negative width and draws nothing.
		if (srcX + width > img.getWidth()) {
			width = img.getWidth() - srcX;
		}
		if (srcY + height > img.getHeight()) {
			height = img.getHeight() - srcY;
		}
		// Anchor 20 places the shifted image by its top-left corner.
		g.setClip(x, y, width, height);
		g.drawImage(img, x - srcX, y - srcY, 20);
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
	}

	/**
	 * Places the overlay parts using frame sizes from spriteParts: part 2 at the left middle, part
	 * 3 mirrored from the right edge, part 5 at the top right and part 4 on the player. It reads
	 * PlayerSprite, so the level must be set up first.
	 */
	public static void layoutParts() {
		sizeW = PlayerSprite.width;
		sizeH = PlayerSprite.height;
		leftEdge = spriteParts[0].frameHeight(0);
		rightEdge = spriteParts[4].frameWidth(4);
		rightSpan = spriteParts[1].frameHeight(1);
		leftSpan = spriteParts[1].frameWidth(1);
		halfDeltaX = (spriteParts[4].width - spriteParts[4].width) / 2;
		halfDeltaY = (spriteParts[4].height - spriteParts[4].height) / 2;
		partX[2] = rightSpan - leftEdge;
		partY[2] = GameState.screenHeight >> 1;
		partX[3] = GameState.screenWidth - rightEdge - (rightSpan - leftEdge);
		partY[3] = GameState.screenHeight >> 1;
		partX[4] = PlayerSprite.x;
		partY[4] = PlayerSprite.y;
		partX[5] = GameState.screenWidth - rightEdge;
		partY[5] = leftEdge;
	}

	/**
	 * Recomputes the layout on each call and draws the translucent frames of sets 0, 4 and 2 at
	 * parts 2, 3 and 5. When a slot is picked and the selected part is neither 0 nor 4, the opaque
	 * set selectedFrame is drawn at that part, shifted by half the difference of two frame sizes.
	 */
	public static void drawSprites(Graphics g) {
		layoutParts();
		spriteFrames[0].paint(g, partX[2], partY[2], 0);
		spriteFrames[4].paint(g, partX[3], partY[3], 0);
		spriteFrames[2].paint(g, partX[5], partY[5], 0);
		if (GameScreen.slotPicked && selectedPart != 4 && selectedPart != 0) {
			spriteParts[selectedFrame].paint(g, partX[selectedPart] - (leftSpan - rightEdge >> 1),
					partY[selectedPart] - (rightSpan - leftEdge >> 1), 0);
		}
	}

	/**
	 * Part 2 selects set 1 and part 3 selects set 5; other parts keep the previous frame.
	 */
	public static void selectPart(int part) {
		selectedPart = part;
		switch (part) {
		case 2:
			selectedFrame = 1;
			return;
		case 3:
			selectedFrame = 5;
			break;
		default:
			break;
		}
	}
}
