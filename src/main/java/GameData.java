import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static game state: content loading, the "savegame" record store and MIDI music playback.
 */
public final class GameData {

	/**
	 * Person who is calling, stored in the save text; -1 when no one is.
	 */
	public static int incomingCall = -1;

	/**
	 * Cut scene to play after the talk, set by save command 18; -1 when none.
	 */
	public static int pendingCutScene = -1;

	/**
	 * True when no "savegame" record store exists; the initial commands from data.dat are then applied.
	 */
	public static boolean noSaveRecord = true;

	/** Per-type counters of the upgrades used. */
	public static int[] usedCounts;

	/** Per-type upgrade counters. */
	public static int[] upgradeCounts;

	/** Per-type scores; compared against GameResources.rankThresholds to set ranks. */
	public static int[] scores;

	/** Per-type ranks (0 to 3). */
	public static int[] ranks;

	/** Per-type attempt counters. */
	public static int[] attempts;

	// ==================== Game State ====================

	/**
	 * Set to true once content has been loaded.
	 */
	public static boolean gameLoaded = false;

	// ==================== Parsing State ====================

	/**
	 * Read position in saveText.
	 */
	private static int readPos;

	/**
	 * Loop index used by readStringArray().
	 */
	private static int tempIndex;

	/**
	 * Shared loop counter.
	 */
	private static int loopIndex;

	/**
	 * Loop index used by the byte array readers.
	 */
	private static int innerIndex;

	/**
	 * Index of the loaded music track, -1 when none.
	 */
	private static int currentTrack = -1;

	public static boolean savedPhoneMode = false;

	/**
	 * Token being built by readToken().
	 */
	private static String tokenBuffer;

	/**
	 * Remaining characters to read in readString().
	 */
	private static int stringLength;

	public static boolean splashShown;

	/**
	 * When false, playBreakerMusic() does nothing.
	 */
	public static boolean musicEnabled = true;

	public static boolean phoneFromBag = true;

	/**
	 * Set when save command 15 delivers new notes.
	 */
	public static boolean hasNewNotes = true;

	/**
	 * Save record as text, parsed by parseSave().
	 */
	private static String saveText;

	/**
	 * Buffer reused by the byte array readers.
	 */
	private static byte[] scratchBytes;

	/**
	 * Replies loaded from the level file, indexed by the next values of dialog entries.
	 */
	public static byte[][] replyData;

	/**
	 * Dialog entries loaded from the level file.
	 */
	public static byte[][] entryData;

	/**
	 * Outcomes loaded from the level file, each holding a value followed by save commands.
	 */
	public static byte[][] outcomeData;

	/**
	 * Most recently created dialog entry.
	 */
	private static FrameSpec lastEntry = null;

	/**
	 * All scenes loaded from data.dat.
	 */
	public static PageState[] scenes;

	public static PageState currentScene;

	public static FrameSpec[] dialogEntries;

	/**
	 * String being built by readString().
	 */
	private static String readBuffer;

	/**
	 * Current stage, stored in the save text by its id.
	 */
	public static LocationRecord currentStage;

	/**
	 * Face frame pairs (eyes * 100 + mouth) read from the start of data.dat.
	 */
	public static int[] faceFrames;

	/**
	 * Strings read from data.dat after the face frames.
	 */
	public static String[] stringTable;

	/**
	 * All stages loaded from data.dat.
	 */
	public static LocationRecord[] stages;

	/**
	 * MIDI player of the current track, null when none is loaded.
	 */
	private static Player musicPlayer;

	public static String[] speechLines;

	/**
	 * Paths to the MIDI files of the four tracks.
	 */
	private static String[] trackPaths = {"/Sound/themeMusic.mid", "/Sound/introMusic.mid", "/Sound/ringTone.mid", "/Sound/breaker.mid"};

	/**
	 * Notes kept at the end of the save text; saved as -1 while null.
	 */
	public static String[] notes;

	/**
	 * Reset to 0 by initSave() and deleteSave().
	 */
	public static int resumeScreen = 0;

	// ==================== Save Handling ====================

