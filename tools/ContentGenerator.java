import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's content into src/main/resources: the resource archive (head.bfc and 1.bfc)
 * holding the data files in the byte layouts GameData and BitmapFont read, and the blank
 * placeholder art and silent music.
 *
 * Run after "mvn package" from the repository root:
 * java -cp target/classes:target/lib/microemulator.jar tools/ContentGenerator.java
 */
public class ContentGenerator {
	/**
	 * Written as one byte, this marks no parent, no jump or no face in the data below.
	 */
	static final int NONE = 255;
	// group codes of dialog entries (FrameSpec): kind and mean answers, angel and demon uses
	static final int KIND = 0, ANGEL = 1, MEAN = 2, DEMON = 3, NEUTRAL = 255;
	// outcome values (DialogScreen.confirmAction)
	static final int GO_ON = 0, LEAVE = 1, QUARANTINE = 2, GAME_OVER = 3;

	/**
	 * This path is relative to the working folder, hence the run from the repository root; the
	 * folder itself must exist, since write() creates none.
	 */
	static final String OUT = "src/main/resources";
	/**
	 * names and records run in step: index i of each is one archive record, in the order they are
	 * laid into 1.bfc.
	 */
	static final List<String> names = new ArrayList<>();
	static final List<byte[]> records = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		record("/Content/data.dat", data());
		record("/Content/n0.dat", anna());
		record("/Content/n1.dat", ben());
		record("/Content/CutScene.dat", cutScenes());
		record("/CustomFont/font.dat", font());
		for (String track : new String[] {"themeMusic", "introMusic", "ringTone", "breaker"}) {
			record("/Sound/" + track + ".mid", silentMidi());
		}
		// This must follow every record() call; a record added later is never written.
		writeArchive();

