/*
 * Holds the game's fixed text tables and loads its binary resources, images included. Resource
 * access starts with loadIndex, which reads a table of records (hashed name id, flag, offset,
 * archive file number, length) and builds the CRC table that computeNameHash needs. seekRecord
 * sets one shared cursor, either a cached byte array or the single open DataInputStream, and the
 * read methods all consume from whichever that cursor selects, so each run of reads must follow a
 * seek. Names absent from the index fall back to loose resource files. Packed images are rebuilt
 * by decodeRecord from a shared template record and a palette record before Image creation.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Every member is static, so the cursor fields below are one state shared by all callers;
 * interleaving two reads from different records moves the same position.
 */
public final class GameResources
{
	static
	{
		// Tables that are built but never read
		int stepTable[] =
		{
			0, 2, 4, 6, 7, 8, 9
		};

		String characterNames[] =
		{
			"Intro", "Breaker 1", "Breaker 2", "Breaker 3", "Breaker 4", "Breaker 5", "End Game", "Back"
		};
	}

	/**
	 * Five descending limits ending at 0; personalityTexts and relatedGameLinks each hold as many
	 * groups as this array has entries.
	 */
	public static final int levelThresholds[] =
	{
		75, 61, 40, 25, 0
	};

	/**
	 * Four steps, the same count as the groups in rhetoricTexts.
	 */
	public static final int rhetoricSteps[] =
	{
		0, 25, 50, 75
	};

	/**
	 * Four steps, the same count as the groups in distractionTexts.
	 */
	public static final int distractionSteps[] =
	{
		0, 25, 50, 75
	};

	public static final int rankThresholds[] =
	{
		0, 20, 50
	};

	public static final String reactions[][] =
	{
		{
			"That's it!"
		}, {
			"Nicely put!"
		}, {
			"Noble!"
		}, {
			"Meek!"
		}, {
			"Hallelujah!"
		}, {
			"Amen!"
		}, {
			"Blessed!"
		}, {
			"Beautiful!"
		}
	};

	public static final String proverbs[][] =
	{
		{
			"Wisdom", "is", "the way!"
		}
	};

	public static final String inventoryItems[] =
	{
		"Mirror", "Mobile phone", "Notes", "Close your handbag"
	};

	public static final String answerReplies[][] =
	{
		{
			"Yippee!"
		}, {
			"That's", "it!"
		}, {
			"Wicked!"
		}, {
			"Hah! You are", "just like me!"
		}, {
			"Cool!", "Good one!"
		}, {
			"Hah! Take that!"
		}, {
			"Haha!", "Wicked!"
		}, {
			"Ha ha!", "Miss Mean!"
		}
	};

	public static final String hintLines[][] =
	{
		{
			"Find", "their", "flaws!"
		}
	};

	public static final String menuItems[] =
	{
		"Play", "Proceed", "Start a new game", "Watch the intro", "More episodes", "Tell a friend", "Sound off", "Sound on", "Exit", "Instructions", "Credits"
	};

	public static final String noAngelsText[] =
	{
		"You are not kind", "enough to have gained", "more angels."
	};

	public static final String noDemonsText[] =
	{
		"You are not mean", "enough to have gained", "more demons."
	};

	public static final String angelUsageText[] =
	{
		"You are as kind as an", "angel, but you can't", "gain more."
	};

	public static final String demonUsageText[] =
	{
		"You are as mean as a", "demon, but you can't", "gain more."
	};

	public static final String kinderNeededText[] =
	{
		"You'll have to be", "kinder, if you want", "to use an angel!"
	};

	public static final String meanerNeededText[] =
	{
		"You'll have to be", "meaner, if you want", "to use a demon!"
	};

	public static final String saintResultText[] =
	{
		"You're a saint!", "You can gain", "one more angel."
	};

	public static final String devilResultText[] =
	{
		"You're a devil!", "You can gain", "one more demon."
	};

	public static final String deleteConfirmText[] =
	{
		"Are you sure", "you want to delete", "your present game and", "start a new one?"
	};

	public static final String shareMessage[] =
	{
		"Hi, I've just been playing"," one of the MISSLEAD games ","- it's really cool!"," Check it out at"," www.episode-games.example"
	};

	public static final String sendFriendText[] =
	{
		"Note! You'll only be"," charged your standard","mobile operator's text rate."," ","type your friend's number"
	};

	public static final String quarantineText[] =
	{
		"You crossed the line.","Wait x seconds","or use an angel","and a demon"
	};

