/*
 * Round-trips a LocationRecord through serialize and deserialize, reading two save texts in turn
 * into one record.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A location's part of the save text, with and without its description lines, read in turn into one record. */
public class LocationRecordTest {
	@Test
	public void saveTextReadsBackWithAndWithoutDescription() {
		LocationRecord garden = new LocationRecord("Garden", 1, 0, -1, 1);
		garden.state = 1;
		garden.itemId = 7;
		garden.graphicId = 2;
		garden.description = new String[] {"A small garden", "behind the house."};
		// Only the fields that the save text carries are compared; the constructor arguments match
		// the source record.
		LocationRecord read = new LocationRecord("Garden", 1, 0, -1, 1);
		read.deserialize(garden.serialize());
		assertEquals(1, read.state);
		assertEquals(7, read.itemId);
		assertEquals(2, read.graphicId);
		assertArrayEquals(garden.description, read.description);

		LocationRecord home = new LocationRecord("Home", 0, -1, -1, 0);
		// An empty location saves its state, item and graphic, and a ¤ in place of the description
		// lines.
		assertEquals("0#-1#-1#\u00a4", home.serialize());
		// Reading the empty text over the Garden's values resets the graphic to -1 and drops the
		// description.
		read.deserialize(home.serialize());
		assertEquals(-1, read.graphicId);
		assertNull(read.description);
	}
}
