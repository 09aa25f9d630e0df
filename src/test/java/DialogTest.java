/*
 * Plays a talk with Anna through Host's keys, checking the speech lines, the attempt counter, the
 * earned and used angel, the notes and the return to the start location.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Talk with topics and answers; four kind answers earn an angel, which is then used; a nested topic; leave. */
public class DialogTest {
	@Test
	public void answersEarnAnAngelThatIsUsedThenANestedTopicLeaves() {
		Host.play();
		Host.enter("Anna");
		DialogScreen talk = Host.waitFor(DialogScreen.class);
		assertArrayEquals(new String[] {"Hi Lisa!", "What's up?"}, talk.speechLines);

		// The attempt counter reads 1, 2 and 3, then wraps to 0 on the fourth answer, which is
		// also when the angel count becomes 1.
		for (int answer = 1; answer <= 4; answer++) {
			Host.answer("Tell her she looks great.");
			assertEquals(answer % 4, GameData.attempts[0]);
		}
		assertEquals(1, GameData.upgradeCounts[0]);

		// Using the angel moves it from upgradeCounts to usedCounts and writes Anna's note.
		Host.answer("Charm her.");
		assertEquals(0, GameData.upgradeCounts[0]);
		assertEquals(1, GameData.usedCounts[0]);
		assertArrayEquals(new String[] {"Anna told you:", "Ben is on", "the street."}, GameData.notes);

		Host.answer("Ask about Ben.");
		assertArrayEquals(new String[] {"Ben? He is", "in trouble."}, talk.speechLines);
		Host.answer("Leave.");
		assertEquals(GameData.stages[0], Host.waitFor(LocationScreen.class).location);
	}
}