	public static final String quarantineShortText[] =
	{
		"You crossed the line.","Wait x seconds"
	};

	/**
	 * Nested as group, then page, then the lines of that page; a sentence may run on from one page
	 * to the next, so pages are meant to be shown in order.
	 */
	public static String personalityTexts[][][] = {
		{
			{
				"You're an excellent", "diplomat; mediating", "and creating", "agreement are much", "more important issues", "to you than express-", "ing your own person-", "al opinions. You"
			}, {
				"weigh your words", "carefully before you", "speak your mind; it's", "of great importance", "to you that people", "around you feel com-", "fortable - also when", "they talk to you."
			}, {
				"Some people would even", "call you self-effacing.", "You're a very caring", "human being; you set", "great store by respect", "and loyalty. You're", "prepared to do a lot", "for the people you care"
			}, {
				"for, and although your", "principles forbid you", "to lie, you wouldn't", "hesitate if it could", "spare someone with", "whom you sympathise.", "You have a warm heart", "and a strong trust"
			}, {
				"in other people -", "so strong that you", "are sometimes regarded", "as rather gullible", "or na\u00efve."
			}
		}, {
			{
				"You're a good diplomat,", "and this sometimes", "keeps you from speaking", "your mind fully or ex-", "pressing your opinion.", "Mostly, you think carefully", "before you speak, but"
			}, {
				"occasionally you fail and ", "speak before thinking", "things over. You're aware of ", "other people's feelings, ", "and you show them", "respect and loyalty - you", "feel obliged to take", "care of people close to"
			}, {
				"you. You prefer not to", "lie for your own person-", "al sake, but you're", "prepared to break with", "your principles in order", "to spare someone with", "whom you sympathise.", "You have a warm heart"
			}, {
				"and usually trust", "other people - but deep", "in your mind you care-", "fully mark and analyse", "their behaviour."
			}
		}, {
			{
				"You have diplomatic", "skills, but at the same", "time you don't hesitate", "to speak your mind. You", "tend to leap before you", "look, which means that", "people around you get ", "hurt sometimes . However,"
			}, {
				"you do respect other", "people and their feelings,", "and you're a caring and", "loyal human being - when", "it suits you. Lying from", "time to time doesn't", "bother you, whether you"
			}, {
				"do it to get what you", "want or to spare someone", "with whom you sympathize.", "You want to trust other", "people, but at the same", "time you notice and react", "upon suspicious behaviour."
			}
		}, {
			{
				"You are a strong person", "and very aware of ", "own motivations,", "opinions and needs. ", "Diplomacy is not", "your first choice of", "strategy when you need", "to handle a situation -"
			}, {
				"you trust your own in-", "tuition and that is", "what you act on. You", "often talk before you", "think. Even though you", "respect other people and", "their feelings, loyalty"
			}, {
				"to your own intuition", "is much more important", "to you. You don't hesit-", "ate to use your mani-", "pulative skills - e.g.", "lying - to get what you", "want. Sometimes you even", "lie to help others out."
			}, {
				"You mainly trust in your-", "self and less in other", "people, but if someone", "can prove her loyalty", "to you, you will be a ", "faithful friend to her ", "for life."
			}
		}, {
			{
				"You appear to be a very ", "strong person with an ", "iron will and fixed ", "opinions and principles ", "- however it conceals a ", "sense of insecurity ", "which makes you ", "react strongly towards"
			}, {
				"the world around you. You ", "have poor diplomatic ", "skills, and you care ", "mainly for yourself. You ", "say whatever pops into ", "your mind without much ", "thought of whether ", "your words and actions"
			}, {
				"might hurt someone else. ", "You act upon your impuls-", "es and may seem self-", "ish, rude, smug", "and swaggering to ", "others. You're not a ", "very caring person - not ", "because you're not empa-"
			}, {
				"thic, but rather because ", "of your more rational and ", "problem-solving philo-", "sophy of life. You're", "very manipulative,", "and you won't hesitate to ", "lie to get what you want. ", "You trust no one but your-"
			}, {
				"self, and people have to ", "do work hard in order to", "win your respect and ", "trust. Some people would ", "call you paranoid."
			}
		}
	};

