/*
 * Checks that choosing Exit makes the emulator drop the game's MIDlet as its current one.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit destroys the MIDlet. */
public class ExitTest {
	@Test
	public void exitDestroysTheMidlet() {
		Host.start(false);
		assertSame(MainClass.instance, MIDletBridge.getCurrentMIDlet());
		Host.choose("Exit");
		// The MIDlet is destroyed on the host's event thread, so the test polls instead of
		// asserting at once.
		Host.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != MainClass.instance);
		assertNotSame(MainClass.instance, MIDletBridge.getCurrentMIDlet());
	}
}
