/*
 * Opens the handbag from the start location and walks its cursor through notes, phone, mirror and
 * close, checking which screen each fire leads to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The handbag (right soft key or 3): notes, mobile phone, mirror, close. */
public class HandbagTest {
	@Test
	public void openReadTheNotesAndClose() {
		LocationScreen home = Host.play();
		// The bag opens as a LocationScreen outside location mode, with its cursor on entry 1.
		Host.press('3');
		LocationScreen bag = (LocationScreen) Host.next(home);
		assertFalse(bag.locationMode);
		assertEquals(1, Host.field(bag, "cursor"));

		// Left then fire opens the notes, and a second fire closes them and clears the new-notes
		// flag.
		Host.press(Host.LEFT, Host.FIRE);
		assertTrue((Boolean) Host.field(bag, "showingNotes"));
		Host.press(Host.FIRE);
		assertFalse((Boolean) Host.field(bag, "showingNotes"));
		assertFalse(GameData.hasNewNotes);

		Host.press(Host.RIGHT, Host.FIRE);
		PhoneScreen phone = (PhoneScreen) Host.next(bag);
		// Up then fire leaves the phone and returns to the bag.
		Host.press(Host.UP, Host.FIRE);
		bag = (LocationScreen) Host.next(phone);

		Host.press(Host.RIGHT, Host.FIRE);
		MirrorScreen mirror = (MirrorScreen) Host.next(bag);
		// Leaving the mirror returns with the cursor still on entry 2.
		Host.press(Host.DOWN, Host.FIRE);
		bag = (LocationScreen) Host.next(mirror);
		assertEquals(2, Host.field(bag, "cursor"));

		// The entry right of the mirror closes the bag and goes back to the start location.
		Host.press(Host.RIGHT, Host.FIRE);
		LocationScreen back = (LocationScreen) Host.next(bag);
		assertTrue(back.locationMode);
		assertEquals(GameData.stages[0], back.location);
		Host.press(Host.RIGHT_SOFT);
		assertFalse(((LocationScreen) Host.next(back)).locationMode);
	}
}