	public static String distractionTexts[][][] = {
		{
			{
				"You're a very tactful", "and sensitive person. ", "You always stick to the", "case at hand and are", "never distracted by", "irrelevant impressions", "like, for instance, a "
			}, {
				"booger on the cheek ", "of your interlocutor."
			}
		}, {
			{
				"You're usually very", "attentive when you  ", "talk to others, and", "you rarely get distracted", "by irrelevant ", "impressions such as ", "crud in the corner of"
			}, {
				"the eye of your ", "interlocutor."
			}
		}, {
			{
				"You're relatively easily", "distracted when you ", "talk to others, and", "you find it difficult", "to ignore irrelevant"
			}, {
				"impressions such as", " the dragon breath of ", "your interlocutor."
			}
		}, {
			{
				"You simply can't", "have a conversation", "without constantly", "mentioning any", "irrelevant impression", "that pops into your"
			}, {
				"mind - such as ", "spinach between the", "front teeth of your ", "interlocutor"
			}
		}
	};

	public static String rhetoricTexts[][][] = {
		{
			{
				"You trust your own ", "rhetorical abilities", "implicitly, and you can't", "see that quoting ", "other people is", "in any way relevant"
			}, {
				"to your reasoning."
			}
		}, {
			{
				"You trust a lot in", "your own ability to ", "point out evidence ", "to support your line of", "argument, but "
			}, {
				"you may sometimes", "spice it up a bit", "by quoting other", "people. "
			}
		}, {
			{
				"You're not a very", "confident speaker, ", "so when you want to", "carry your point,", "you often try"
			}, {
				"to support your ", "argument by quoting", "people you respect."
			}
		}, {
			{
				"You don't believe in ", "yourself at all when", "it comes to arguing,", "and you try to hide ", "it by quoting other ", "people's words to  ", "make your reasoning", "seem more clever."
			}
		}
	};

	public static String relatedGameLinks[][][] = {
		{
			{
				"You might also like to", "check out: ", "Cat"
			}
		}, {
			{
				"You might also", "like to", "check out: ", "Dee or Cat"
			}
		}, {
			{
				"You might also like to", "check out: ", "Dee"
			}
		}, {
			{
				"You might also like to", "check out: ", "Dee or Ria"
			}
		}, {
			{
				"You might also like to", "check out: ", "Ria"
			}
		}
	};

	public static String seasonInfoTexts[][] = {
		{
			"The first season of", "MissLead includes", "three more episodes.", "   ", "You can play the epi-", "sodes in any order."
		}, {
			"The other main", "characters are:", "   ", "Ria", "Cat", "Dee"
		}, {
			"Buy them at your ", "mobile phone company", "or check out", "   ", "www.episode-games.example"
		}
	};

	public static String itemDescriptions[][] = {
		{
			"Your bag contains a useful", "notebook. Look in it", "if you're stuck or ", "don't know what to do."
		}, {
			"Your phone is your ", "favourite thing. You can ", "use it to call everyone ", "you know."
		}, {
			"A mirror is a girl's best", "friend - is it yours?", "What do you see in the mirror?"
		}, {
			"Close the bag."
		}
	};

	public static String helpTexts[][] = {
		{
			"NAVIGATION", "Use the navigation", "button right below", "the screen or use: ", "left: 4, ", "right: 6, ", "up: 2, down: 8, ", "choose: 5. "
		}, {
			"To access your", "handbag which holds", "your mobile, your", "notes and your mirror,", "use the button to the", "right of the Navigat-", "ion button. The left ", "button takes you"
		}, {
			"to the main menu.", "   ", "CONVERSATIONS", "In the game you will ", "interact with many", "characters. You", "can choose between", "numerous topics "
		}, {
			"and answers, and ", "some of these", "aswers will earn ", "you points within ", "two categories; ", "KIND or MEAN."
		}, {
			"POINTS", "4 points within the ", "same category will ", "earn you either an ", "angel or a demon. ", "The first one filled", "will eliminate the  ", "other. When the game "
		}, {
			"begins, you can earn", "1 angel or 1 demon", "at a time. When you've", "earned enough ", "angels or demons, ", "you'll be allowed ", "a space for one more", "of either. "
		}, {
			"Both can be used", "when you need to boost ", "your character's", "specific properties", "to handle a situation.", "When such an ", "opportunity is ", "available, a little"
		}, {
			"angel or demon will", "appear above", "the relevant tab", "if you've earned", "one. When you use ", "an angel or a demon,", "you'll resolve the", "matter at hand faster. "
		}, {
			"You can see how many ", "angels or demons you", "have earned and used", "by looking in the", "mirror you keep", "in your handbag. "
		}, {
			"QUARANTINE", "Be careful how you ", "talk to people: They may  ", "get so insulted or so", "bored they turn you ", "down. You'll then", "have to wait 30 seconds"
		}, {
			"before you can return", "and talk to them, or", "you can buy your way out ", "with 1 angel or 1 demon.", "   ", "TASKE", "The mobile contains", "the phone numbers of"
		}, {
			"people you know, and you", "can call them. The note ", "book contains a short ", "intro telling you what", "your current situation is.", "The mirror will show you", "your true image based ", "on how you choose to "
		}, {
			"handle the challenges", "in the game. ", "The image in the mirror", "will change as you make", "choices during the  ", "game, tending towards ", "either KIND or MEAN. ", "You can also read"
		}, {
			"a more detailed ", "description of your", "personality there."
		}
	};

