package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sounds on javax.microedition.media: one Player per loaded sound (a WAV resource /id.wav); each
 * channel remembers the sound it plays. Where the machine has no audio, a sound fails to load or
 * to start and the game goes on without it.
 */
public class ChannelSoundPlayer implements SoundPlayer {
	private Player[] sounds;
	private int[] playing;
	private boolean enabled = true;

	public ChannelSoundPlayer(GameScreen screen, int channels) {
		sounds = new Player[channels];
		playing = new int[channels];
		for (int i = 0; i < channels; i++) {
			playing[i] = -1;
		}
	}

	public void load(int sound, int resourceId, int loops, int priority) {
		try {
			Player player = Manager.createPlayer(getClass().getResourceAsStream("/" + resourceId + ".wav"), "audio/x-wav");
			player.setLoopCount(loops);
			player.prefetch();
			sounds[sound] = player;
		} catch (Exception e) {
			System.out.println("sound " + resourceId + " is not available: " + e);
		}
	}

	public boolean isLoaded(int sound) {
		return sounds[sound] != null;
	}

	public boolean isPlaying(int channel) {
		int sound = playing[channel];
		return sound != -1 && sounds[sound] != null && sounds[sound].getState() == Player.STARTED;
	}

	public void play(int channel, byte sound) {
		if (enabled && sounds[sound] != null) {
			stop(channel);
			try {
				sounds[sound].setMediaTime(0);
				sounds[sound].start();
				playing[channel] = sound;
			} catch (Exception e) {
				System.out.println("sound " + sound + " can't play: " + e);
			}
		}
	}

	public void stop(int channel) {
		for (int i = 0; i < playing.length; i++) {
			if ((channel == -1 || channel == i) && playing[i] != -1) {
				try {
					sounds[playing[i]].stop();
				} catch (Exception e) {
					// a sound that cannot stop has ended already
				}
				playing[i] = -1;
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
