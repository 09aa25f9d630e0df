/*
 * Starts with sound on and checks the new player's menu, then toggles Sound through the menu,
 * reading GameData's private player field and the item text.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** The new player's main menu, and Sound on/off toggling the theme, even when the theme cannot be loaded. */
public class MainMenuTest {
	@Test
	public void newPlayerMenuAndSoundToggle() {
		MainMenuScreen menu = Host.start(true);
		assertArrayEquals(new String[] {"Play", "Sound off", "Watch the intro", "Tell a friend", "More episodes", "Instructions", "Credits", "Exit"}, menu.menuItems);

		// Turning sound off releases the player to null and changes the item text to "Sound on".
		Host.choose("Sound off");
		assertFalse(GameData.musicEnabled);
		assertNull(Host.field(GameData.class, "musicPlayer"));
		assertEquals("Sound on", menu.mainMenu.items[1]);

		Host.choose("Sound on");
		assertTrue(GameData.musicEnabled);
		assertEquals(Player.STARTED, ((Player) Host.field(GameData.class, "musicPlayer")).getState());
		assertEquals("Sound off", menu.mainMenu.items[1]);

		Host.choose("Sound off");
		((String[]) Host.field(GameData.class, "trackPaths"))[0] = "/Sound/missing.mid";
		Host.choose("Sound on");
		// With the theme unloadable the player stays null, yet the item text still flips back to
		// "Sound off".
		assertNull(Host.field(GameData.class, "musicPlayer"));
		assertEquals("Sound off", menu.mainMenu.items[1]);
	}
}
