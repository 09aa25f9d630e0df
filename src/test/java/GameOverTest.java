import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A talk's last outcome: game over deletes the save and shows its cut scene, then the new player's menu. */
public class GameOverTest {
	@Test
	public void gameOverShowsItsCutSceneThenTheMenu() {
		Host.play();
		Host.enter("Anna");
		Host.waitFor(DialogScreen.class);
		Host.answer("Ask about Ben.");
		// Give up is the talk's last outcome. It plays cut scene 2, deletes the save, and leaves
		// no cut scene pending.
		Host.answer("Give up.");
		CutScene end = Host.waitFor(CutScene.class);
		assertEquals(2, end.cutIds[0]);
		MainMenuScreen menu = Host.skip(end, MainMenuScreen.class);
		assertTrue(GameData.noSaveRecord);
		assertEquals("Play", menu.menuItems[0]);
		assertEquals(-1, GameData.pendingCutScene);
	}
}