	/**
	 * Checks whether a save record store exists and creates zeroed counter arrays.
	 */
	public static final void initSave() {

		// Stays false only when an existing store opens; opening with false does not create a
		// store and throws when it is missing.
		GameData.noSaveRecord = false;

		try {
			RecordStore db = RecordStore.openRecordStore("savegame", false);
			db.closeRecordStore();
		} catch (RecordStoreException re) {

			GameData.noSaveRecord = true;

		}
		GameData.usedCounts = new int[3];
		GameData.scores = new int[3];
		GameData.upgradeCounts = new int[3];
		GameData.attempts = new int[3];
		GameData.ranks = new int[3];
		resumeScreen=0;

	}

	/**
	 * Loads all content, reads the save record if one exists and derives the ranks from the scores.
	 * @see #loadContent()
	 * @see #readSaveRecord()
	 */
	public static final void restoreProgress() {

		// Content must load first: parseSave() indexes stages and scenes, and loadContent()
		// applies the initial commands only while noSaveRecord is still true.
		GameData.loadContent();
		GameData.gameLoaded = true;

		if (!GameData.noSaveRecord) {
			readSaveRecord();
		}
		// Thresholds are checked from the highest down. A score below rankThresholds[0] leaves the
		// rank unchanged, so ranks only rise here.
		for (int i=0;i<ranks.length;i++) {
			if (scores[i]>=GameResources.rankThresholds[2]) {
				ranks[i]=3;
			} else if (scores[i]>=GameResources.rankThresholds[1]) {
				ranks[i]=2;
			} else if (scores[i]>=GameResources.rankThresholds[0]) {
				ranks[i]=1;
			}

		}
		GameData.noSaveRecord = false;

	}

	/**
	 * Resets all counters and deletes the save record store; failures to delete are ignored.
	 */
	public static final void deleteSave() {

		GameData.noSaveRecord = true;
		resumeScreen = 0;
		for (int i = 0; i < GameData.usedCounts.length; i++) {

			GameData.usedCounts[i] = 0;
			GameData.scores[i] = 0;
			GameData.upgradeCounts[i] = 0;
			GameData.attempts[i] = 0;
			GameData.ranks[i] = 0;

		}

		try {
			RecordStore.deleteRecordStore("savegame");
		} catch (RecordStoreException re) {

		}

	}

	/**
	 * Reads data.dat in this order: face frames, string table, scenes, stages, start stage index
	 * and, for a new game, the initial commands.
	 */
	private static void loadContent() {

		InputStream data = null;

		try {

			data = GameResources.openStream("/Content/data.dat");
			int len = data.read();

			GameData.faceFrames = new int[len];

			for (int i = 0; i < GameData.faceFrames.length; i++) {

				// Two bytes, high first: 0x01 0x2C gives 300, which is eyes 3 and mouth 0.
				GameData.faceFrames[i] = (data.read() & 0xff) * 256 + (data.read() & 0xff);

			}

			GameData.stringTable = new String[data.read()];

			for (int i = 0; i < GameData.stringTable.length; i++) {

				GameData.stringTable[i] = GameData.readString(data);
			}

			GameData.scenes = new PageState[data.read()];

			for (int i = 0; i < GameData.scenes.length; i++) {

				// Arguments are evaluated left to right, so the file holds a name string, one
				// byte, then two more strings. i becomes the scene index.
				GameData.scenes[i] = new PageState(GameData.readString(data), data.read(), GameData.readString(data), GameData.readString(data), i);

			}

			GameData.stages = new LocationRecord[data.read()];

			for (int i = 0; i < GameData.stages.length; i++) {

				// Read order is a name string, then three single bytes. i becomes the stage index.
				GameData.stages[i] = new LocationRecord(GameData.readString(data), (byte) data.read(), (byte) data.read(), (byte) data.read(), i);

			}

			GameData.currentStage = GameData.stages[data.read()];

			// The initial commands after the start stage index apply only to a new game; with a
			// save, the record supplies that state instead.
			if (GameData.noSaveRecord) {
				applySaveCommands(data);
			}

			data.close();

		} catch (IOException ie) {
			return;
		}

	}

	/**
	 * Reads record 1 of the save store into the game state; returns false if the store or record
	 * cannot be read.
	 */
	private static boolean readSaveRecord() {

		byte record[] = null;

		try {

			// Opening with true creates an empty store if needed; getRecord(1) then throws and the
			// method returns false.
			RecordStore db = RecordStore.openRecordStore("savegame", true);
			if (db != null) {
				record = db.getRecord(1);
				db.closeRecordStore();
				GameData.parseSave(record);
			}
		} catch (RecordStoreException r) {
			return false;
		}
		GameData.gameLoaded = true;
		return true;
	}

