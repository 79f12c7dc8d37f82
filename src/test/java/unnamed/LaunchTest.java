/*
 * Checks the state that loading leaves behind: three screens in the flow, the emulated 360 x 640
 * size, loaded fonts and texts, the high-score screen, and the title's first question.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class LaunchTest {
	@Rule
	public TestRule game = Game.LOCKED;

	@Test
	public void loadingBuildsTheScreensAndShowsTheTitle() {
		GameFlow flow = Game.screen.flow;
		assertEquals(0, flow.currentIndex());
		assertTrue(flow.screens[0] instanceof Battle);
		assertTrue(flow.screens[1] instanceof MenuScreen);
		assertTrue(flow.screens[2] instanceof GameScreen2);
		assertEquals(360, GameState.screenWidth);
		assertEquals(640, GameState.screenHeight);
		assertTrue(GameState.uiFontHeight > 0 && GameState.hudFontHeight > 0);
		assertEquals("Play", GameScreen.textTable.get(15));
		assertNotNull(GameState.highScoreScreen);
		assertEquals(0, Battle.phase);
		// One frame lets the title set its soft keys, which are read only after it.
		Game.frames(1);
		assertEquals("the title asks about sound with Yes and No", 2, GameState.leftSoftKey);
		assertEquals(3, GameState.rightSoftKey);
	}
}
