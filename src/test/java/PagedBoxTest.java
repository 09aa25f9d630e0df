/*
 * Opens Instructions and More episodes from the main menu and checks that each is a paged box
 * holding its texts, where fire turns the page and Back returns.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Instructions and More episodes are paged boxes with Next and Back. */
public class PagedBoxTest {
	@Test
	public void nextTurnsThePageAndBackReturnsToTheMenu() {
		MainMenuScreen menu = Host.start(false);
		Host.choose("Instructions");
		assertSame(menu.infoMenu, menu.currentMenu);
		assertArrayEquals(GameResources.helpTexts, (String[][]) Host.field(menu.infoMenu, "pages"));
		// Fire on the first page is Next, which moves to page 1.
		Host.press(Host.FIRE);
		assertEquals(1, Host.field(menu.infoMenu, "pageIndex"));
		// Down then fire picks Back, which returns to the main list.
		Host.press(Host.DOWN, Host.FIRE);
		assertSame(menu.mainMenu, menu.currentMenu);

		Host.choose("More episodes");
		assertSame(menu.episodesMenu, menu.currentMenu);
		assertArrayEquals(GameResources.seasonInfoTexts, (String[][]) Host.field(menu.episodesMenu, "pages"));
		// Three Next presses bring the page index back to 0.
		Host.press(Host.FIRE, Host.FIRE, Host.FIRE);
		assertEquals(0, Host.field(menu.episodesMenu, "pageIndex"));
		Host.press(Host.DOWN, Host.FIRE);
		assertSame(menu.mainMenu, menu.currentMenu);
	}
}
