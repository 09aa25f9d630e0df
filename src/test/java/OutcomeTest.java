/*
 * Feeds one hand-built outcome record to GameData.readOutcome and checks each stage, person, note
 * and cut-scene field its commands change, then reads the save it writes back from RMS.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** An outcome record of the level file: its value, the save commands that follow it, and the save it writes. */
public class OutcomeTest {
	@Test
	public void everySaveCommandChangesWhatItNamesAndTheSaveIsWritten() throws Exception {
		Host.start(false);
		GameData.restoreProgress();
		PageState anna = GameData.scenes[0];
		PageState ben = GameData.scenes[1];
		// A phone topic is added beforehand so that the commands have one to remove.
		anna.addPhoneTopic(9);
		// Byte 2 is the value readOutcome returns, and 18 is the number of commands that follow;
		// for example 10, 3, 5 sets stage 3's item to 5, and 11, 3, 1, 3, 'W', 'e', 't' gives
		// stage 3 one description line of three characters.
		GameData.outcomeData = new byte[][] {null, {2, 18,
				10, 3, 5,
				11, 3, 1, 3, 'W', 'e', 't',
				12, 3, 1,
				13, 3, 2,
				1, 1, 3,
				2, 0,
				3, 1, 1, 2, 'H', 'i',
				4, 1, 1, 2, 'Y', 'o',
				16, 1, 1, 2, 'M', 'e',
				5, 1, 1, 4,
				6, 1, 0, 5,
				7, 0, 0, 9,
				8, 1,
				9, 0,
				17, 1, 1,
				18, 2,
				15, 1, 2, 'O', 'k',
				17, 0, 0}};

		// The index -1 still reads record 1 here.
		assertEquals(2, GameData.readOutcome(-1));
		LocationRecord street = GameData.stages[3];
		assertEquals(5, street.itemId);
		assertArrayEquals(new String[] {"Wet"}, street.description);
		assertEquals(1, street.state);
		assertEquals(2, street.graphicId);
		assertEquals(3, ben.parent);
		assertEquals(-1, anna.parent);
		assertArrayEquals(new String[] {"Hi"}, ben.talkLines);
		assertArrayEquals(new String[] {"Yo"}, ben.phoneLines);
		assertArrayEquals(new String[] {"Me"}, ben.description);
		assertEquals(null, ben.talkTopics);
		assertEquals(null, ben.phoneTopics);
		assertArrayEquals(new int[] {0, 1, 2, 3, 4}, anna.talkTopics);
		assertArrayEquals(new int[0], anna.phoneTopics);
		assertTrue(anna.flagged);
		assertEquals(2, GameData.pendingCutScene);
		assertArrayEquals(new String[] {"Ok"}, GameData.notes);
		assertEquals(-1, GameData.incomingCall);

		RecordStore store = RecordStore.openRecordStore("savegame", false);
		String save = new String(store.getRecord(1));
		// The street's record appears in the save as state 1, item 5, graphic 2 and one
		// description line "Wet", between % separators.
		assertTrue(save, save.contains("%1#5#2#1#Wet#%"));
		store.closeRecordStore();
	}
}
