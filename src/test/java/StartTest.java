import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** The splash, the "Sound on / Sound off" box, then the main menu with the theme playing. */
public class StartTest {
	@Test
	public void soundOnAtTheSplashStartsTheThemeUnderTheMainMenu() {
		// true answers Sound on in the box after the splash.
		Host.start(true);
		assertTrue(GameData.musicEnabled);
		assertEquals(0, Host.field(GameData.class, "currentTrack"));
		assertEquals(Player.STARTED, ((Player) Host.field(GameData.class, "musicPlayer")).getState());
	}
}
