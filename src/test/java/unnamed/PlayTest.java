/*
 * Plays level 1 on the real game screen and forces collisions by moving falling sprites onto the
 * player. It covers the level end by cheat key, damage and push-back, healing, the ball refill,
 * death with retry or name entry, and a thrown ball scoring on a spike.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

import main.GameMIDlet;

public class PlayTest {
	@Rule
	public TestRule game = Game.LOCKED;

	/** Puts a falling object on the player so that the next frame's collision check meets it. */
	private static void dropOnPlayer(ActorSprite sprite) {
		// Copies the player's static position, so the two boxes share a top left corner and
		// overlap.
		sprite.x = PlayerSprite.x;
		sprite.y = PlayerSprite.y;
	}

	@Test
	public void levelEndShowsTheScoreAndStartsTheNextLevel() {
		GameScreen2 g = Game.newGame();
		// Key '9' ends the level only while cheats are on, so they are switched off again at once
		// for later tests.
		GameMIDlet.cheatsEnabled = true;
		Game.key('9');
		GameMIDlet.cheatsEnabled = false;
		assertEquals("the level-end screen", 18, GameState.state);
		assertEquals(1, GameState.levelNumber);
		assertTrue("the bonus is scored", GameState.score >= Layout.levelDistance);
		Game.key(Game.FIRE);
		assertEquals(4, GameState.state);
		assertEquals(1, g.levelIndex);
		// Level 2 starts where level 1 ended, allowing up to two frames of scrolling at the new
		// speed.
		assertTrue("from the end of level 1", g.distance >= Layout.levelDistance && g.distance <= Layout.levelDistance + 2 * g.scrollSpeed);
		// Level 2 allows three birds more than the base, while the pipe limit stays at the base.
		assertEquals(Tuning.baseBirdLimit + 3, g.birdLimit);
		assertEquals(Tuning.basePipeLimit, g.pipeLimit);
		// Following Tuning, basePipeSpeed 1 plus 2 on level 2 gives 3.
		assertEquals("scroll speed on level 2", 3, g.scrollSpeed);
	}

	@Test
	public void hurtHealAndRefill() {
		GameScreen2 g = Game.newGame();
		// Both flags make the bird count for the next frame's collision check.
		g.birdFalling = true;
		g.birdHittable = true;
		int distance = g.distance;
		dropOnPlayer(g.birdSprite);
		Game.frames(1);
		assertEquals(Tuning.maxEnergy - Tuning.birdDamage, g.lifeEnergy);
		assertTrue("pushed back", g.distance < distance);

		// At 500, energy is far enough below maxEnergy, 1000, for the full heal of 200 to show.
		g.lifeEnergy = 500;
		g.pipeFalling = true;
		g.pipeHittable = true;
		dropOnPlayer(g.pipeSprite);
		Game.frames(1);
		assertEquals(500 + Tuning.pipeHeal, g.lifeEnergy);

		// With only one ball left, the refill to Layout.maxBalls is visible.
		g.ballsLeft = 1;
		g.barrelFalling = true;
		g.barrelHittable = true;
		dropOnPlayer(g.barrelSprite);
		Game.frames(1);
		assertEquals("balls refilled", Layout.maxBalls, g.ballsLeft);

		Bounds bounds = g.playerSprite;
		// PlayerSprite is read both as Bounds and as Rect, and the two views must report the same
		// edges.
		Rect rect = bounds;
		assertTrue(rect.right > rect.left);
		assertEquals("the same edges through either type", rect.left, bounds.left);
		assertEquals(rect.bottom, bounds.bottom);
	}

	@Test
	public void deathLeadsToRetryOrNameEntry() {
		GameScreen2 g = Game.newGame();
		// With energy 1, the bird's 150 damage is fatal.
		g.lifeEnergy = 1;
		g.birdFalling = true;
		g.birdHittable = true;
		dropOnPlayer(g.birdSprite);
		// Allows up to 60 frames for the death animation to reach game over, state 19.
		for (int i = 0; i < 60 && GameState.state != 19; i++) {
			Game.frames(1);
		}
		assertEquals("game over", 19, GameState.state);
		assertEquals("the final bonus is saved", GameState.score + g.bonusPoints, GameState.storedScore);
		Game.key(Game.SOFT_RIGHT);
		assertEquals("retry", 4, GameState.state);
		assertEquals(Tuning.maxEnergy, g.lifeEnergy);
		assertEquals(0, g.levelIndex);

		// Zero energy ends the retried game without any hit.
		g.lifeEnergy = 0;
		for (int i = 0; i < 60 && GameState.state != 19; i++) {
			Game.frames(1);
		}
		Game.key(Game.SOFT_LEFT);
		assertEquals("name entry", 7, GameState.state);
		assertEquals(GameState.score + g.bonusPoints, GameState.highScoreScreen.score);
	}

	@Test
	public void aThrownBallThatHitsASpikeScores() {
		GameScreen2 g = Game.newGame();
		// The test sets obstacle type 4 for the spike that the ball is to hit.
		g.obstacleType = 4;
		g.ballsLeft = Layout.maxBalls;
		Game.key(Game.FIRE);
		assertEquals("a ball thrown to the left", -1, g.ballDirection);
		assertEquals(Layout.maxBalls - 1, g.ballsLeft);
		int points = g.bonusPoints;
		// Puts the spike's bottom edge at the ball's top so the two boxes touch at the next check.
		g.spikeBox.x = g.ballBox.x;
		g.spikeBox.y = g.ballBox.y - g.spikeBox.h;
		Game.frames(1);
		assertEquals(points + Tuning.spikeHitPoints, g.bonusPoints);
		// A spent ball is parked off screen at x -50.
		assertEquals("the ball is gone", -50, g.ballBox.x);
	}
}