	/**
	 * Derives two resource names from one by replacing its last three characters, then delegates
	 * to the two-name overload.
	 */
	public static final Image loadImage(String name)
	{
		System.out.println("Create image: " + name);

		// For "bg.png" the base is "bg.", giving "bg.ppl" for the palette and "bg.pim" for the
		// image; a name shorter than three characters throws here.
		String baseName = name.substring(0, name.length() - 3);
		String paletteName = baseName + "ppl";
		String imageName = baseName + "pim";

		Image image = loadImage(imageName, paletteName);
		System.out.println("image: " + image);

		return image;
	}

	/**
	 * The one open input, used both for archive files and for loose resources; opening another
	 * closes this one first.
	 */
	public static DataInputStream dataStream = null;
	/**
	 * Length of the record selected by the last seek, which loadRecordBytes and cacheRecord use as
	 * their byte count.
	 */
	public static int recordLength;
	public static boolean loaded = false;
	/**
	 * Bytes consumed from dataStream since it was opened, which seekRecord compares with a record
	 * offset to decide whether it can skip forward.
	 */
	public static int streamPosition = -1;
	/**
	 * Archive file number currently open in dataStream, or -1 when none is open or a loose file
	 * replaced it.
	 */
	public static int currentFileId = -1;
	/**
	 * Index into recordCache that the in-memory read paths copy from.
	 */
	public static int currentRecord = -1;
	/**
	 * Chooses for every read method whether bytes come from recordCache[currentRecord] at
	 * cachePosition or from dataStream.
	 */
	public static boolean inMemory;
	public static int cachePosition = 0;
	private static int crcPolynomial = 0x1021;
	/**
	 * Filled by buildCrcTable; computeNameHash reads it, so hashing before loadIndex uses an
	 * all-zero table.
	 */
	private static int crcTable[] = new int[256];
	/**
	 * One slot per index record, null until cacheRecord fills it.
	 */
	public static byte recordCache[][];
	/**
	 * Parallel arrays indexed by record position in the index, all sized recordCount by loadIndex.
	 */
	public static short recordIds[];
	/**
	 * A negative flag (high bit set) makes seekRecord leave the record on the stream instead of
	 * caching it.
	 */
	public static byte recordFlags[];
	public static int recordOffsets[];
	public static byte recordFiles[];
	public static int recordLengths[];
	public static int recordCount;

