package unnamed;

/** Plays loaded sounds on channels; a channel plays one sound at a time. */
public interface SoundPlayer {
	/**
	 * The sound number given here is the one later passed to play and isLoaded.
	 */
	void load(int sound, int resourceId, int loops, int priority);

	boolean isLoaded(int sound);

	boolean isPlaying(int channel);

	void play(int channel, byte sound);

	/** Stops a channel, or every channel for -1. */
	void stop(int channel);

	void setEnabled(boolean enabled);
}
