import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameData.recordAttempt: an answer's points, the ranks at the score thresholds, and every fourth answer. */
public class AttemptTest {
	@BeforeClass
	public static void loadTheGame() {
		Host.start(false);
		GameData.restoreProgress();
	}

	private static DialogScreen talk(int speakerType) {
		DialogScreen talk = new DialogScreen(GameData.scenes[0], false);
		talk.speakerType = speakerType;
		return talk;
	}

	@Test
	public void fourthAnswerEarnsAnAngelWhileTheRankHasRoom() {
		GameData.attempts = new int[] {3, 0, 0};
		GameData.scores = new int[] {3, 0, 0};
		GameData.ranks = new int[] {1, 1, 0};
		GameData.upgradeCounts = new int[] {0, 0, 0};
		DialogScreen talk = talk(0);
		GameData.recordAttempt(talk);
		assertArrayEquals(new int[] {1, 0, 0}, GameData.upgradeCounts);
		assertArrayEquals(new int[] {4, 0, 0}, GameData.scores);
		assertArrayEquals(new int[] {0, 0, 0}, GameData.attempts);
		assertTrue(talk.hasTarget);
		assertTrue(talk.hasResponse);
		assertFalse(talk.useWave);
		assertEquals(0, talk.count);
	}

	@Test
	public void fourthAnswerWithoutRoomScoresOneMoreAndClearsTheOtherKind() {
		GameData.attempts = new int[] {2, 3, 0};
		GameData.scores = new int[] {2, 3, 0};
		GameData.ranks = new int[] {1, 1, 0};
		GameData.upgradeCounts = new int[] {0, 1, 0};
		DialogScreen talk = talk(1);
		GameData.recordAttempt(talk);
		assertArrayEquals(new int[] {0, 1, 0}, GameData.upgradeCounts);
		assertArrayEquals(new int[] {2, 5, 0}, GameData.scores);
		assertArrayEquals(new int[] {0, 0, 0}, GameData.attempts);
		assertTrue(talk.hasTarget);
		assertFalse(talk.hasResponse);
		assertTrue(talk.useWave);
		assertEquals(2, talk.count);
	}

	@Test
	public void scoreThresholdsRaiseTheRank() {
		GameData.attempts = new int[] {0, 0, 0};
		GameData.scores = new int[] {19, 49, 0};
		GameData.ranks = new int[] {1, 2, 0};
		DialogScreen kind = talk(0);
		GameData.recordAttempt(kind);
		DialogScreen mean = talk(1);
		GameData.recordAttempt(mean);
		assertArrayEquals(new int[] {2, 3, 0}, GameData.ranks);
		assertTrue(kind.isCritical);
		assertTrue(mean.isCritical);
		assertFalse(kind.hasTarget);

		DialogScreen past = talk(0);
		GameData.recordAttempt(past);
		assertEquals(2, GameData.ranks[0]);
		assertFalse(past.isCritical);

		GameData.attempts = new int[] {3, 0, 0};
		GameData.scores = new int[] {18, 0, 0};
		GameData.ranks = new int[] {1, 1, 0};
		GameData.upgradeCounts = new int[] {1, 0, 0};
		GameData.recordAttempt(talk(0));
		assertEquals(20, GameData.scores[0]);
		DialogScreen after = talk(0);
		GameData.recordAttempt(after);
		assertEquals(2, GameData.ranks[0]);
		assertTrue(after.isCritical);
	}
}
