/*
 * Starts with sound on and chooses Play, then checks that the intro is cut scene 0 under track 1.
 * It then presses a key and skips to the first stage, where no music player is left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Play runs intro cut scene 0, which any key fast-forwards, into the start location. */
public class PlayTest {
	@Test
	public void playRunsTheIntroIntoTheStartLocation() {
		Host.start(true);
		Host.choose("Play");
		CutScene intro = Host.waitFor(CutScene.class);
		assertEquals(0, intro.number);
		assertEquals(1, Host.field(GameData.class, "currentTrack"));

		Host.press('0');
		boolean resting = false;
		for (int row = 0; row < 3; row++) {
			// The |= lets the check pass if the current piece of any one of the three rows has
			// reached x 120.
			resting |= intro.pieces[row][intro.pieceIndex[row]].x == 120;
		}
		assertTrue("a key moves a piece to its resting place", resting);

		LocationScreen start = Host.skip(intro, LocationScreen.class);
		assertSame(GameData.stages[0], start.location);
		assertNull(Host.field(GameData.class, "musicPlayer"));
	}
}
