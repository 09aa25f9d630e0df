/*
 * Picks an answer whose outcome writes record 1 of the store savegame, then imitates a restart by
 * resetting gameLoaded and calling initSave. After that, only the record store carries the game
 * over. Proceed must rebuild the scene as a new object with equal topics, attempts, scores and
 * notes. Start a new game, confirmed with UP and FIRE, must zero the attempts and delete the
 * store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

/** An outcome writes record store "savegame"; after a restart Proceed restores it; Start a new game deletes it. */
public class SaveTest {
	@Test
	public void outcomeSavesProceedRestoresNewGameDeletes() throws Exception {
		Host.play();
		Host.enter("Anna");
		Host.waitFor(DialogScreen.class);
		Host.answer("Tell her she looks tired.");
		RecordStore store = RecordStore.openRecordStore("savegame", false);
		// The record is text, and only its leading fields are checked.
		assertTrue(new String(store.getRecord(1)).startsWith("0%-1%"));
		store.closeRecordStore();

		Host.press('1');
		Host.waitFor(MainMenuScreen.class);
		// a restart: the MIDlet's state is new, the record store stays
		PageState oldAnna = GameData.findScene("Anna");
		GameData.gameLoaded = false;
		GameData.initSave();
		assertFalse(GameData.noSaveRecord);
		Host.choose("Proceed");
		Host.waitFor(LocationScreen.class);
		PageState anna = GameData.findScene("Anna");
		// A new but equal object shows that the scene was rebuilt from the record rather than
		// kept.
		assertNotSame(oldAnna, anna);
		assertArrayEquals(oldAnna.talkTopics, anna.talkTopics);
		assertArrayEquals(new int[] {0, 1, 0}, GameData.attempts);
		assertArrayEquals(new int[] {0, 1, 0}, GameData.scores);
		assertArrayEquals(new String[] {"Find out what", "Anna knows", "about Ben."}, GameData.notes);

		Host.press('1');
		Host.waitFor(MainMenuScreen.class);
		Host.choose("Start a new game");
		Host.press(Host.UP, Host.FIRE);
		Host.waitFor(CutScene.class);
		assertArrayEquals(new int[] {0, 0, 0}, GameData.attempts);
		try {
			// With create set to false, openRecordStore throws RecordStoreNotFoundException when
			// the store is gone, and the empty catch accepts that.
			RecordStore.openRecordStore("savegame", false);
			fail("the save is deleted");
		} catch (RecordStoreNotFoundException expected) {
		}
	}
}
