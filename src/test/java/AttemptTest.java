/*
 * Checks how GameData.recordAttempt scores one answer from a DialogScreen whose category picks the
 * kind (0) or mean (1) slot of the shared static arrays. Each test first sets attempts, scores,
 * ranks and upgradeCounts by hand, then reads both the arrays and the flags that recordAttempt
 * leaves on the screen object. The tests share one started host and one restored progress, and
 * every test overwrites the arrays it reads.
 */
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
		// The host must run before restoreProgress, which fills GameData's scenes and arrays for
		// talk() to use.
		Host.start(false);
		GameData.restoreProgress();
	}

	/**
	 * Builds a bare talk with the first scene, so recordAttempt can be called without playing
	 * through a real dialog.
	 */
	private static DialogScreen talk(int category) {
		DialogScreen talk = new DialogScreen(GameData.scenes[0], false);
		talk.category = category;
		return talk;
	}

	@Test
	public void fourthAnswerEarnsAnAngelWhileTheRankHasRoom() {
		// The fourth kind answer, with an upgrade count of 0 under rank 1: the score goes up by
		// one, the count becomes 1 and the attempts reset to 0.
		GameData.attempts = new int[] {3, 0, 0};
		GameData.scores = new int[] {3, 0, 0};
		GameData.ranks = new int[] {1, 1, 0};
		GameData.upgradeCounts = new int[] {0, 0, 0};
		DialogScreen talk = talk(0);
		GameData.recordAttempt(talk);
		assertArrayEquals(new int[] {1, 0, 0}, GameData.upgradeCounts);
		assertArrayEquals(new int[] {4, 0, 0}, GameData.scores);
		assertArrayEquals(new int[] {0, 0, 0}, GameData.attempts);
		assertTrue(talk.fourthAnswer);
		assertTrue(talk.earnedUpgrade);
		assertFalse(talk.useWave);
		assertEquals(0, talk.otherAttempts);
	}

	@Test
	public void fourthAnswerWithoutRoomScoresOneMoreAndClearsTheOtherKind() {
		// The fourth mean answer, with an upgrade count of 1 equal to rank 1: the score goes from
		// 3 to 5, and the two kind attempts are cleared and reported in otherAttempts.
		GameData.attempts = new int[] {2, 3, 0};
		GameData.scores = new int[] {2, 3, 0};
		GameData.ranks = new int[] {1, 1, 0};
		GameData.upgradeCounts = new int[] {0, 1, 0};
		DialogScreen talk = talk(1);
		GameData.recordAttempt(talk);
		assertArrayEquals(new int[] {0, 1, 0}, GameData.upgradeCounts);
		assertArrayEquals(new int[] {2, 5, 0}, GameData.scores);
		assertArrayEquals(new int[] {0, 0, 0}, GameData.attempts);
		assertTrue(talk.fourthAnswer);
		assertFalse(talk.earnedUpgrade);
		assertTrue(talk.useWave);
		assertEquals(2, talk.otherAttempts);
	}

	@Test
	public void scoreThresholdsRaiseTheRank() {
		// Kind 19 becomes 20 and raises rank 1 to 2, and mean 49 becomes 50 and raises rank 2 to
		// 3; a later kind answer at 21 raises nothing.
		GameData.attempts = new int[] {0, 0, 0};
		GameData.scores = new int[] {19, 49, 0};
		GameData.ranks = new int[] {1, 2, 0};
		DialogScreen kind = talk(0);
		GameData.recordAttempt(kind);
		DialogScreen mean = talk(1);
		GameData.recordAttempt(mean);
		assertArrayEquals(new int[] {2, 3, 0}, GameData.ranks);
		assertTrue(kind.rankRaised);
		assertTrue(mean.rankRaised);
		assertFalse(kind.fourthAnswer);

		DialogScreen past = talk(0);
		GameData.recordAttempt(past);
		assertEquals(2, GameData.ranks[0]);
		assertFalse(past.rankRaised);

		// The fourth answer from 18 scores two points and reaches 20, and the following answer, at
		// 21, is the one that reports the raise to rank 2.
		GameData.attempts = new int[] {3, 0, 0};
		GameData.scores = new int[] {18, 0, 0};
		GameData.ranks = new int[] {1, 1, 0};
		GameData.upgradeCounts = new int[] {1, 0, 0};
		GameData.recordAttempt(talk(0));
		assertEquals(20, GameData.scores[0]);
		DialogScreen after = talk(0);
		GameData.recordAttempt(after);
		assertEquals(2, GameData.ranks[0]);
		assertTrue(after.rankRaised);
	}
}
