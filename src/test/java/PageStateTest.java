/*
 * Checks PageState's topic lists directly and round-trips its save text, once fully filled and
 * once empty over a filled one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A person's state: the topic lists that save commands 5 to 8 change, and its part of the save text. */
public class PageStateTest {
	@Test
	public void addKeepsOneOfEachAndRemoveTakesFromBothLists() {
		PageState person = new PageState("Anna", 0, "Your sister", "", 0);
		person.addTalkTopic(4);
		person.addTalkTopic(7);
		// Adding 4 a second time leaves one 4, so the list holds each topic once in the order
		// added.
		person.addTalkTopic(4);
		assertArrayEquals(new int[] {4, 7}, person.talkTopics);
		assertFalse(person.phoneEnabled);
		// Adding a first phone topic also switches the phone on.
		person.addPhoneTopic(7);
		person.addPhoneTopic(9);
		assertTrue(person.phoneEnabled);

		// Removing 7 takes it from both lists, and removing 5, which is absent, changes nothing.
		person.removeTopic(7);
		assertArrayEquals(new int[] {4}, person.talkTopics);
		assertArrayEquals(new int[] {9}, person.phoneTopics);
		person.removeTopic(5);
		assertArrayEquals(new int[] {4}, person.talkTopics);
		// Removing -1 clears both lists to null.
		person.removeTopic(-1);
		assertNull(person.talkTopics);
		assertNull(person.phoneTopics);
	}

	@Test
	public void saveTextWithListsReadsBack() {
		PageState person = new PageState("Anna", 0, "Your sister", "", 0);
		person.parent = 2;
		// A value past the int range checks that the long survives the text.
		person.quarantineEnd = 1234567890123L;
		person.flagged = true;
		person.talkLines = new String[] {"Hi Lisa!", "What's up?"};
		person.phoneLines = new String[] {"Hey!"};
		person.description = new String[] {"Your sister Anna."};
		person.addTalkTopic(3);
		person.addPhoneTopic(1);
		// Phone topics keep the order added, 1 before 0.
		person.addPhoneTopic(0);

		PageState read = new PageState("Anna", 0, "Your sister", "", 0);
		read.deserialize(person.serialize());
		assertEquals(2, read.parent);
		assertEquals(1234567890123L, read.quarantineEnd);
		assertTrue(read.phoneEnabled);
		assertTrue(read.flagged);
		assertArrayEquals(person.talkLines, read.talkLines);
		assertArrayEquals(person.phoneLines, read.phoneLines);
		assertArrayEquals(person.description, read.description);
		assertArrayEquals(new int[] {3}, read.talkTopics);
		assertArrayEquals(new int[] {1, 0}, read.phoneTopics);
	}

	@Test
	public void saveTextWithoutListsReadsBackOverAnEarlierOne() {
		PageState person = new PageState("Ben", 1, "Your friend", "", 1);
		// A fresh person saves parent -1, then 0 for the quarantine end, the phone and the flag,
		// then a ¤ for each of the five lists left null.
		assertEquals("-1#0#0#0#\u00a4\u00a4\u00a4\u00a4\u00a4", person.serialize());
		PageState read = new PageState("Ben", 1, "Your friend", "", 1);
		// Reads a full text first, with parent 2, quarantine end 5, the phone and flag on, and
		// count-prefixed lines and topics, so the empty text must reset each field it overwrites.
		read.deserialize("2#5#1#1#1#Hi!#1#Hey!#1#Ben.#1#3#1#0#");
		read.deserialize(person.serialize());
		assertEquals(-1, read.parent);
		assertFalse(read.phoneEnabled);
		assertFalse(read.flagged);
		assertNull(read.talkLines);
		assertNull(read.phoneLines);
		assertNull(read.description);
		assertNull(read.talkTopics);
		assertNull(read.phoneTopics);
	}
}