	/**
	 * Writes the save text as record 1, creating the store if needed. Errors are printed and
	 * otherwise ignored.
	 */
	private static void writeSave() {

		try {

			RecordStore db = RecordStore.openRecordStore("savegame", true);
			if (db != null) {

				byte[] data = GameData.buildSaveText().getBytes();
				// The first write adds the record, which gets id 1 in a new store. Later writes
				// overwrite record 1.
				if (db.getNumRecords() == 0) {
					db.addRecord(data, 0, data.length);
				} else {
					db.setRecord(1, data, 0, data.length);
				}

				db.closeRecordStore();
			}
		} catch (RecordStoreException r) {

			r.printStackTrace();
		}

	}

	/**
	 * Builds the save text. Every token ends with '%', in this order: stage id, incoming call,
	 * each scene, each stage, four counters per type, then the note count and the notes, or -1
	 * when notes is null. parseSave() must read the same order. Ranks are left out and are derived
	 * again from the scores on restore.
	 */
	private static String buildSaveText() {

		String text = "";

		text = text + GameData.currentStage.id + "%";
		text = text + String.valueOf(GameData.incomingCall) + "%";

		for (int i = 0; i < GameData.scenes.length; i++) {

			// A serialized scene, stage or note must not contain '%', or readToken() splits it and
			// every later token shifts.
			text = text + GameData.scenes[i].serialize() + "%";
		}

		for (int i = 0; i < GameData.stages.length; i++) {

			text = text + GameData.stages[i].serialize() + "%";
		}
		for (int i = 0; i < 3; i++) {

			text = text + GameData.usedCounts[i] + "%";
			text = text + GameData.scores[i] + "%";
			text = text + GameData.upgradeCounts[i] + "%";
			text = text + GameData.attempts[i] + "%";

		}

		if (GameData.notes != null) {

			text = text + GameData.notes.length + "%";
			for (int i = 0; i < GameData.notes.length; i++) {

				text = text + GameData.notes[i] + "%";

			}

		} else {

			text = text + "-1" + "%";

		}

		return text;

	}

	/**
	 * Rebuilds the state from a save record. Scenes and stages must already be loaded, since their
	 * tables are indexed and their lengths decide how many tokens are read.
	 */
	private static void parseSave(byte[] data) {

		GameData.readPos = 0;
		GameData.saveText = "";
		for (int i = 0; i < data.length; i++) {

			// Each byte becomes one char from 0 to 255.
			GameData.saveText = GameData.saveText + (char) (data[i] & 0xff);

		}

		// The stored stage id is used directly as an index into stages.
		GameData.currentStage = GameData.stages[Integer.parseInt(GameData.readToken())];
		GameData.incomingCall = Integer.parseInt(GameData.readToken());

		for (int i = 0; i < GameData.scenes.length; i++) {

			GameData.scenes[i].deserialize(GameData.readToken());

		}
		for (int i = 0; i < GameData.stages.length; i++) {

			GameData.stages[i].deserialize(GameData.readToken());

		}
		for (int i = 0; i < 3; i++) {

			GameData.usedCounts[i] = Integer.parseInt(GameData.readToken());

			GameData.scores[i] = Integer.parseInt(GameData.readToken());

			GameData.upgradeCounts[i] = Integer.parseInt(GameData.readToken());

			GameData.attempts[i] = Integer.parseInt(GameData.readToken());

		}
		String text = GameData.readToken();

		// -1 marks notes that were null when saved; notes is then left unchanged.
		if (text.compareTo("-1") != 0) {

			GameData.notes = new String[Integer.parseInt(text)];

			for (int i = 0; i < GameData.notes.length; i++) {

				GameData.notes[i] = GameData.readToken();

			}

		}

	}

	/**
	 * Returns the first stage whose locationName equals name, or null when none does.
	 */
	public static final LocationRecord findStage(String name) {

		for (int i = 0; i < GameData.stages.length; i++) {

			if (GameData.stages[i].locationName.compareTo(name) == 0) {
				return GameData.stages[i];
			}

		}
		return null;
	}

