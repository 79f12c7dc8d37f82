package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Sounds on javax.microedition.media: a Player per loaded sound (the WAV resource /id.wav); each
 * channel remembers the player it started until that player ends or is stopped. MicroEmulator
 * closes a player once it has played, so the next play of that sound makes it anew. Where the
 * machine has no audio, a sound does not load and the game goes on without it.
 */
public class ChannelSoundPlayer implements SoundPlayer, PlayerListener {
	/**
	 * A non-zero entry marks a sound as loaded, so resource id 0 always counts as not loaded.
	 */
	private int[] resources;
	private Player[] sounds;
	private Player[] channels;
	private boolean enabled = true;

	public ChannelSoundPlayer(GameScreen screen, int count) {
		resources = new int[count];
		sounds = new Player[count];
		// Channels share the sound count, so channel numbers must stay below it.
		channels = new Player[count];
	}

	private Player create(int resourceId) {
		try {
			// A missing resource gives a null stream, createPlayer throws, and the sound is left
			// unloaded.
			Player player = Manager.createPlayer(getClass().getResourceAsStream("/" + resourceId + ".wav"), "audio/x-wav");
			player.prefetch();
			player.addPlayerListener(this);
			return player;
		} catch (Exception e) {
			System.out.println("sound " + resourceId + " is not available: " + e);
			return null;
		}
	}

	/** Sounds play once; the loop count and priority of this game are 1. */
	public void load(int sound, int resourceId, int loops, int priority) {
		sounds[sound] = create(resourceId);
		// A failed load leaves resources at 0, so play skips that sound.
		if (sounds[sound] != null) {
			resources[sound] = resourceId;
		}
	}

	public boolean isLoaded(int sound) {
		return resources[sound] != 0;
	}

	public synchronized boolean isPlaying(int channel) {
		return channels[channel] != null;
	}

	public synchronized void play(int channel, byte sound) {
		if (enabled && isLoaded(sound)) {
			// A channel holds at most one player; starting a sound ends the previous one.
			stop(channel);
			// Each player is used once and taken out of sounds. If making it anew fails, player is
			// null and the exception is caught below, so the sound is skipped.
			Player player = sounds[sound] != null ? sounds[sound] : create(resources[sound]);
			sounds[sound] = null;
			try {
				player.start();
				// The channel is taken only once start has succeeded.
				channels[channel] = player;
			} catch (Exception e) {
				System.out.println("sound " + sound + " can't play: " + e);
			}
		}
	}

	public synchronized void stop(int channel) {
		for (int i = 0; i < channels.length; i++) {
			// Channel -1 stops every channel.
			if ((channel == -1 || channel == i) && channels[i] != null) {
				Player player = channels[i];
				// Cleared before close, so the listener finds nothing left to clear.
				channels[i] = null;
				player.close();
			}
		}
	}

	public void setEnabled(boolean enabled) {
		// Turning sound off does not stop what is playing; only later plays are skipped.
		this.enabled = enabled;
	}

	/** A player that has ended or stopped frees its channel. */
	public synchronized void playerUpdate(Player player, String event, Object data) {
		// The listener runs on the player's thread; the lock keeps it in step with play and stop.
		if (END_OF_MEDIA.equals(event) || STOPPED.equals(event) || CLOSED.equals(event)) {
			for (int i = 0; i < channels.length; i++) {
				if (channels[i] == player) {
					channels[i] = null;
				}
			}
		}
	}
}
