/*
 * Plays from the sound-on start through the intro into a location, opens the phone from the bag,
 * calls the contact and hangs up. It then finishes a talk whose cut scene leaves an incoming call
 * ringing, and answers it. Each step waits through Host for the next screen before asserting.
 * GameData's static fields carry the call and music state from one step to the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** Call a contact from the phone; an incoming call rings and is answered. */
public class PhoneTest {
	@Test
	public void callAContactThenAnswerAnIncomingCall() {
		Host.start(true);
		Host.choose("Play");
		LocationScreen home = Host.skip(Host.waitFor(CutScene.class), LocationScreen.class);
		Host.press(Host.RIGHT_SOFT);
		LocationScreen bag = (LocationScreen) Host.next(home);
		Host.press(Host.FIRE);
		PhoneScreen phone = (PhoneScreen) Host.next(bag);
		// The titles and subtitles run in parallel: index 1 pairs the contact with its phone
		// subtitle.
		assertArrayEquals(new String[] {"Close your mobile", "Ben"}, phone.titles);
		assertArrayEquals(new String[] {" ", "Your friend"}, phone.subtitles);
		Host.press(Host.FIRE);
		DialogScreen call = (DialogScreen) Host.next(phone);
		assertTrue(call.phoneMode);
		assertSame(GameData.findScene("Ben"), call.conversation);
		assertArrayEquals(new String[] {"Hey, it's Ben!"}, call.speechLines);
		Host.answer("Hang up.");
		phone = Host.waitFor(PhoneScreen.class);
		Host.press(Host.UP, Host.FIRE);
		Host.press(Host.RIGHT, Host.RIGHT, Host.FIRE);
		home = Host.waitFor(LocationScreen.class);
		// Host.enter is issued only once the location screen reports locationMode.
		Host.waitUntil(() -> ((LocationScreen) Host.screen()).locationMode);

		Host.enter("Anna");
		Host.waitFor(DialogScreen.class);
		Host.answer("Ask about Ben.");
		Host.answer("Say goodbye.");
		home = Host.skip(Host.waitFor(CutScene.class), LocationScreen.class);
		// An incomingCall of 1 is the scene index that is answered below, and track 2 plays while
		// the phone rings.
		assertEquals(1, GameData.incomingCall);
		assertEquals(2, Host.field(GameData.class, "currentTrack"));
		assertEquals(Player.STARTED, ((Player) Host.field(GameData.class, "musicPlayer")).getState());

		Host.press('3');
		phone = (PhoneScreen) Host.next(home);
		assertArrayEquals(new String[] {"Ben calling..."}, phone.titles);
		Host.press(Host.FIRE);
		call = (DialogScreen) Host.next(phone);
		assertTrue(call.phoneMode);
		assertSame(GameData.scenes[1], call.conversation);
		// Answering resets incomingCall to -1 and switches the music away from track 2.
		assertEquals(-1, GameData.incomingCall);
		assertNotEquals(2, Host.field(GameData.class, "currentTrack"));
	}
}