	/**
	 * Linear scan returning the first match, so with duplicate ids only the earliest record is
	 * reachable; -1 when absent.
	 */
	public static final int findRecordIndex(short recordId)
	{
		for (int i = 0; i < recordCount; ++i)
		{
			if (recordIds[i] == recordId)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Empties the cache and points reads back at the stream.
	 */
	public static final void allocateCache(int count)
	{
		recordCache = new byte[count][];
		inMemory = false;
	}

	/**
	 * Expects dataStream to sit at the start of record index and recordLength to hold its size;
	 * afterwards reads are served from the new buffer starting at position 0.
	 */
	public static final void cacheRecord(int index)
	{
		try
		{
			currentRecord = index;
			inMemory = true;
			cachePosition = 0;

			recordCache[index] = new byte[recordLength];

			int off = 0;
			int len = recordLength;

			// A single read may return fewer bytes than asked, so the loop keeps reading until the
			// whole record is filled.
			while (len > 0)
			{
				int result = dataStream.read(recordCache[index], off, len);
				len -= result;
				off += result;
			}

			// Records stored at the same place share one cached buffer
			int i = 0;
			// Assigning the same array to matching records lets a later seekRecord on any of them
			// hit the cache without touching the stream.
			while (true)
			{
				if (i < recordCount)
				{
					if (i != index && recordOffsets[i] == recordOffsets[index] && recordFiles[i] == recordFiles[index])
					{
						recordCache[i] = recordCache[index];
					}
					++i;
					continue;
				}
				break;
			}

			// The stream has moved past the whole record, and this keeps the skip-forward check in
			// seekRecord accurate.
			streamPosition += recordLength;
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Must run before any lookup: it fills the hash table and the record arrays, then sizes the
	 * cache to match.
	 */
	public static final void loadIndex()
	{
		currentFileId = -1;
		streamPosition = 0;

		// Built first because every name-based lookup hashes through crcTable.
		buildCrcTable();

		try
		{
			String path = "/head.bfc";
			// The class object of String serves only to resolve the absolute resource path.
			Class c = path.getClass();
			InputStream st = c.getResourceAsStream(path);
			dataStream = new DataInputStream(st);

			// The index starts with a 16-bit record count, followed by ten bytes per record.
			recordCount = dataStream.readUnsignedShort();
			recordIds = new short[recordCount];
			recordFlags = new byte[recordCount];
			recordOffsets = new int[recordCount];
			recordFiles = new byte[recordCount];
			recordLengths = new int[recordCount];

			for (int index = 0; index < recordCount; ++index)
			{
				recordIds[index] = (short)dataStream.readUnsignedShort();
				recordFlags[index] = dataStream.readByte();
				// Offsets and lengths are 3-byte big-endian values; bytes 01 02 03 give 0x010203 =
				// 66051.
				recordOffsets[index] = (dataStream.readUnsignedByte() << 16) | (dataStream.readUnsignedByte() << 8) | dataStream.readUnsignedByte();
				recordFiles[index] = (byte)dataStream.readUnsignedByte();
				recordLengths[index] = (dataStream.readUnsignedByte() << 16) | (dataStream.readUnsignedByte() << 8) | dataStream.readUnsignedByte();
				// Left holding the last record's length; seekRecord overwrites it for each record
				// it selects.
				recordLength = recordLengths[index];
			}
		}
		catch (Exception exr)
		{
		}

		allocateCache(recordCount);
	}

	// CRC-16 lookup table used to hash resource names
	public static final void buildCrcTable()
	{
		// Table-driven CRC-16 with crcPolynomial; for i = 1 the value c = 0x0100 reaches bit 15
		// only on the eighth step, so crcTable[1] = 0x1021.
		for (int i = 0; i < 256; ++i)
		{
			int crc = 0;
			int c = i << 8;

			for (int bit = 0; bit < 8; ++bit)
			{
				if (((crc ^ c) & 0x8000) != 0)
				{
					crc = (crc << 1) ^ crcPolynomial;
				}
				else
				{
					crc <<= 1;
				}

				// Masking keeps crc and c within 16 bits so the bit-15 test stays meaningful after
				// each shift.
				crc &= 0x0000FFFF;
				c &= 0x0000FFFF;
				c <<= 1;
			}

			crcTable[i] = crc;
		}
	}

	/**
	 * Starts from 0xFFFF and feeds each char as two bytes, high byte first, through the table,
	 * matching how the index ids were produced.
	 */
	public static final short computeNameHash(String name)
	{
		int crc = 0x0000FFFF;

		for (int i = 0; i < name.length(); ++i)
		{
			char charValue = name.charAt(i);

			int temp = ((byte)(charValue >> 8) ^ (crc >> 8)) & 0x000000FF;
			crc = (crcTable[temp] ^ (crc << 8)) & 0x0000FFFF;
			temp = ((byte)(charValue & 0x000000FF) ^ (crc >> 8)) & 0x000000FF;
			crc = (crcTable[temp] ^ (crc << 8)) & 0x0000FFFF;
		}
		// The cast turns values above 0x7FFF negative, which matches the short ids stored by
		// loadIndex.
		return (short)(crc & 0x0000FFFF);
	}

	/**
	 * Tries the indexed record first; when that fails, it reads a loose resource of the same name
	 * to its end.
	 */
	public static final byte[] loadBytes(String name)
	{
		byte bytes[] = loadRecordBytes(computeNameHash(name));
		if (bytes != null)
		{
			return bytes;
		}

		// openResource repeats the index lookup with the same hash before trying the loose file at
		// "/" + name.
		if (!openResource(name))
		{
			return null;
		}

		// A loose file has no record length: read it to its end
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The loop ends when readUnsignedByte reports -1, which the stream path returns at end of
		// data.
		for (int b = readUnsignedByte(); b >= 0; b = readUnsignedByte())
		{
			out.write(b);
		}

		return out.toByteArray();
	}

	/**
	 * Returns a new array on each call, filled either by copying from the cache or by reading from
	 * the stream.
	 */
	public static final byte[] loadRecordBytes(short id)
	{
		if (!seekRecord(id))
		{
			return null;
		}

		byte bytes[] = new byte[recordLength];
		readInto(bytes, 0, recordLength);

		return bytes;
	}

	/**
	 * Wraps the bytes found by readBytes in a stream, so the caller reads from memory rather than
	 * from dataStream.
	 */
	public static final InputStream openStream(String name)
	{
		byte bytes[] = readBytes(name);
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Prefers the cached array and falls back to loadBytes, which also covers loose files.
	 */
	public static final byte[] readBytes(String name)
	{
		byte bytes[] = readRecord(computeNameHash(name));
		if (bytes == null)
		{
			bytes = loadBytes(name);
		}
		return bytes;
	}

	/**
	 * A cached record is returned as the very array held in recordCache, and records sharing a
	 * location share it too, so callers must not modify it.
	 */
	public static final byte[] readRecord(short id)
	{
		int index = findRecordIndex(id);
		if (index < 0)
		{
			return null;
		}
		if (recordCache[index] != null)
		{
			return recordCache[index];
		}
		return loadRecordBytes(id);
	}

	/**
	 * On success the cursor is left ready for reads, either on an archive record or at the start
	 * of a loose file.
	 */
	public static final boolean openResource(String name)
	{
		short id = computeNameHash(name);

		boolean result = seekRecord(id);
		if (result)
		{
			return true;
		}
		try
		{
			String path = "/" + name;

			Class c = name.getClass();
			InputStream st = c.getResourceAsStream(path);
			if (st == null)
			{
				return false;
			}

			// closeStream resets currentFileId, so the next archive seek reopens its file instead
			// of skipping within this loose stream.
			if (dataStream != null)
			{
				closeStream();
			}

			dataStream = new DataInputStream(st);
		}
		catch (Exception ex)
		{
			return false;
		}
		return true;
	}

	/**
	 * Selects record id as the read cursor and returns whether it was found and opened.
	 */
	public static final boolean seekRecord(short id)
	{
		int index = findRecordIndex(id);
		currentRecord = index;
		cachePosition = 0;

		// Cleared before any skipBytes call below, so the skip moves the stream rather than the
		// cache position.
		inMemory = false;
		if (index >= 0 && recordCache[index] != null)
		{
			recordLength = recordLengths[index];
			inMemory = true;
			return true;
		}

		if (index != -1)
		{
			recordLength = recordLengths[index];
			// Same archive file and still ahead of the stream: skip forward instead of reopening
			if (currentFileId == recordFiles[index] && streamPosition <= recordOffsets[index])
			{
				// With streamPosition 100 and an offset of 350, this skips 250 bytes and keeps the
				// open file.
				skipBytes(recordOffsets[index] - streamPosition);
				// A negative flag leaves the cursor on the stream at the record start; otherwise
				// cacheRecord reads the record in and switches to memory.
				if (recordFlags[index] < 0 || recordCache[index] != null)
				{
					return true;
				}
				cacheRecord(index);
				return true;
			}
			try
			{
				// The file number is appended as a decimal, so file 2 opens "/2.bfc".
				String path = "/" + recordFiles[index] + ".bfc";
				Class c = MainClass.instance.getClass();
				InputStream st = c.getResourceAsStream(path);

				if (dataStream != null)
				{
					closeStream();
				}

				dataStream = new DataInputStream(st);

				// A freshly opened file starts at 0, so the skip lands exactly at the record
				// offset.
				streamPosition = 0;
				skipBytes(recordOffsets[index]);
				currentFileId = recordFiles[index];
				if (recordFlags[index] < 0 || recordCache[index] != null)
				{
					return true;
				}
				cacheRecord(index);
				return true;
			}
			catch (Exception ex)
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Moves whichever cursor inMemory selects; on the stream, skip may return less than asked, so
	 * it loops.
	 */
	public static final void skipBytes(int amount)
	{
		if (inMemory)
		{
			cachePosition += amount;
			return;
		}
		// streamPosition is advanced by the full amount before skipping, even if the skip fails
		// partway.
		streamPosition += amount;
		try
		{
			while (amount > 0)
			{
				amount -= dataStream.skip(amount);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Returns the array length on success and -1 on failure.
	 */
	public static final int readAll(byte[] target)
	{
		byte[] result = readInto(target, 0, target.length);
		if (result == null)
		{
			return -1;
		}
		return target.length;
	}

	/**
	 * The in-memory path fails with null when the copy runs past the cached record; the stream
	 * path reads in a loop because each read may be partial.
	 */
	public static final byte[] readInto(byte[] target, int offset, int length)
	{
		try
		{
			if (inMemory)
			{
				System.arraycopy(recordCache[currentRecord], cachePosition, target, offset, length);
				cachePosition += length;
				return target;
			}
		}
		catch (Exception ex)
		{
			return null;
		}
		// Counted up front, matching how the other stream reads keep streamPosition.
		streamPosition += length;

		int len = length;

		try
		{
			while (len > 0)
			{
				int result = dataStream.read(target, offset, len);
				len -= result;
				offset += result;
			}
		}
		catch (Exception ex)
		{
			return null;
		}
		return target;
	}

	/**
	 * The cached byte is masked to 0 to 255, while -1 from the stream marks its end or a failure,
	 * which loadBytes relies on.
	 */
	public static final int readUnsignedByte()
	{
		if (inMemory)
		{
			int result = recordCache[currentRecord][cachePosition];
			cachePosition++;
			return 0x000000FF & result;
		}
		streamPosition++;
		try
		{
			return dataStream.readUnsignedByte();
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/**
	 * Signed value; on the stream a failed read also yields -1, which cannot be told apart from a
	 * stored -1.
	 */
	public static final byte readByte()
	{
		if (inMemory)
		{
			byte result = recordCache[currentRecord][cachePosition];
			cachePosition++;
			return result;
		}
		streamPosition++;
		try
		{
			return dataStream.readByte();
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/**
	 * Big-endian in both paths: bytes 00 00 01 02 give 258, the same as DataInputStream.readInt.
	 */
	public static final int readInt()
	{
		if (inMemory)
		{
			byte b1 = recordCache[currentRecord][cachePosition];
			byte b2 = recordCache[currentRecord][cachePosition + 1];
			byte b3 = recordCache[currentRecord][cachePosition + 2];
			byte b4 = recordCache[currentRecord][cachePosition + 3];

			int result = ((0x000000FF & b1) << 24) | ((0x000000FF & b2) << 16) | ((0x000000FF & b3) << 8) | (0x000000FF & b4);
			cachePosition += 4;
			return result;
		}
		streamPosition += 4;
		try
		{
			return dataStream.readInt();
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/**
	 * The resets come after close inside the try, so they happen only when close does not throw;
	 * dataStream is cleared either way.
	 */
	public static final void closeStream()
	{
		try
		{
			dataStream.close();
			currentRecord = -1;
			currentFileId = -1;
		}
		catch (Exception ex)
		{
		}
		dataStream = null;
	}

	/**
	 * Template record loaded once on the first decodeRecord call and kept afterwards.
	 */
	private static byte tmplHeader[] = null;
	/**
	 * flags, entries, subBlockLength and entryTemplate are set by readRecordHeader from a palette
	 * record and consumed by the next decodeRecord.
	 */
	private static int flags;

	private static int entries;
	private static int subBlockLength;
	private static byte entryTemplate[];

	// Rebuilds a complete image file from a packed record, filling the fixed parts from the shared template record
	public static final byte[] decodeRecord(byte packed[], short paletteId)
	{
		byte image[];
		byte bytes[];

		// The template is fetched before readRecordHeader, because loading it moves the shared
		// cursor, which would otherwise leave the palette record before its header is read.
		if (tmplHeader == null)
		{
			tmplHeader = loadRecordBytes((short)-0x2119);
		}

		// Seeks to the palette record and fills flags, entries, subBlockLength and entryTemplate.
		readRecordHeader(paletteId);

		// Records whose first byte does not have both low bits set are rejected with null.
		if ((packed[0] & 0x3) != 3)
		{
			return null;
		}

		// The packed record has an 18-byte header; everything after it is copied through
		// unchanged.
		int length = packed.length - 18;
		// With entries 2, flags bit 0 set and a 118-byte packed record, length is 100 and the size
		// is 33 + 18 + 13 + 116 + 12 = 192.
		int newLength = 33 + (12 + entries * 3);

		newLength += 13 * (flags & 1);
		newLength += 12 + length + 4;

		newLength += 12;
		image = new byte[newLength];

		// The first 29 template bytes are copied in, then positions 18-19, 22-23 and 29-32 are
		// overwritten from packed bytes 2-3, 4-5 and 6-9.
		System.arraycopy(tmplHeader, 0, image, 0, 29);
		System.arraycopy(packed, 2, image, 18, 2);
		System.arraycopy(packed, 4, image, 22, 2);
		System.arraycopy(packed, 6, image, 29, 4);
		newLength = 33;

		// Big-endian size of the entry block that follows, three bytes per entry.
		bytes = intToBytes(entries * 3);
		System.arraycopy(bytes, 0, image, newLength, 4);
		bytes = null;
		newLength += 4;

		// A four-byte template slice at offset 42 precedes the palette entries.
		System.arraycopy(tmplHeader, 0x0000002A, image, newLength, 0x00000004);
		newLength += 4;

		System.arraycopy(entryTemplate, 0, image, newLength, entryTemplate.length);
		newLength += entryTemplate.length;

		bytes = intToBytes(subBlockLength);
		System.arraycopy(bytes, 0, image, newLength, 4);
		bytes = null;
		newLength += 4;

		// Only when bit 0 of the palette flags is set are 13 more template bytes inserted,
		// matching the 13 * (flags & 1) added to the size.
		if ((flags & 1) == 1)
		{
			System.arraycopy(tmplHeader, 29, image, newLength, 13);
			newLength += 13;
		}

		// The written size counts the four template bytes from offset 46 plus the payload.
		bytes = intToBytes(length + 4);
		System.arraycopy(bytes, 0, image, newLength, 4);
		bytes = null;
		newLength += 4;

		System.arraycopy(tmplHeader, 46, image, newLength, 4);
		newLength += 4;

		System.arraycopy(packed, 18, image, newLength, length);
		newLength += length;

		// Packed bytes 14-17 are written before bytes 10-13, reversing their stored order.
		System.arraycopy(packed, 14, image, newLength, 4);
		newLength += 4;

		System.arraycopy(packed, 10, image, newLength, 4);
		newLength += 4;

		// Closes with the last 12 template bytes, bringing newLength to exactly the allocated
		// size.
		System.arraycopy(tmplHeader, 52, image, newLength, 12);
		newLength += 12;

		// Dropped after each decode, so every call needs the readRecordHeader run it makes itself.
		entryTemplate = null;

		System.gc();

		return image;
	}

	/**
	 * Big-endian split: 258 gives 00 00 01 02.
	 */
	public static final byte[] intToBytes(int value)
	{
		byte result[];

		result = new byte[4];

		result[0] = (byte)((value >> 24) & 0xFF);
		result[1] = (byte)((value >> 16) & 0xFF);
		result[2] = (byte)((value >> 8) & 0xFF);
		result[3] = (byte)(value & 0xFF);

		return result;
	}

	/**
	 * Reads one flag byte, one count byte stored as count minus one, a 4-byte int, then three
	 * bytes per entry; a count byte of 3 gives 4 entries and 12 template bytes.
	 */
	public static final void readRecordHeader(short id)
	{
		seekRecord(id);
		flags = readByte();
		entries = 1 + readUnsignedByte();
		subBlockLength = readInt();
		entryTemplate = new byte[entries * 3];

		readInto(entryTemplate, 0, entryTemplate.length);
	}

	/**
	 * A name missing from the index is loaded as a plain resource; otherwise both names are hashed
	 * and the packed path is used.
	 */
	public static final Image loadImage(String name, String paletteName)
	{
		if (findRecordIndex(computeNameHash(name)) < 0)
		{
			// The extension becomes ".png" and the first character is dropped, so "/bg.pim" turns
			// into "bg.png"; a failed load returns null.
			name = name.substring(0, name.lastIndexOf('.')) + ".png";
			name = name.substring(1);
			try
			{
				return Image.createImage(name);
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			return loadImage(computeNameHash(name), computeNameHash(paletteName));
		}
		return null;
	}

	/**
	 * Records not starting with bytes -119 and 80 are passed to decodeRecord before image
	 * creation; others go to Image.createImage as stored.
	 */
	public static final Image loadImage(short imageId, short paletteId)
	{
		byte[] data = readRecord(imageId);
		if (data[0] != -119 || data[1] != 80)
		{
			data = decodeRecord(data, paletteId);
		}
		return Image.createImage(data, 0, data.length);
	}

}
