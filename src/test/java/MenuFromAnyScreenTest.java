/*
 * Opens the menu from five screens and checks that Proceed returns to each one in the state it had
 * when the menu was opened.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The menu opens from a location, the handbag, the notes, the phone and a talk; Proceed returns there. */
public class MenuFromAnyScreenTest {
	@Test
	public void proceedReturnsToTheScreenTheMenuWasOpenedFrom() {
		LocationScreen home = Host.play();
		// Key 1 opens the menu from a location, where the first item is Proceed instead of Play.
		Host.press('1');
		assertEquals("Proceed", ((MainMenuScreen) Host.next(home)).menuItems[0]);
		Host.choose("Proceed");
		home = Host.waitFor(LocationScreen.class);
		assertTrue(home.locationMode);

		// The right soft key opens the bag and the left soft key opens the menu from it.
		Host.press(Host.RIGHT_SOFT);
		LocationScreen bag = (LocationScreen) Host.next(home);
		Host.press(Host.LEFT_SOFT);
		Host.next(bag);
		Host.choose("Proceed");
		bag = Host.waitFor(LocationScreen.class);
		assertFalse(bag.locationMode);

		// Left then fire opens the notes, and key 1 opens the menu over them; Proceed brings the
		// notes back.
		Host.press(Host.LEFT, Host.FIRE, '1');
		Host.choose("Proceed");
		assertTrue((Boolean) Host.field(Host.waitFor(LocationScreen.class), "showingNotes"));

		// Fire closes the notes, then right and fire open the phone.
		Host.press(Host.FIRE, Host.RIGHT, Host.FIRE);
		PhoneScreen phone = Host.waitFor(PhoneScreen.class);
		Host.press(Host.LEFT_SOFT);
		Host.next(phone);
		Host.choose("Proceed");
		Host.waitFor(PhoneScreen.class);

		// Fire on the phone starts a call, which is a DialogScreen in phone mode.
		Host.press(Host.FIRE);
		DialogScreen call = Host.waitFor(DialogScreen.class);
		FrameSpec[] entries = call.entries;
		Host.press(Host.LEFT_SOFT);
		Host.next(call);
		Host.choose("Proceed");
		DialogScreen again = Host.waitFor(DialogScreen.class);
		// After Proceed the call keeps the same entries array and the same speech.
		assertSame(entries, again.entries);
		assertTrue(again.phoneMode);
		assertArrayEquals(call.speechLines, again.speechLines);
	}
}
