package unnamed;

/** Game rules: energy, damage and healing, spawn quotas, speeds, and the frame counts of the art strips. */
public class Tuning {
	/**
	 * A full bar survives six bird hits (900) and falls on the seventh.
	 */
	public static final int maxEnergy = 1000;
	public static final int hazardDamage = 200;
	public static final int birdDamage = 150;
	public static final int snakeDamage = 150;
	public static final int mineDamage = 250;
	public static final int pipeHeal = 200;
	public static final int hazardHitPoints = 100;
	public static final int spikeHitPoints = 50;

	/**
	 * Quotas on level 1; on level 2 the bird quota is this base plus 3.
	 */
	public static final int baseSpawnLimit = 5;
	public static final int basePipeLimit = 3;
	public static final int baseBarrelLimit = 3;
	public static final int baseBirdLimit = 4;
	public static final int baseSnakeLimit = 2;
	public static final int baseMineLimit = 1;
	/** Distance between two drops on level 1; 2 less on each level after. */
	public static final int baseDropInterval = 37;

	/** Also the scroll speed: this plus 2 on levels 1 and 2 (3), this on levels 3 to 5. */
	public static final int basePipeSpeed = 1;
	public static final int baseBarrelSpeed = 5;
	public static final int baseSnakeSpeed = 7;

	public static final int playerFrames = 4;
	public static final int stepFrames = 3;
	public static final int pipeFrames = 4;
	public static final int bannerFrames = 4;
	public static final int kickFrames = 4;
	public static final int hurtFrameCount = 4;
	/**
	 * Index of the last hurt frame, one less than hurtFrameCount.
	 */
	public static final int hurtLastFrame = 3;
	public static final int flashFrames = 4;
	/**
	 * With deathDelay 2, each of the 4 death frames shows 3 frames, 12 in all.
	 */
	public static final int deathFrames = 4;
	/** Frames each death frame shows, less one. */
	public static final int deathDelay = 2;
}
