package unnamed;

/** Places and sizes on a 360 x 640 screen, the level length and the falling objects' motion. */
public class Layout {
	/**
	 * Every place and size here assumes a 360 x 640 screen.
	 */
	public static final int levelDistance = 500;
	public static final int maxBalls = 5;
	/** Objects wait above the screen, this far down less their height. */
	public static final int spawnY = 0;
	public static final int baseBirdSpeed = 7;
	public static final int fallSpeed = 3;
	public static final int rightFallSpeed = 3;
	public static final int hazardDriftX = 1;
	public static final int fallThresholdY = 200;
	public static final int leftBonusX = 40;
	public static final int leftBonusY = 150;
	public static final int rightBonusX = 300;
	public static final int rightBonusY = 150;
	public static final int leftBonusSpeedX = 2;
	public static final int leftBonusSpeedY = 4;
	public static final int rightBonusSpeedX = 2;
	public static final int rightBonusSpeedY = 4;

	public static final int hazardFrames = 2;
	public static final int spikeFrames = 2;
	public static final int birdFrames = 2;
	public static final int snakeFrames = 2;

	public static final int hudTextY = 12;
	public static final int energyIconX = 8;
	public static final int energyIconY = 4;
	public static final int energyBarX = 40;
	public static final int energyBarY = 10;
	/**
	 * The energy bar runs from x 40 to 140 and from y 10 to 20.
	 */
	public static final int energyBarWidth = 100;
	public static final int energyBarHeight = 10;
	public static final int ballIconX = 8;
	public static final int ballIconY = 34;
	public static final int ballTextX = 280;
	public static final int bannerY = 52;
	public static final int bannerOverlap = 0;
	/**
	 * The meter spans x 340 to 352, 8 pixels in from the right edge.
	 */
	public static final int meterX = 340;
	/** Set to a quarter of the screen height when a game loads. */
	public static int meterY = 160;
	public static final int meterWidth = 12;
	/**
	 * From the default meterY of 160, the meter ends at y 460.
	 */
	public static final int meterHeight = 300;
	/** Space between the lines of the name entry screen. */
	public static final int gap = 8;
}