		image("CustomFont/black.png", 6, 11, 0x000000);
		image("CustomFont/white.png", 6, 11, 0xFFFFFF);
		image("Graphics/LogoSplash.png", 240, 320, 0x402050);
		image("Graphics/SPLASH.png", 240, 320, 0x603070);
		image("Graphics/ICONS_Skills.png", 456, 186, 0xC0A040);
		image("Graphics/GameMenuItems.png", 371, 44, 0x40A0C0);
		// Three 44-pixel icons, one for each location icon type 0 to 2 used in data.dat.
		image("Graphics/ICONS_Locations.png", 44 * 3, 44, 0x40C060);
		image("Graphics/ICONS_NPCs.png", 44, 44, 0xC06040);
		image("Graphics/BG_Home.png", 240, 320, 0x806060);
		image("Graphics/BG_Garden.png", 240, 320, 0x608060);
		image("Graphics/BG_Gate.png", 240, 320, 0x707050);
		image("Graphics/BG_Street.png", 240, 320, 0x606080);
		image("Graphics/Bag.png", 240, 320, 0x805030);
		image("Graphics/Notes.png", 240, 159, 0xF0F0D0);
		image("Graphics/UI_NPCSpeakBubble.png", 130, 70, 0xFFFFFF);
		image("Graphics/UI_ThoughtBubble.png", 130, 70, 0xE0E0FF);
		image("Graphics/UI_PCPhoneBubble.png", 130, 70, 0xE0FFE0);
		image("Graphics/UI_PCSpeakBubbleArrow.png", 20, 30, 0xFFFFFF);
		image("Graphics/NPC_0.png", 300, 200, 0xD09080);
		image("Graphics/PC.png", 300, 304, 0xE0B0B0);
		image("Graphics/UI_phone.png", 240, 320, 0x303030);
		image("Graphics/mirrorBG.png", 240, 320, 0x506070);
		image("Graphics/Mirror_angel.png", 136, 149, 0xF0F0FF);
		image("Graphics/Mirror_devil.png", 136, 149, 0xA02020);
		for (int cut = 0; cut < 3; cut++) {
			// Cuts 0, 1 and 2 give 0x8080A0, 0xA0A0A0 and 0xC0C0A0.
			image("Graphics/cut" + cut + ".png", 110, 90, 0x8080A0 + 0x202000 * cut);
		}
	}

	// ==================== data.dat ====================

	static byte[] data() {
		Out o = new Out();
		// face frames: pairs (eyes * 100 + mouth) for the dialog entries
		o.b(3).u16(405).u16(607).u16(809);
		o.strings("BG_Home.png", "BG_Garden.png", "BG_Gate.png", "BG_Street.png");
		// people: name, icon kind, phone subtitle, unused text; a person's number is its level file
		o.b(2);
		o.s("Anna").b(0).s("Your sister").s("");
		o.s("Ben").b(1).s("Your friend").s("");
		// locations: name, icon type, parent, jump
		o.b(4);
		o.s("Home").b(0).b(NONE).b(NONE);
		o.s("Garden").b(1).b(0).b(NONE);
		o.s("Gate").b(2).b(1).b(3);
		o.s("Street").b(0).b(0).b(NONE);
		o.b(0); // start location
		// Each save command must open with exactly one b() call, since the count written below is
		// c.calls; strings() and u16() add bytes without counting.
		Out c = new Out();
		c.b(13, 0, 0).b(13, 1, 1).b(13, 2, 2).b(13, 3, 3);
		c.b(12, 1, 1).b(12, 2, 1);
		c.b(11, 1).strings("A small garden", "behind the house.");
		c.b(11, 2).strings("The gate to", "the street.");
		c.b(11, 3).strings("The street. Ben", "lives down here.");
		c.b(1, 0, 0);
		c.b(3, 0).strings("Hi Lisa!", "What's up?");
		c.b(16, 0).strings("Your sister Anna.", "She knows Ben.");
		for (int entry = 0; entry < 5; entry++) {
			c.b(5, 0).u16(entry);
		}
		c.b(4, 1).strings("Hey, it's Ben!");
		// Two commands, so two b() calls.
		c.b(6, 1).u16(0).b(6, 1).u16(1);
		c.b(15).strings("Find out what", "Anna knows", "about Ben.");
		// The count is one byte, so at most 255 commands; there are 21 here (4+2+3+1+1+1+5+1+2+1).
		o.b(c.calls).bytes(c.toByteArray());
		return o.toByteArray();
	}

	// ==================== level files ====================

	/** Anna, met at home: every kind of answer and every outcome. */
	static byte[] anna() {
		Out o = new Out();
		// One node, then 9 entries, then 8 outcomes, each list led by its u16 count.
		o.u16(1);
		// This node offers entries 5 to 8: Leave, Call her a liar, Say goodbye and Give up.
		o.node(false, new String[] {"Ben? He is", "in trouble."}, 5, 6, 7, 8);
		o.u16(9);
		// A negative next -k leads to outcome k, so -5 reaches QUARANTINE and -6 reaches the LEAVE
		// with two commands.
		o.entry(KIND, 0, 1, -1, "Tell her she", "looks great.");
		o.entry(MEAN, 1, 2, -1, "Tell her she", "looks tired.");
		o.entry(ANGEL, 0, 1, -2, "Charm her.");
		o.entry(DEMON, 1, 2, -3, "Scare her.");
		o.entry(NEUTRAL, NONE, NONE, 0, "Ask about Ben.");
		o.entry(NEUTRAL, NONE, NONE, -4, "Leave.");
		o.entry(MEAN, 2, 0, -5, "Call her", "a liar.");
		o.entry(NEUTRAL, NONE, NONE, -6, "Say goodbye.");
		o.entry(NEUTRAL, NONE, NONE, -7, "Give up.");
		o.u16(8);
		// Index 0 is only a filler: a next of 0 means node 0, so no entry can reach outcome 0.
		o.outcome(GO_ON, new Out());
		o.outcome(GO_ON, new Out());
		o.outcome(GO_ON, new Out().b(15).strings("Anna told you:", "Ben is on", "the street."));
		o.outcome(GO_ON, new Out().b(15).strings("Anna is scared", "of you now."));
		o.outcome(LEAVE, new Out());
		o.outcome(QUARANTINE, new Out());
		// Two b() calls make two commands; the size 5 + 2 = 7 goes in the u16.
		o.outcome(LEAVE, new Out().b(18, 1).b(17, 1, 1));
		o.outcome(GAME_OVER, new Out().b(18, 2));
		return o.toByteArray();
	}

	/** Ben, reached by phone. */
	static byte[] ben() {
		Out o = new Out();
		// There are no nodes, so no entry here may have a next of 0 or more.
		o.u16(0);
		o.u16(2);
		o.entry(KIND, 0, 1, -1, "Say you", "miss him.");
		o.entry(NEUTRAL, NONE, NONE, -2, "Hang up.");
		o.u16(3);
		o.outcome(GO_ON, new Out());
		o.outcome(GO_ON, new Out());
		o.outcome(LEAVE, new Out());
		return o.toByteArray();
	}

	// ==================== cut scenes ====================

	static byte[] cutScenes() {
		Out o = new Out();
		o.cutScene(0, new int[] {0},
				new Out().b(2).text(0, 10, "A new day", "for Lisa.").text(16, 30, "Her friend Ben", "is missing."),
				new Out().b(1).picture(0, 5, 30),
				new Out().b(1).text(10, 30, "Find him!"));
		o.cutScene(1, new int[] {1},
				new Out().b(1).picture(1, 0, 12),
				new Out().b(1).text(0, 12, "Later that day..."),
				new Out().b(1).text(3, 12, "The phone rings."));
		o.cutScene(2, new int[] {2},
				new Out().b(1).text(0, 12, "Lisa gave up."),
				new Out().b(1).picture(2, 0, 12),
				new Out().b(1).text(3, 12, "The end."));
		o.cutScene(10, new int[0],
				new Out().b(1).text(0, 15, "MissLead"),
				new Out().b(1).text(3, 15, "A game by", "Episode Games"),
				new Out().b(1).text(6, 15, "Thanks for", "playing!"));
		return o.toByteArray();
	}

	// ==================== font and music ====================

	/** Metrics of every character the game draws; each glyph is a block of the flat font sheet. */
	static byte[] font() {
		Out o = new Out();
		o.b(96);
		o.b(' ', 0, 0, 1, 1, 0, 0, 4);
		for (int c = '!'; c <= '~'; c++) {
			o.b(c, 0, 0, 6, 11, 0, 0, 7);
		}
		o.b('\u00ef', 0, 0, 6, 11, 0, 0, 7);
		return o.toByteArray();
	}

	/**
	 * A MIDI file with no notes: one track that ends after 40 seconds of silence. MicroEmulator closes a
	 * player that reaches its end, and the game's next stop() on it then fails; 40 seconds outlast every
	 * cut scene, so the breaker (played once) is stopped by the next track before it ends.
	 */
	static byte[] silentMidi() {
		Out o = new Out();
		// Format 0, one track, 96 ticks per quarter note.
		o.ascii("MThd").b(0, 0, 0, 6).b(0, 0).b(0, 1).u16(96);
		// Delta 0xBC 0x00 is the variable-length number 0x3C * 128 = 7680 ticks, which is 80
		// quarters or 40 s at the default 120 beats a minute; the length 5 is these two bytes plus
		// the three of end-of-track.
		o.ascii("MTrk").b(0, 0, 0, 5).b(0xBC, 0x00).b(0xFF, 0x2F, 0x00);
		return o.toByteArray();
	}

	// ==================== archive and images ====================

	static void record(String name, byte[] bytes) {
		names.add(name);
		records.add(bytes);
	}

	/** head.bfc lists each record (id, flags, offset, file, length); 1.bfc holds them one after another. */
	static void writeArchive() throws IOException {
		GameResources.buildCrcTable();
		Out head = new Out();
		Out file = new Out();
		head.u16(records.size());
		for (int i = 0; i < records.size(); i++) {
			// Ids are 16-bit hashes of the names, so two names could share one; that is refused
			// rather than written as an ambiguous archive.
			short id = GameResources.computeNameHash(names.get(i));
			for (int j = 0; j < i; j++) {
				if (GameResources.computeNameHash(names.get(j)) == id) {
					throw new IllegalStateException(names.get(i) + " has the id of " + names.get(j));
				}
			}
			byte[] bytes = records.get(i);
			// The offset is 1.bfc's size before this record, so records lie back to back, with
			// data.dat at 0. u24 limits offset and length to 16 MiB - 1, and the mask writes the
			// short as unsigned.
			head.u16(id & 0xFFFF).b(0).u24(file.size()).b(1).u24(bytes.length);
			file.bytes(bytes);
		}
		write("head.bfc", head.toByteArray());
		write("1.bfc", file.toByteArray());
	}

	static void image(String name, int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		File file = new File(OUT, name);
		// Creates CustomFont and Graphics under OUT as needed.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	static void write(String name, byte[] bytes) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(OUT, name))) {
			out.write(bytes);
		}
	}

	/** Bytes in the layouts the game reads. */
	static class Out extends ByteArrayOutputStream {
		/** How many times b() was called: the number of save commands an Out of commands holds. */
		int calls;

		/**
		 * calls counts calls, not values: b(13, 0, 0) is one command of three bytes.
		 */
		Out b(int... values) {
			for (int v : values) {
				write(v);
			}
			calls++;
			return this;
		}

		Out u16(int v) {
			// Big-endian; write(int) keeps the low 8 bits, so no masking is needed.
			write(v >> 8);
			write(v);
			return this;
		}

		Out u24(int v) {
			write(v >> 16);
			return u16(v & 0xFFFF);
		}

		Out bytes(byte[] bytes) {
			write(bytes, 0, bytes.length);
			return this;
		}

		Out ascii(String text) {
			return bytes(text.getBytes());
		}

		/** A string: its length, then one byte per character. */
		Out s(String text) {
			// The length and each character take one byte, so a text must have at most 255
			// characters, all up to U+00FF.
			write(text.length());
			for (int i = 0; i < text.length(); i++) {
				write(text.charAt(i));
			}
			return this;
		}

		Out strings(String... texts) {
			// The count is one byte too.
			write(texts.length);
			for (String text : texts) {
				s(text);
			}
			return this;
		}

		/** A dialog node: thought or speech, what the person says, the entries offered. */
		Out node(boolean thought, String[] lines, int... entries) {
			Out node = new Out();
			node.write(thought ? 1 : 0);
			node.strings(lines);
			node.write(entries.length);
			for (int entry : entries) {
				node.u16(entry);
			}
			// The node size is one byte, so a node must stay under 256 bytes; the same holds for
			// entry().
			write(node.size());
			return bytes(node.toByteArray());
		}

		/** A dialog entry: group code, player and person face frames, next (>= 0 a node, < 0 an outcome), its text. */
		Out entry(int group, int playerFace, int personFace, int next, String... text) {
			Out entry = new Out();
			entry.write(group);
			entry.write(playerFace);
			entry.write(personFace);
			// A node goes as next / 128 and next % 128, both below 128, so node 300 is 2, 44. An
			// outcome goes as 0 and the low byte of next (-5 is 0xFB), so a second byte of 128 or
			// more marks an outcome.
			entry.write(next < 0 ? 0 : next / 128);
			entry.write(next < 0 ? next : next % 128);
			entry.strings(text);
			write(entry.size());
			return bytes(entry.toByteArray());
		}

		/** An outcome: its value and the save commands it applies. */
		Out outcome(int value, Out commands) {
			// The +2 covers the value and count bytes, so no commands gives 2.
			u16(commands.size() + 2);
			write(value);
			write(commands.calls);
			return bytes(commands.toByteArray());
		}

		/** A cut scene: marker, number, its pictures, then the pieces of its three rows. */
		Out cutScene(int number, int[] pictures, Out... rows) {
			b(0xA4, 0xA4, 0xA4, 0xA4, number);
			write(pictures.length);
			for (int picture : pictures) {
				write(picture);
			}
			for (Out row : rows) {
				bytes(row.toByteArray());
			}
			return this;
		}

		/** A text piece of a cut scene row, on screen between the two times (in units of 3 frames). */
		Out text(int start, int end, String... lines) {
			write(1);
			strings(lines);
			return u16(start).u16(end);
		}

		Out picture(int picture, int start, int end) {
			write(0);
			write(picture);
			return u16(start).u16(end);
		}
	}
}
