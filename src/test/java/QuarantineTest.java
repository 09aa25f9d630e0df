/*
 * Talks to a person until an answer quarantines her, then tries to enter her twice. The first
 * time, the location screen's menu box offers only Back and closes on FIRE, leaving the same
 * screen. Once one angel and one demon are granted through GameData.upgradeCounts, the box offers
 * Yes and No, and FIRE opens the talk.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A quarantined person can't be talked to for 30 s, unless an angel and a demon are paid. */
public class QuarantineTest {
	@Test
	public void waitOrPayAnAngelAndADemon() {
		Host.play();
		Host.enter("Anna");
		Host.waitFor(DialogScreen.class);
		Host.answer("Ask about Ben.");
		Host.answer("Call her a liar.");
		LocationScreen home = Host.waitFor(LocationScreen.class);
		PageState anna = GameData.findScene("Anna");
		// The 25 s bound, below the 30 s quarantine, leaves time for the steps run since the
		// outcome.
		assertTrue(anna.quarantineEnd > System.currentTimeMillis() + 25000);

		Host.enter("Anna");
		Host.paint();
		DialogBox waitBox = (DialogBox) Host.field(home, "menu");
		assertTrue(waitBox.active);
		assertArrayEquals(new String[] {"Back"}, waitBox.items);
		Host.press(Host.FIRE);
		assertFalse(waitBox.active);
		assertSame(home, Host.screen());

		GameData.upgradeCounts[0] = 1;
		GameData.upgradeCounts[1] = 1;
		Host.enter("Anna");
		Host.paint();
		assertArrayEquals(new String[] {"Yes", "No"}, waitBox.items);
		Host.press(Host.FIRE);
		DialogScreen talk = Host.waitFor(DialogScreen.class);
		assertSame(anna, talk.conversation);
		assertEquals(0, anna.quarantineEnd);
		// Paying moves one count from each of slots 0 and 1 into usedCounts and clears
		// quarantineEnd to 0.
		assertArrayEquals(new int[] {0, 0, 0}, GameData.upgradeCounts);
		assertArrayEquals(new int[] {1, 1, 0}, GameData.usedCounts);
	}
}
