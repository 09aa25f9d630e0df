/*
 * Follows GameData's private currentTrack and musicPlayer fields from the menu through two cut
 * scenes and into play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

/** The theme plays on the menu, the intro with cut scene 0, the breaker with the others (the ringtone: PhoneTest). */
public class MusicTest {
	@Test
	public void themeIntroAndBreakerStartAndStop() {
		Host.start(true);
		// The menu plays track 0, the intro track 1 and Credits track 3, and returning to the menu
		// restarts track 0.
		assertPlaying(0);
		Host.choose("Watch the intro");
		CutScene intro = Host.waitFor(CutScene.class);
		assertPlaying(1);
		Host.skip(intro, MainMenuScreen.class);
		assertPlaying(0);

		Host.choose("Credits");
		CutScene credits = Host.waitFor(CutScene.class);
		assertPlaying(3);
		Host.skip(credits, MainMenuScreen.class);
		assertPlaying(0);

		Host.choose("Play");
		Host.skip(Host.waitFor(CutScene.class), LocationScreen.class);
		// Once play reaches a location, no music player is held.
		assertNull(Host.field(GameData.class, "musicPlayer"));
	}

	private static void assertPlaying(int track) {
		assertEquals(track, Host.field(GameData.class, "currentTrack"));
		assertEquals(Player.STARTED, ((Player) Host.field(GameData.class, "musicPlayer")).getState());
	}
}