	/**
	 * Returns the first scene whose name equals name, or null when none does.
	 */
	public static final PageState findScene(String name) {

		for (int i = 0; i < GameData.scenes.length; i++) {

			if (GameData.scenes[i].name.compareTo(name) == 0) {
				return GameData.scenes[i];
			}

		}
		return null;
	}

	/**
	 * Loads the reply, entry and outcome tables of /Content/n<level>.dat, replacing the tables of
	 * the previous level.
	 */
	public static final void loadLevelData(int level) {

		InputStream data = null;

		try {

			data = GameResources.openStream("/Content/n" + level + ".dat");

			// Each table starts with a two-byte count, high byte first: 0x01 0x02 gives 258
			// entries.
			GameData.replyData = new byte[data.read() * 256 + data.read()][];

			for (int i = 0; i < GameData.replyData.length; i++) {

				GameData.replyData[i] = GameData.readByteArray(data);

			}

			GameData.entryData = new byte[data.read() * 256 + data.read()][];

			for (int i = 0; i < GameData.entryData.length; i++) {

				GameData.entryData[i] = GameData.readByteArray(data);

			}

			GameData.outcomeData = new byte[data.read() * 256 + data.read()][];

			for (int i = 0; i < GameData.outcomeData.length; i++) {

				GameData.outcomeData[i] = GameData.readShortByteArray(data);

			}

			data.close();

		} catch (IOException ie) {
			ie.printStackTrace();
		}

	}

	/**
	 * Replaces the dialog's thought mode, speech lines and entries with the reply of the selected
	 * entry.
	 */
	public static final void loadReply(DialogScreen dialog) {

		InputStream data;

		try {

			// The selected entry's next value picks the reply record.
			data = new ByteArrayInputStream(GameData.replyData[dialog.entries[dialog.selectedIndex].next]);

			// The first byte is 0 for speech; any other value sets thought mode.
			if (data.read() == 0) {
				dialog.thoughtMode = false;
			} else {
				dialog.thoughtMode = true;
			}

			dialog.speechLines = GameData.readStringArray(data);

			dialog.entries = new FrameSpec[data.read()];

			for (int i = 0; i < dialog.entries.length; i++) {

				// Entry ids are two bytes, high first. The previous entries are replaced.
				dialog.entries[i] = GameData.loadEntry(data.read() * 256 + data.read());

			}

		} catch (IOException ie) {
			return;
		}

	}

	/**
	 * Decodes one dialog entry from entryData and keeps it as lastEntry; returns null if reading
	 * fails.
	 */
	public static final FrameSpec loadEntry(int entry) {

		InputStream data;

		try {

			data = new ByteArrayInputStream(GameData.entryData[entry]);

			// The cast applies to each read, so both bytes count as signed: 1 and 5 give 1 * 128 +
			// 5 = 133, while 0xFF and 0x00 give -1 * 128 + 0 = -128. Java evaluates arguments left
			// to right, which fixes the read order.
			GameData.lastEntry = new FrameSpec(data.read(), data.read(), data.read(), (byte) data.read() * 128 + (byte) data.read(), GameData.readStringArray(data));

			data.close();

			return GameData.lastEntry;
		} catch (IOException ie) {
			return null;
		}

	}

	/**
	 * Reads the outcome of record -next, applies the save commands that follow it and writes the save.
	 */
	public static final int readOutcome(int next) {
		InputStream data;
		int outcome = 0;

		try {

			// Outcome references are negative: next = -3 reads outcomeData[3].
			data = new ByteArrayInputStream(GameData.outcomeData[next * -1]);
			outcome = data.read();

			applySaveCommands(data);

			data.close();

			// Written after the commands so the save holds their effects.
			GameData.writeSave();

		} catch (IOException ie) {
		}

		return outcome;

	}

