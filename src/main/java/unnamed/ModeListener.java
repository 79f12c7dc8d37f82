/*
 * A one-method callback that receives a mode number and a force flag.
 */
package unnamed;

public interface ModeListener {
	void onModeChange(int mode, boolean force);
}
