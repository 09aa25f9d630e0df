import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A dialog entry's group code (kind/mean answer, angel/demon use, neutral) and its face frames. */
public class FrameSpecTest {
	@Test
	public void groupCodesDecodeToGroupAndAnswerOrUse() {
		GameData.spriteIndices = new int[] {405, 1102};
		FrameSpec kind = new FrameSpec(0, 0, 1, -1, null);
		assertEquals(0, kind.group);
		assertTrue(kind.flipped);
		FrameSpec angel = new FrameSpec(1, 0, 1, -2, null);
		assertEquals(0, angel.group);
		assertFalse(angel.flipped);
		FrameSpec mean = new FrameSpec(2, 0, 1, -3, null);
		assertEquals(1, mean.group);
		assertTrue(mean.flipped);
		FrameSpec demon = new FrameSpec(3, 0, 1, -4, null);
		assertEquals(1, demon.group);
		assertFalse(demon.flipped);
		FrameSpec neutral = new FrameSpec(255, 255, 255, 0, null);
		assertEquals(-1, neutral.group);
		assertFalse(neutral.flipped);

		assertEquals(4, kind.sourceX);
		assertEquals(5, kind.sourceY);
		assertEquals(11, kind.destX);
		assertEquals(2, kind.destY);
		assertEquals(0, neutral.sourceX);
		assertEquals(1, neutral.sourceY);
		assertEquals(0, neutral.destX);
		assertEquals(1, neutral.destY);
	}
}