	/**
	 * Scans /Content/CutScene.dat for the marker of cut scene cutSceneToLoad and fills cutScene
	 * from the bytes after it.
	 */
	public static final void loadCutScene(int cutSceneToLoad, CutScene cutScene) {

		InputStream data = null;
		boolean started = false;

		try {

			data = GameResources.openStream("/Content/CutScene.dat");

			// each cut scene starts with four marker characters followed by its number
			while (!started) {

				// && stops at the first mismatch, so the scan resumes from the byte after it. The
				// number byte is compared unmasked.
				if ((char) (data.read()) == '\u00a4'
				&& (char) (data.read()) == '\u00a4'
				&& (char) (data.read()) == '\u00a4'
				&& (char) (data.read()) == '\u00a4'
				&& data.read() == cutSceneToLoad) {

					started = true;

				}

			}

			cutScene.cutIds = new int[data.read() & 0xff];

			for (int i = 0; i < cutScene.cutIds.length; i++) {

				cutScene.cutIds[i] = data.read() & 0xff;

			}

			// The number of sequences is the length of cutScene.pieces, not a value from the file.
			for (int sequence = 0; sequence < cutScene.pieces.length; sequence++) {

				cutScene.pieces[sequence] = new CutScene.Piece[data.read() & 0xff];

				for (int piece = 0; piece < cutScene.pieces[sequence].length; piece++) {

					// Type byte 1 is a text piece and any other value an image piece. Both end
					// with two two-byte values, high byte first.
					if (data.read() == 1) {

						cutScene.addTextPiece(sequence, piece, GameData.readStringArray(data), (data.read() & 0xff) * 256 + (data.read() & 0xff), (data.read() & 0xff) * 256 + (data.read() & 0xff));

					} else {

						cutScene.addImagePiece(sequence, piece, data.read() & 0xff, (data.read() & 0xff) * 256 + (data.read() & 0xff), (data.read() & 0xff) * 256 + (data.read() & 0xff));

					}

				}

			}

			data.close();

		} catch (IOException ie) {
		}

	}

	/**
	 * Applies a count-prefixed list of save commands to stages, scenes, the incoming call, the
	 * pending cut scene and the notes.
	 */
	private static void applySaveCommands(InputStream in) throws IOException {

		// One-byte count. Each command is a code byte followed by its operands; a code not listed
		// reads no operands, so its operands would be taken as the next commands.
		int commandCount = in.read();

		for (int command = 0; command < commandCount; command++) {

			switch (in.read()) {

				case 10:
					GameData.stages[in.read()].itemId = in.read();
					break;
				case 11:
					GameData.stages[in.read()].description = GameData.readStringArray(in);
					break;
				case 12:
					GameData.stages[in.read()].state = in.read();
					break;
				case 13:
					GameData.stages[in.read()].graphicId = in.read();
					break;
				case 1:
					GameData.scenes[in.read()].parent = in.read();
					break;
				case 2:
					GameData.scenes[in.read()].parent = -1;
					break;
				case 3:
					GameData.scenes[in.read()].talkLines = GameData.readStringArray(in);
					break;
				case 4:
					GameData.scenes[in.read()].phoneLines = GameData.readStringArray(in);
					break;
				case 16:
					GameData.scenes[in.read()].description = GameData.readStringArray(in);
					break;
				case 5:
					// Topic ids are two bytes, high first.
					GameData.scenes[in.read()].addTalkTopic(in.read() * 256 + in.read());
					break;
				case 6:
					GameData.scenes[in.read()].addPhoneTopic(in.read() * 256 + in.read());
					break;
				case 7:
					GameData.scenes[in.read()].removeTopic(in.read() * 256 + in.read());
					break;
				case 8:
					GameData.scenes[in.read()].removeTopic(-1);
					break;
				case 9:
					GameData.scenes[in.read()].flagged = true;
					break;
				case 17:
					// Reads the caller, then a flag; a flag of 0 clears the call.
					GameData.incomingCall = in.read();
					if (in.read() == 0) {
						GameData.incomingCall = -1;
					}
					break;
				case 18:
					GameData.pendingCutScene = in.read();
					break;
				case 15:
					GameData.notes = GameData.readStringArray(in);
					GameData.hasNewNotes = true;
					break;

			}

		}

	}

	// ==================== Counters ====================

