import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** A cut scene row: each piece slides in after its start, rests at x 120, slides out after its end; then the next. The scene ends once. */
public class CutSceneTimingTest {
	@Test
	public void piecesEnterRestLeaveAndTheSceneEnds() {
		Host.start(false);
		CutScene intro = new CutScene(0, true);
		CutScene.Piece first = intro.pieces[0][0];
		assertEquals(0, first.startFrame);
		assertEquals(30, first.endFrame);
		assertEquals(48, intro.pieces[0][1].startFrame);

		intro.index = 0;
		intro.frame = 0;
		// At frame 0 the piece starts off screen at x 360 and has not yet come to rest.
		assertFalse(intro.movePiece());
		assertEquals(360, first.x);
		int moves = 0;
		do {
			intro.frame++;
			moves++;
		} while (!intro.movePiece());
		// The slide from 360 to rest at 120 takes eleven frames.
		assertEquals(11, moves);
		assertEquals(120, first.x);
		// At its end frame, 30, the piece still rests; it only starts to leave at frame 31.
		intro.frame = 30;
		intro.movePiece();
		assertEquals(120, first.x);

		intro.frame = 31;
		// The row turns to its next piece only once the first has passed x -242.
		while (intro.pieceIndex[0] == 0) {
			intro.movePiece();
		}
		assertTrue(first.x < -242);
		intro.movePiece();
		assertEquals(360, intro.pieces[0][1].x);

		GameData.pendingCutScene = 5;
		// With all three rows done, movePiece ends the scene, clears the pending cut scene and
		// returns to the menu.
		intro.pieceDone[0] = intro.pieceDone[1] = intro.pieceDone[2] = true;
		assertTrue(intro.movePiece());
		assertEquals(-1, GameData.pendingCutScene);
		Host.waitFor(MainMenuScreen.class);

		// a key ends the scene once when the first row is the last to leave
		intro = new CutScene(0, true);
		intro.pieceDone[1] = intro.pieceDone[2] = true;
		intro.pieceIndex[0] = 1;
		intro.pieces[0][1].x = -230;
		intro.frame = 200;
		// Splash image loads are counted on the console; exactly one shows the scene ended once.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			intro.keyPressed('0');
		} finally {
			System.setOut(console);
		}
		assertTrue(intro.pieceDone[0]);
		assertEquals(1, out.toString().split("Create image: /Graphics/SPLASH.png", -1).length - 1);
	}
}
