/*
 * Checks that sound effects are gated on the game screen and that the channel player stops and
 * mutes.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/** Runs with the null sound device of src/test/alsa, so that players start on any machine. */
public class SoundTest {
	@Rule
	public TestRule game = Game.LOCKED;

	@Test
	public void aPlayingSoundBlocksAnotherOnChannelZero() {
		GameScreen screen = Game.screen;
		GameScreen.soundEnabled = false;
		// -1 means nothing was requested, so any accepted play call shows up here.
		screen.pendingValue = -1;
		screen.playSoundEffect((byte) 0);
		assertEquals("sound off: nothing plays", -1, screen.pendingValue);
		GameScreen.soundEnabled = true;
		screen.playSoundEffect((byte) 0);
		assertEquals(0, screen.pendingValue);
		// Sound 3 is refused while sound 0 still plays on channel 0.
		screen.playSoundEffect((byte) 3);
		assertEquals("blocked while sound 0 plays", 0, screen.pendingValue);
		// Stopping frees channel 0, so sound 3 is accepted next.
		screen.stopSounds();
		screen.playSoundEffect((byte) 3);
		assertEquals(3, screen.pendingValue);
	}

	@Test
	public void stopAndDisableSilenceTheChannels() {
		ChannelSoundPlayer player = new ChannelSoundPlayer(Game.screen, 7);
		// Loads two sounds from resource ids, each with one loop and priority 1.
		player.load(0, 7171, 1, 1);
		player.load(1, 7168, 1, 1);
		player.play(0, (byte) 0);
		player.play(2, (byte) 1);
		assertTrue(player.isPlaying(0) && player.isPlaying(2));
		// As SoundPlayer states, -1 stops every channel.
		player.stop(-1);
		assertFalse(player.isPlaying(0) || player.isPlaying(2));
		// Once the player is disabled, play calls start nothing.
		player.setEnabled(false);
		player.play(0, (byte) 0);
		assertFalse("muted", player.isPlaying(0));
	}
}
