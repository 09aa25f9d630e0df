/*
 * Captures standard output, where the sms connection prints each message it sends. It then opens
 * Tell a friend three times from the main menu. The first visit types 0712 and sends. The second
 * backs out with DOWN and FIRE. The third checks the shared message text and that input opens,
 * then backs out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Tell a friend sends the typed number an SMS through javax.wireless.messaging; Back sends nothing; each visit starts anew. */
public class TellAFriendTest {
	@Test
	public void sendTypeTheNumberSendAgain() {
		MainMenuScreen menu = Host.start(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			Host.choose("Tell a friend");
			assertSame(menu.messageMenu, menu.currentMenu);
			Host.press(Host.UP, Host.FIRE, '0', '7', '1', '2', Host.FIRE);
			assertSame(menu.mainMenu, menu.currentMenu);

			Host.choose("Tell a friend");
			Host.press(Host.DOWN, Host.FIRE);
			assertSame(menu.mainMenu, menu.currentMenu);

			Host.choose("Tell a friend");
			assertSame(GameResources.shareMessage, Host.field(menu.messageMenu, "textLines"));
			Host.press(Host.UP, Host.FIRE);
			assertSame(menu.messageMenu, menu.currentMenu);
			assertTrue(menu.messageMenu.inputActive);
			Host.press(Host.DOWN, Host.FIRE);
			assertSame(menu.mainMenu, menu.currentMenu);
		} finally {
			// This is restored in finally so that a failed assertion doesn't leave output
			// captured.
			System.setOut(console);
		}
		String sms = "SMS to sms://0712: Hi, I've just been playing one of the BRIGHTFOX games - it's really cool! Check it out at www.brightfox.example";
		assertEquals(sms, out.toString().trim());
	}
}
