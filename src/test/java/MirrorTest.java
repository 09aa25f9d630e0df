/*
 * Opens the mirror from the bag, waits for its bar animation to settle, pages through "Who am I?"
 * and leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mirror shows the angel/devil bar from the scores and the "Who am I?" pages; Back. */
public class MirrorTest {
	@Test
	public void barWhoAmIPagesAndBack() {
		LocationScreen home = Host.play();
		Host.press(Host.RIGHT_SOFT);
		LocationScreen bag = (LocationScreen) Host.next(home);
		Host.press(Host.RIGHT, Host.FIRE);
		MirrorScreen mirror = (MirrorScreen) Host.next(bag);
		// A new game's scores put the bar's target at 50 percent.
		assertEquals(50, mirror.targetPercent);
		// The pages box takes fire only once displayedAngel has reached the target and more than
		// 60 frames have passed.
		Host.waitUntil(() -> (Integer) Host.field(mirror, "displayedAngel") == 50 && (Integer) Host.field(mirror, "frameCounter") > 60);

		DialogBox pages = MirrorScreen.getMenu(mirror);
		Host.press(Host.FIRE);
		assertTrue(pages.active);
		// Eight pages, as the sum 3 + 2 + 2 + 1.
		assertEquals(3 + 2 + 2 + 1, ((String[][]) Host.field(pages, "pages")).length);
		Host.press(Host.FIRE);
		assertEquals(1, Host.field(pages, "pageIndex"));
		// Down then fire is Back, which closes the pages box.
		Host.press(Host.DOWN, Host.FIRE);
		assertFalse(pages.active);

		// Leaving the mirror returns to the bag with the cursor on the mirror's entry, 2.
		Host.press(Host.DOWN, Host.FIRE);
		LocationScreen back = (LocationScreen) Host.next(mirror);
		assertFalse(back.locationMode);
		assertEquals(2, Host.field(back, "cursor"));
	}
}
