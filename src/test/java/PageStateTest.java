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
		person.addPage(4);
		person.addPage(7);
		person.addPage(4);
		assertArrayEquals(new int[] {4, 7}, person.pages);
		assertFalse(person.dirty);
		person.addLayer(7);
		person.addLayer(9);
		assertTrue(person.dirty);

		person.removeItem(7);
		assertArrayEquals(new int[] {4}, person.pages);
		assertArrayEquals(new int[] {9}, person.layers);
		person.removeItem(5);
		assertArrayEquals(new int[] {4}, person.pages);
		person.removeItem(-1);
		assertNull(person.pages);
		assertNull(person.layers);
	}

	@Test
	public void saveTextWithListsReadsBack() {
		PageState person = new PageState("Anna", 0, "Your sister", "", 0);
		person.index = 2;
		person.timestamp = 1234567890123L;
		person.flagged = true;
		person.labels = new String[] {"Hi Lisa!", "What's up?"};
		person.aliases = new String[] {"Hey!"};
		person.keys = new String[] {"Your sister Anna."};
		person.addPage(3);
		person.addLayer(1);
		person.addLayer(0);

		PageState read = new PageState("Anna", 0, "Your sister", "", 0);
		read.deserialize(person.serialize());
		assertEquals(2, read.index);
		assertEquals(1234567890123L, read.timestamp);
		assertTrue(read.dirty);
		assertTrue(read.flagged);
		assertArrayEquals(person.labels, read.labels);
		assertArrayEquals(person.aliases, read.aliases);
		assertArrayEquals(person.keys, read.keys);
		assertArrayEquals(new int[] {3}, read.pages);
		assertArrayEquals(new int[] {1, 0}, read.layers);
	}

	@Test
	public void saveTextWithoutListsReadsBackOverAnEarlierOne() {
		PageState person = new PageState("Ben", 1, "Your friend", "", 1);
		assertEquals("-1#0#0#0#\u00a4\u00a4\u00a4\u00a4\u00a4", person.serialize());
		PageState read = new PageState("Ben", 1, "Your friend", "", 1);
		read.deserialize("2#5#1#1#1#Hi!#1#Hey!#1#Ben.#1#3#1#0#");
		read.deserialize(person.serialize());
		assertEquals(-1, read.index);
		assertFalse(read.dirty);
		assertFalse(read.flagged);
		assertNull(read.labels);
		assertNull(read.aliases);
		assertNull(read.keys);
		assertNull(read.pages);
		assertNull(read.layers);
	}
}