	/**
	 * Counts an attempt for the screen's speaker type, raises the rank at the score thresholds
	 * and, on the fourth attempt, decides between an upgrade and an extra score point.
	 * @param screen dialog screen whose category is counted and whose flags are set
	 */
	public static final void recordAttempt(DialogScreen screen) {

		GameData.attempts[screen.category]++;
		GameData.scores[screen.category]++;

		// Only ranks 2 and 3 are raised here, at most one step per call. Rank 1 comes only from
		// restoreProgress().
		if (GameData.scores[screen.category] >= GameResources.rankThresholds[1] && GameData.ranks[screen.category] < 2) {

			GameData.ranks[screen.category] = 2;
			screen.rankRaised = true;

		} else if (GameData.scores[screen.category] >= GameResources.rankThresholds[2] && GameData.ranks[screen.category] < 3) {

			GameData.ranks[screen.category] = 3;
			screen.rankRaised = true;

		}
		//upgrade every 4 attempts
		if (GameData.attempts[screen.category] == 4) {

			// useWave is set when the other of types 0 and 1 also has attempts in this round.
			if (screen.category == 0 && GameData.attempts[1] != 0) {
				screen.useWave = true;
			} else if (screen.category == 1 && GameData.attempts[0] != 0) {
				screen.useWave = true;
			}
			// Upgrades held are capped by the rank. At the cap, the attempt adds a score point
			// instead.
			if (GameData.upgradeCounts[screen.category] < GameData.ranks[screen.category]) {

				GameData.upgradeCounts[screen.category]++;
				screen.fourthAnswer = true;
				screen.earnedUpgrade = true;

			} else {

				GameData.scores[screen.category]++;
				screen.fourthAnswer = true;
				screen.earnedUpgrade = false;
			}
			if (screen.category == 0) {
				screen.otherAttempts = GameData.attempts[1];
			} else {
				screen.otherAttempts = GameData.attempts[0];
			}

			// Types 0 and 1 both start a new count, whichever one reached four. attempts[2] is not
			// cleared here.
			GameData.attempts[0] = 0;
			GameData.attempts[1] = 0;

		}

	}

	/**
	 * Spends one upgrade of the given type and counts it as used.
	 * @param type type index
	 */
	public static final void spendUpgrade(int type) {

		GameData.upgradeCounts[type]--;
		GameData.usedCounts[type]++;

	}

	// ==================== Music ====================

	/**
	 * Stops and closes the player if the given track is the loaded one, waiting until it is closed.
	 * Errors are ignored.
	 * @param index track index
	 */
	public static final void stopTrack(int index) {

		try {
			if (GameData.musicPlayer != null && GameData.currentTrack == index) {

				GameData.musicPlayer.stop();
				GameData.musicPlayer.close();

				// Polls every 10 ms until the player reports CLOSED before the reference is
				// dropped.
				while (GameData.musicPlayer.getState() != Player.CLOSED) {

					Thread.sleep(10L);

				}

				GameData.musicPlayer = null;
				GameData.currentTrack = -1;

			}
		} catch (Exception er) {

		}

	}

	public static final void stopCurrentTrack() {

		GameData.stopTrack(GameData.currentTrack);
	}

	/**
	 * Starts the loaded player with the given loop count; does nothing without a player.
	 * Errors are ignored.
	 * @param loopCount loop count, -1 to loop indefinitely
	 */
	public static final void startPlayback(int loopCount) {
		if (GameData.musicPlayer == null) {
			return;
		}
		try {

			GameData.musicPlayer.setLoopCount(loopCount);
			GameData.musicPlayer.start();

		} catch (Exception er) {
		}

	}

	/**
	 * Closes the current player and creates one for the given track without starting it.
	 * Does nothing if the track is already loaded or the index is outside 0-3. Errors are ignored.
	 * @param index track index (0-3)
	 */
	public static final void playTrack(int index) {

		try {

			// A track that is already loaded is not recreated, so it keeps its player and
			// position.
			if (GameData.currentTrack == index || index < 0 || index >= 4) {
				return;
			}

			if (GameData.musicPlayer != null) {

				GameData.musicPlayer.stop();
				GameData.musicPlayer.close();

				while (GameData.musicPlayer.getState() != Player.CLOSED) {
					Thread.sleep(10L);
				}

			}

			// The whole MIDI file is read into memory and handed to the player as a stream.
			GameData.musicPlayer = Manager.createPlayer(new ByteArrayInputStream(GameResources.readBytes(GameData.trackPaths[index])), "audio/midi");

			GameData.currentTrack = index;

		} catch (Exception er) {
		}

	}
	/**
	 * Loads track 0 and starts it looping unless it is already playing.
	 */
	public static final void playThemeMusic() {

		GameData.playTrack(0);

		// Skips the start when the theme is already running, so repeated calls do not restart it.
		if (GameData.musicPlayer != null && GameData.musicPlayer.getState() != Player.STARTED) {

			GameData.startPlayback(-1);

		}

	}

