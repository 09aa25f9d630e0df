/*
 * Starts a new game, then browses the start location's entries, walks Garden, Gate and Street
 * through Host.enter, and checks the names, descriptions and current stage on each screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Browse a location's places and people, enter one, leave to the parent, follow a linked location. */
public class LocationTest {
	@Test
	public void browseEnterLeaveAndFollowALink() {
		LocationScreen home = Host.play();
		assertArrayEquals(new String[] {"Garden", "Anna"}, (String[]) Host.field(home, "itemNames"));
		assertArrayEquals(new String[][] {{"A small garden", "behind the house."}, {"Your sister Anna.", "She knows Ben."}},
				(String[][]) Host.field(home, "itemDescriptions"));
		// Two presses to the right leave the cursor on 1, the last of the two entries, so the
		// cursor does not wrap.
		Host.press(Host.RIGHT, Host.RIGHT);
		assertEquals(1, Host.field(home, "cursor"));
		Host.press(Host.LEFT);
		assertEquals(0, Host.field(home, "cursor"));

		Host.enter("Garden");
		LocationScreen garden = (LocationScreen) Host.next(home);
		assertEquals("Garden", garden.location.locationName);
		// A child location lists its parent last, with a "Leave" description.
		assertArrayEquals(new String[] {"Gate", "Home"}, (String[]) Host.field(garden, "itemNames"));
		assertArrayEquals(new String[] {"Leave Garden"}, ((String[][]) Host.field(garden, "itemDescriptions"))[1]);

		Host.enter("Gate");
		LocationScreen gate = (LocationScreen) Host.next(garden);
		assertEquals("Gate", gate.location.locationName);
		// In the Gate, the entry right of the cursor's start links to the Street, and following it
		// also sets GameData.currentStage.
		Host.press(Host.RIGHT, Host.FIRE);
		LocationScreen street = (LocationScreen) Host.next(gate);
		assertEquals("Street", street.location.locationName);
		assertEquals(street.location, GameData.currentStage);

		Host.enter("Home");
		assertEquals("Home", ((LocationScreen) Host.next(street)).location.locationName);
	}
}
