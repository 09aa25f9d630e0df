import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/** The resource archive: head.bfc's index finds each record in 1.bfc by the hash of its name. */
public class ArchiveTest {
	@Test(timeout = 60000)
	public void recordsAreFoundByNameAndOthersFallBackToLooseFiles() throws Exception {
		Host.start(false);
		// The buffer ends where the last indexed record ends, so readFully fails if 1.bfc holds
		// fewer bytes than the index covers.
		byte[] file = new byte[GameResources.recordOffsets[GameResources.recordCount - 1] + GameResources.recordLengths[GameResources.recordCount - 1]];
		new DataInputStream(ArchiveTest.class.getResourceAsStream("/1.bfc")).readFully(file);
		byte[] looseFile = Files.readAllBytes(Paths.get("src/main/resources/head.bfc"));
		for (String name : new String[] {"/Content/data.dat", "/Content/n1.dat", "/Sound/ringTone.mid"}) {
			// The index is looked up by the name's hash, not the name, so the record's place comes
			// from the same hash readBytes uses.
			int index = GameResources.findRecordIndex(GameResources.computeNameHash(name));
			int offset = GameResources.recordOffsets[index];
			byte[] record = GameResources.readBytes(name);
			assertArrayEquals(name, Arrays.copyOfRange(file, offset, offset + GameResources.recordLengths[index]), record);
			// A second read of the same name must give the same bytes, so one read leaves no
			// position behind for the next.
			assertArrayEquals(name, record, GameResources.readBytes(name));
			// a loose file, read whole, between records; the next record is read from its archive again
			assertArrayEquals(looseFile, GameResources.readBytes("head.bfc"));
		}
		// No record carries this name's hash, and the image then still loads from outside the
		// archive.
		assertEquals(-1, GameResources.findRecordIndex(GameResources.computeNameHash("/Graphics/PC.pim")));
		assertNotNull(GameResources.loadImage("/Graphics/PC.png"));
	}
}
