/*
 * Shows one of two views. A location appears as a sliding carousel of reachable places and
 * characters, with a text panel for the selected entry. The bag is a fixed set of four entries:
 * notes, phone, mirror and going back. Both constructors fill parallel name, icon and description
 * arrays indexed by cursor, then build the quarantine wait dialog. keyPressed moves the cursor, or
 * picks a next screen and sets closing. paint then slides the content out and hands over through
 * GameCanvas.setScreen, while it also flashes icons and refreshes the dialog's countdown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LocationScreen implements Screen {
	public boolean locationMode = true;
	private String[] itemNames;
	private Image[] itemIcons;
	private Image[][] bagIcons;
	private String[][] itemDescriptions;
	private int cursor = 0;
	private Image iconSheet;
	private boolean canScrollLeft = false;
	private boolean canScrollRight = false;
	private int tick = 0;
	public LocationRecord location;
	public boolean[] itemIsLocation;
	private boolean hasLink = false;
	private DialogBox menu;
	private String[] menuItems;
	private String[] yesNoItems = {"Yes", "No"};
	private String[] backItems = {"Back"};
	private LocationRecord linkedLocation;
	private boolean showingNotes = false;
	private Image notesImage;
	private int index = 0;
	/**
	 * Vertical offset of the carousel. It starts at 60, falls by 8 per paint on entry and rises
	 * again on closing.
	 */
	private int slideOffset = 60;
	private boolean closing = false;
	/**
	 * Built as soon as a choice is made, but shown only after the slide-out has finished.
	 */
	private Screen nextScreen;
	private Image background;

	public LocationScreen(LocationRecord location) {
		this.location = location;
		GameData.currentStage = location;
		BitmapFont.setImageIndex(0);
		// graphicId indexes GameData.stringTable to get the background's file name.
		background = GameResources.loadImage("/Graphics/" + GameData.stringTable[location.graphicId]);
		iconSheet = GameResources.loadImage("/Graphics/GameMenuItems.png");
		Image locationIcons = GameResources.loadImage("/Graphics/ICONS_Locations.png");
		Image npcIcons = GameResources.loadImage("/Graphics/ICONS_NPCs.png");
		// A location with a jump target shows only that target's description. No carousel arrays
		// are built, and FIRE goes straight to the target.
		if (this.location.jump != -1) {
			hasLink = true;
			linkedLocation = GameData.stages[this.location.jump];
		} else {
			// The first pass only counts entries so the arrays can be sized. It counts child
			// locations with state 1, characters whose parent is this location, and one more slot
			// for the way back when there is a parent.
			int count = 0;
			for (int i = 0; i < GameData.stages.length; i++) {
				if (GameData.stages[i].parent == this.location.id && 
						GameData.stages[i].state == 1) count++;
			}
			for (int i = 0; i < GameData.scenes.length; i++) {
				if (GameData.scenes[i].parent == this.location.id) count++;
			}

			if (this.location.parent > -1) {
				count++;
			}

			itemNames = new String[count];
			itemIcons = new Image[count];
			itemIsLocation = new boolean[count];
			itemDescriptions = new String[count][];
			// With more than three entries the cursor starts on the second one, so the first one
			// shows as its left neighbour.
			if (itemDescriptions.length > 3) {
				cursor = 1;
			}

			// The way back to the parent location is always the last entry
			if (this.location.parent > -1) {
				itemNames[count - 1] = GameData.stages[this.location.parent].locationName;
				itemIcons[count - 1] = Image.createImage(iconSheet, 210, 0, 44, 44, Sprite.TRANS_NONE);
				itemIsLocation[count - 1] = true;
				itemDescriptions[count - 1] = new String[1];
				itemDescriptions[count - 1][0] = "Leave " + this.location.locationName;
			}

			// The second pass fills slots from 0 in the same order as the count, child locations
			// first and then characters. The slots line up because the same conditions are tested
			// again.
			int entry = 0;
			for (int i = 0; i < GameData.stages.length; i++) {
				if (GameData.stages[i].parent == this.location.id &&
						GameData.stages[i].state == 1) {
					itemNames[entry] = GameData.stages[i].locationName;
					// Icons are 44-pixel squares laid out in a row, so iconIndex 2 is cut from x
					// 88.
					itemIcons[entry] = Image.createImage(locationIcons, 44 * GameData.stages[i].iconIndex, 0, 44, 44, Sprite.TRANS_NONE);
					itemIsLocation[entry] = true;
					itemDescriptions[entry] = GameData.stages[i].description;
					entry++;
				}
			}
			for (int i = 0; i < GameData.scenes.length; i++) {
				if (GameData.scenes[i].parent == this.location.id) {
					itemNames[entry] = GameData.scenes[i].name;
					itemIcons[entry] = Image.createImage(npcIcons, 44 * GameData.scenes[i].iconIndex, 0, 44, 44, Sprite.TRANS_NONE);
					itemIsLocation[entry] = false;
					itemDescriptions[entry] = GameData.scenes[i].description;
					entry++;
				}
			}
		}
		buildMenu();
	}

	public LocationScreen(int selection) {
		// Selection 4 opens the notes view with the cursor on the notes entry. Any other value is
		// the bag entry to start on.
		if (selection == 4) {
			cursor = 0;
			showingNotes = true;
		}
		else cursor = selection;
		locationMode = false;
		itemNames = GameResources.inventoryItems;
		background = GameResources.loadImage("/Graphics/Bag.png");
		iconSheet = GameResources.loadImage("/Graphics/GameMenuItems.png");
		itemNames = GameResources.inventoryItems;
		// Entry 0 opens the notes and entry 1 opens the phone, as the FIRE cases show. bagIcons
		// holds two frames for each of these, and paint alternates between them to make the icon
		// flash.
		itemIcons = new Image[4];
		itemDescriptions = GameResources.itemDescriptions;
		bagIcons = new Image[2][2];
		itemIcons[2] = Image.createImage(iconSheet, 44, 0, 44, 44, Sprite.TRANS_NONE);
		itemIcons[3] = Image.createImage(iconSheet, 210, 0, 44, 44, Sprite.TRANS_NONE);
		bagIcons[1][0] = Image.createImage(iconSheet, 0, 0, 44, 44, Sprite.TRANS_NONE);
		bagIcons[1][1] = Image.createImage(iconSheet, 254, 0, 44, 44, Sprite.TRANS_NONE);
		bagIcons[0][0] = Image.createImage(iconSheet, 88, 0, 44, 44, Sprite.TRANS_NONE);
		bagIcons[0][1] = Image.createImage(iconSheet, 298, 0, 44, 44, Sprite.TRANS_NONE);
		itemIcons[0] = bagIcons[0][0];
		itemIcons[1] = bagIcons[1][0];
		notesImage = GameResources.loadImage("/Graphics/Notes.png");
		buildMenu();
	}

	public final void buildMenu() {
		// The dialog is opened only while the selected character is in quarantine. If both
		// upgradeCounts[0] and upgradeCounts[1] are above zero, the first item spends one of each,
		// ends the quarantine and opens that character's dialog. Otherwise the first or second
		// item only closes it.
		menu = new DialogBox(90, 200, 150) {
			public final void onKeyPressed(int keyCode) {
				if (keyCode == Canvas.UP || keyCode == Canvas.KEY_NUM2 || keyCode == -1) {
					moveSelection(true);
				} else if (keyCode == Canvas.DOWN || keyCode == Canvas.KEY_NUM8 || keyCode == -2) {
					moveSelection(false);
				} else if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
					if (menu.selectedIndex == 0) {
						if (GameData.upgradeCounts[1] > 0 && GameData.upgradeCounts[0] > 0) {
							GameData.spendUpgrade(0);
							GameData.spendUpgrade(1);
							GameData.findScene(itemNames[cursor]).quarantineEnd = 0;
							GameCanvas.setScreen(new DialogScreen(GameData.findScene(itemNames[cursor]), false));
						}
						menu.active = false;
					} else if (menu.selectedIndex == 1) {
						menu.active = false;
					}
				}
			}
		};
		updateScrollArrows();

		// Plays the ringtone each time a screen is built while a call is waiting and music is on.
		if (GameData.incomingCall != -1 && GameData.musicEnabled) {
			GameData.playRingtone();
		}
	}

	/**
	 * Runs on every paint while the dialog is open. It offers Yes/No when both upgrades are
	 * available and only Back otherwise. It writes the remaining wait into the second line of the
	 * shared text array, rounded down, so 12500 ms left shows 12 seconds.
	 */
	private void updateWaitMenu() {
		if (GameData.upgradeCounts[1] > 0 && GameData.upgradeCounts[0] > 0) {
			menuItems = GameResources.quarantineText;
			menuItems[1] = "Wait for " + ((GameData.findScene(itemNames[cursor]).quarantineEnd - System.currentTimeMillis()) / 1000) + " seconds";
			menu.setItems(yesNoItems, 90);
		} else {
			menuItems = GameResources.quarantineShortText;
			menuItems[1] = "Wait for " + ((GameData.findScene(itemNames[cursor]).quarantineEnd - System.currentTimeMillis()) / 1000) + " seconds";
			menu.setItems(backItems, 90);
		}
		menu.setTextLines(menuItems, 9);
	}

	/**
	 * The arrows mark entries beyond the visible neighbours. With 5 entries and cursor 2 both
	 * arrows show. At cursor 3 the right one hides, because entry 4 is already drawn beside the
	 * centre.
	 */
	public final void updateScrollArrows() {
		if (!hasLink) {
			if (cursor > 1) canScrollLeft = true;
			else canScrollLeft = false;
			if (cursor < itemNames.length - 2) canScrollRight = true;
			else canScrollRight = false;
		}
	}

	public final void keyPressed(int keyCode) {
		// Input is ignored during the slide-out, so nextScreen is not replaced.
		if (closing) return;
		// An open wait dialog takes every key.
		if (menu.active) {
			menu.onKeyPressed(keyCode);
			return;
		}
		if (showingNotes) {
			// Negative values are raw key codes accepted alongside the Canvas constants, and the
			// same pairs recur below.
			if (keyCode == Canvas.KEY_NUM1 || keyCode == -6) {
				GameData.resumeScreen = 4;
				GameCanvas.setScreen(new MainMenuScreen());
				return;
			}
			if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
				// Reading the notes clears the new-notes flag and stops the flashing by restoring
				// the first icon frame.
				GameData.hasNewNotes = false;
				showingNotes = false;
				itemIcons[0] = bagIcons[0][0];
				return;
			}
			return;
		}
		if (keyCode == Canvas.LEFT || keyCode == Canvas.KEY_NUM4 || keyCode == -3) {
			if (cursor > 0) {
				cursor--;
			}
			updateScrollArrows();
		} else if (keyCode == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6 || keyCode == -4) {
			// With a jump link there are no entries, so moving right is blocked. Moving left
			// changes nothing because cursor stays at 0.
			if (!hasLink && cursor < itemNames.length - 1) {
				cursor++;
			}
			updateScrollArrows();
		}
		// Leaving for the main menu records which view was open: 0 for a location, 1 for the bag.
		if (keyCode == Canvas.KEY_NUM1 || keyCode == -6) {
			closing = true;
			if (locationMode) GameData.resumeScreen = 0;
			else GameData.resumeScreen = 1;
			nextScreen = new MainMenuScreen();
			return;
		}
		if (locationMode) {
			if (keyCode == Canvas.KEY_NUM3 || keyCode == -7) {
				if (GameData.incomingCall != -1 && GameData.musicEnabled) {
					GameData.stopRingtone();
				}
				closing = true;
				// A waiting call sends this key to the phone instead of the bag.
				if (GameData.incomingCall != -1) {
					nextScreen = new PhoneScreen();
					GameData.phoneFromBag = false;
				}
				else nextScreen = new LocationScreen(1);
			} else if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
				if (GameData.incomingCall != -1 && GameData.musicEnabled) {
					GameData.stopRingtone();
				}
				// FIRE follows the jump link or enters the selected location. On a character, it
				// opens the wait dialog if the quarantine has not ended, and starts the dialog
				// otherwise.
				if (hasLink) {
					closing = true;
					GameData.currentStage = linkedLocation;
					nextScreen = new LocationScreen(linkedLocation);
				} else if (itemIsLocation[cursor]) {
					closing = true;
					GameData.currentStage = GameData.findStage(itemNames[cursor]);
					nextScreen = new LocationScreen(GameData.currentStage);
				} else {
					if (GameData.findScene(itemNames[cursor]).quarantineEnd > System.currentTimeMillis()) 
						menu.active = true;
					else {
						closing = true;
						nextScreen = new DialogScreen(GameData.findScene(itemNames[cursor]), false);
					}
				}
			}
			if (closing &&
					GameData.incomingCall != -1 && GameData.musicEnabled) {
					return;
			}
		} else {
			if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -5) {
				if (GameData.incomingCall != -1 && GameData.musicEnabled) {
					GameData.stopRingtone();
				}
				// Cursor values match the bag entries set up in the int constructor, and case 3
				// rebuilds the screen for the current stage.
				switch (cursor) {
					case 0:
						showingNotes = true;
						break;
					case 1:
						closing = true;
						GameData.phoneFromBag = true;
						nextScreen = new PhoneScreen();
						break;
					case 2:
						closing = true;
						nextScreen = new MirrorScreen();
						break;
					case 3:
						closing = true;
						nextScreen = new LocationScreen(GameData.currentStage);
						break;
				}
			}
		}
	}

	public final void paint(Graphics g) {
		// tick counts paints. Divided by 8 it drives the flashing icons, so each icon frame lasts
		// 8 paints.
		tick++;
		if (!locationMode) {
			if (GameData.incomingCall != -1) {
				itemIcons[1] = bagIcons[1][(tick / 8) % 2];
			}
			if (GameData.hasNewNotes) {
				itemIcons[0] = bagIcons[0][(tick / 8) % 2];
			}
		}
		// While closing, the content moves down 8 pixels per paint as long as the offset is 60 or
		// less, and then the screen switches. From -4 that is nine paints up to 68, and the switch
		// happens on the tenth.
		if (closing) {
			if (closing && slideOffset <= 60) slideOffset += 8;
			else GameCanvas.setScreen(nextScreen);
		}
		// On entry the content rises from 60 by 8 per paint and stops at -4 after eight paints.
		if (!closing && slideOffset >= 0) {
			slideOffset -= 8;
		}
		if (showingNotes) {
			paintNotes(g);
		} else {
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
			if (!hasLink) {
				g.setColor(0x49B32D);
				// Three overlapping rectangles form a thick frame around the centre slot.
				g.drawRect(96, 157 + slideOffset, 47, 49);
				g.drawRect(97, 159 + slideOffset, 45, 45);
				g.drawRect(95, 158 + slideOffset, 49, 47);
				g.drawImage(itemIcons[cursor], 98, 160 + slideOffset, Graphics.LEFT | Graphics.TOP);
				if (cursor > 0) {
					g.drawImage(itemIcons[cursor - 1], 30, 160 + slideOffset, Graphics.LEFT | Graphics.TOP);
				}
				if (cursor < itemIcons.length - 1) {
					g.drawImage(itemIcons[cursor + 1], 166, 160 + slideOffset, Graphics.LEFT | Graphics.TOP);
				}
				if (canScrollLeft) {
					g.drawRegion(iconSheet, 177, 10, 13, 25, Sprite.TRANS_NONE,
							9, 170 + slideOffset, Graphics.LEFT | Graphics.TOP);
				}
				if (canScrollRight) {
					g.drawRegion(iconSheet, 194, 10, 13, 25, Sprite.TRANS_NONE,
							218, 170 + slideOffset, Graphics.LEFT | Graphics.TOP);
				}
			}
			g.setColor(0xffffff);
			g.fillRect(0, 229, 240, 68);
			if (!hasLink) {
				BitmapFont.drawLines(g, itemDescriptions[cursor], 4, 228, 16, Graphics.LEFT | Graphics.TOP);
			} else {
				BitmapFont.drawLines(g, linkedLocation.description, 4, 228, 16, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (menu.active) {
			// The dialog closes on its own once the quarantine has ended. Otherwise its countdown
			// text is rebuilt before drawing.
			if (GameData.findScene(itemNames[cursor]).quarantineEnd <= System.currentTimeMillis()) {
				menu.active = false;
			} else {
				updateWaitMenu();
				menu.paint(g);
			}
		}
		// Location mode adds the right soft button and the ringing icon, while the bag shows only
		// the left button.
		if (locationMode) {
			HudIcons.drawHud(g);
			HudIcons.drawLeftButton(g);
			HudIcons.drawRightButton(g);
			paintRingingIcon(g);
		} else {
			HudIcons.drawHud(g);
			HudIcons.drawLeftButton(g);
		}
	}

	/**
	 * Builds a notes page from Notes.png: a 73-pixel header, the 23-pixel row strip repeated seven
	 * times from y 73 to 234, and a 63-pixel footer. The note lines are spaced 23 pixels apart to
	 * sit on those rows. The loop counter is the shared index field.
	 */
	private void paintNotes(Graphics g) {
		g.drawRegion(notesImage, 0, 0, 240, 73, Sprite.TRANS_NONE, 0, 0,
				Graphics.LEFT | Graphics.TOP);
		for (index = 0; index < 7; index++) {
			g.drawRegion(notesImage, 0, 73, 240, 23, Sprite.TRANS_NONE, 0, 73 + (23 * index),
					Graphics.LEFT | Graphics.TOP);
		}
		g.drawRegion(notesImage, 0, 96, 240, 63, Sprite.TRANS_NONE, 0, 234,
				Graphics.LEFT | Graphics.TOP);
		BitmapFont.drawLines(g, GameData.notes, 38, 54, 23,
				Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Cycles through three phases of 8 paints each. Two phases draw different icon frames and the
	 * third draws only the backdrop, so the icon appears to ring.
	 */
	private void paintRingingIcon(Graphics g) {
		if (GameData.incomingCall != -1) {
			g.setColor(0xA28EB8);
			g.fillRect(215, 301, 23, 18);
			if ((tick / 8) % 3 == 0) {
				g.drawRegion(HudIcons.icons, 361, 36, 19, 18,
						Sprite.TRANS_NONE, 220, 301, Graphics.LEFT | Graphics.TOP);
			} else if ((tick / 8) % 3 == 1) {
				g.drawRegion(HudIcons.icons, 380, 36, 19, 18,
						Sprite.TRANS_NONE, 220, 301, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
