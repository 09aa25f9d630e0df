/*
 * Builds FrameSpec dialog entries directly and checks how the group code and the two faceFrames
 * values decode into a category, an answer flag and face frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A dialog entry's group code (kind/mean answer, angel/demon use, neutral) and its face frames. */
public class FrameSpecTest {
	@Test
	public void groupCodesDecodeToGroupAndAnswerOrUse() {
		// The expected frames match each value split into hundreds and remainder: 405 gives 4 and
		// 5, and 1102 gives 11 and 2.
		GameData.faceFrames = new int[] {405, 1102};
		// Codes 0 and 1 both belong to category 0, and 2 and 3 to category 1; the even codes are
		// answers and the odd ones are uses.
		FrameSpec kind = new FrameSpec(0, 0, 1, -1, null);
		assertEquals(0, kind.category);
		assertTrue(kind.isAnswer);
		FrameSpec angel = new FrameSpec(1, 0, 1, -2, null);
		assertEquals(0, angel.category);
		assertFalse(angel.isAnswer);
		FrameSpec mean = new FrameSpec(2, 0, 1, -3, null);
		assertEquals(1, mean.category);
		assertTrue(mean.isAnswer);
		FrameSpec demon = new FrameSpec(3, 0, 1, -4, null);
		assertEquals(1, demon.category);
		assertFalse(demon.isAnswer);
		// Code 255 has no category, and its faces fall back to eyes 0 and mouth 1 for both sides.
		FrameSpec neutral = new FrameSpec(255, 255, 255, 0, null);
		assertEquals(-1, neutral.category);
		assertFalse(neutral.isAnswer);

		assertEquals(4, kind.pcEyes);
		assertEquals(5, kind.pcMouth);
		assertEquals(11, kind.npcEyes);
		assertEquals(2, kind.npcMouth);
		assertEquals(0, neutral.pcEyes);
		assertEquals(1, neutral.pcMouth);
		assertEquals(0, neutral.npcEyes);
		assertEquals(1, neutral.npcMouth);
	}
}