	public static final void stopThemeMusic() {

		GameData.stopTrack(0);
	}

	/**
	 * Loads track 1 and starts it looping.
	 */
	public static final void playIntroMusic() {

		GameData.playTrack(1);
		GameData.startPlayback(-1);

	}

	public static final void stopIntroMusic() {

		GameData.stopTrack(1);
	}

	/**
	 * Loads track 2 and starts it looping.
	 */
	public static final void playRingtone() {

		GameData.playTrack(2);
		GameData.startPlayback(-1);

	}

	public static final void stopRingtone() {
		GameData.stopTrack(2);
	}

	/**
	 * Loads track 3 and plays it once, if musicEnabled is set.
	 */
	public static final void playBreakerMusic() {

		if (GameData.musicEnabled) {
			GameData.playTrack(3);
			GameData.startPlayback(1);
		}

	}

	// ==================== Readers ====================

	/**
	 * Reads the next "%"-terminated token from saveText; a marker character is returned as a token of its own.
	 * @return the token
	 */
	private static String readToken() {

		GameData.tokenBuffer = "";

		// A marker character is a token of its own and needs no '%' after it.
		if (GameData.saveText.charAt(GameData.readPos) == '\u00a4') {

			GameData.tokenBuffer = GameData.tokenBuffer + "\u00a4";

		} else {

			// There is no end-of-text check, so every other token must end with '%'.
			while (GameData.saveText.charAt(GameData.readPos) != '%') {

				GameData.tokenBuffer = GameData.tokenBuffer + GameData.saveText.charAt(GameData.readPos);

				GameData.readPos++;

			}
		}

		// Steps past the '%' or the marker.
		GameData.readPos++;

		return GameData.tokenBuffer;
	}

	/**
	 * Reads a string array prefixed by a one-byte count.
	 * @param data input stream
	 * @return the strings read
	 * @throws IOException if reading the count fails
	 */
	private static String[] readStringArray(InputStream data) throws IOException {

		String[] array = new String[data.read()];

		for (GameData.tempIndex = 0; GameData.tempIndex < array.length; GameData.tempIndex++) {

			array[GameData.tempIndex] = GameData.readString(data);

		}

		return array;
	}

	/**
	 * Reads a string prefixed by a one-byte length, one byte per character.
	 * @param data input stream
	 * @return the string read
	 */
	private static String readString(InputStream data) {

		GameData.readBuffer = "";

		try {
			GameData.stringLength = data.read();

			for (; GameData.stringLength > 0; GameData.stringLength--) {

				GameData.readBuffer = GameData.readBuffer + (char) (data.read());

			}
		} catch (IOException ie) {

			ie.printStackTrace();

		}

		return GameData.readBuffer;
	}

	/**
	 * Reads a byte array prefixed by a one-byte length.
	 * @param data input stream
	 * @return the bytes read
	 */
	private static byte[] readByteArray(InputStream data) {

		try {
			// A new array is allocated on every call, so the arrays kept by callers never share
			// storage.
			GameData.scratchBytes = new byte[data.read()];

			for (GameData.innerIndex = 0; GameData.innerIndex < GameData.scratchBytes.length; GameData.innerIndex++) {

				GameData.scratchBytes[GameData.innerIndex] = (byte) (data.read());

			}
		} catch (IOException ie) {

			ie.printStackTrace();

		}

		return GameData.scratchBytes;
	}

	/**
	 * Reads a byte array prefixed by a two-byte length.
	 * @param data input stream
	 * @return the bytes read
	 */
	private static byte[] readShortByteArray(InputStream data) {

		try {

			// Two-byte length, high first: 0x01 0x00 gives 256 bytes.
			GameData.scratchBytes = new byte[data.read() * 256 + data.read() ];

			for (GameData.innerIndex = 0; GameData.innerIndex < GameData.scratchBytes.length; GameData.innerIndex++) {

				GameData.scratchBytes[GameData.innerIndex] = (byte) (data.read());

			}

		} catch (IOException ie) {

			ie.printStackTrace();

		}

		return GameData.scratchBytes;
	}
}
