import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Watch the intro (cut scene 0) and Credits (cut scene 10) return to the main menu. */
public class CutSceneMenuTest {
	@Test
	public void introAndCreditsReturnToTheMenu() {
		Host.start(false);
		Host.choose("Watch the intro");
		CutScene intro = Host.waitFor(CutScene.class);
		assertEquals(0, intro.number);
		// The intro is cut scene 0 and Credits is 10; skipping either must land on the main menu.
		Host.skip(intro, MainMenuScreen.class);

		Host.choose("Credits");
		CutScene credits = Host.waitFor(CutScene.class);
		assertEquals(10, credits.number);
		Host.skip(credits, MainMenuScreen.class);
	}
}
